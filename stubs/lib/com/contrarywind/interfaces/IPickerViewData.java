// Replacement for WheelView's item interface (com.contrarywind:wheelview, not served here): an item
// that gives the text a WheelView shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
