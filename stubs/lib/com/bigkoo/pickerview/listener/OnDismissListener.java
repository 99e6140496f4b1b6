// Replacement for Android-PickerView's dismiss listener (not served here): called once each time a
// shown picker closes (cancel, outside tap, submit or dismiss()), with the picker itself.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
