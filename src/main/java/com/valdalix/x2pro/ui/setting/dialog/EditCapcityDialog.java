/*
 * Sets up EditTextDialog for capacity entry, with its own title and a numeric keyboard.
 */
package com.valdalix.x2pro.ui.setting.dialog;

import android.content.Context;
import android.text.InputType;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.R;

/**
 * Asks for the capacity cut-off in mAh, as a number.
 */
public class EditCapcityDialog extends EditTextDialog {

    public EditCapcityDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getTitleId() {
        return R.string.edit_capacity;
    }

    @Override
    public int getInputType() {
        // Number class only, so the field takes digits without a sign or a decimal point.
        return InputType.TYPE_CLASS_NUMBER;
    }
}
