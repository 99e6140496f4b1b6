package com.valdalix.x2pro.ui.setting.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.R;

/**
 * Asks for the capacity cut-off in mAh. The settings frame carries it in two bytes, so only a
 * number from 0 to 65535 is taken.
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
        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public InputFilter getInputFilter() {
        return new InputFilter.LengthFilter(5);
    }

    @Override
    public boolean accept(String text) {
        return text.matches("\\d{1,5}") && Integer.parseInt(text) <= 0xFFFF;
    }
}
