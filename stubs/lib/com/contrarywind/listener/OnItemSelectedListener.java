// Replacement for WheelView's selection listener (com.contrarywind:wheelview, not served here):
// told the index a WheelView settled on after the user scrolled it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
