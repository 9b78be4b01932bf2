// Stand-in for WheelView 4.1.x (com.contrarywind, not served by any registry): only the members this app calls.
package com.contrarywind.listener;

/**
 * Called when a wheel settles on a new row after the user scrolled it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
