// Stand-in for WheelView 4.1.x (com.contrarywind, not served by any registry): only the members this app calls.
package com.contrarywind.adapter;

import java.util.List;

/**
 * Rows taken from a list; used by the options picker for its option lists.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return null;
    }
}
