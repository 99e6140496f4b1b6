// Replacement for Android-PickerView's submit listener (not served here): gets the index picked in
// each wheel (0 for an unused wheel) and the view the picker was shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
