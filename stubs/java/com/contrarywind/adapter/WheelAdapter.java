// Stand-in for WheelView 4.1.x (com.contrarywind, not served by any registry): only the members this app calls.
package com.contrarywind.adapter;

/**
 * Supplies the rows of a {@link com.contrarywind.view.WheelView}.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
