// Stand-in for WheelView 4.1.x (com.contrarywind, not served by any registry): only the members this app calls.
package com.contrarywind.interfaces;

/**
 * A row object that names its own text on a wheel; other objects are shown with toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
