package com.valdalix.x2pro.ui.setting.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.R;

/**
 * Asks for the charger's new name. The rename frame has 14 bytes for it, so at most 14 ASCII
 * characters are taken.
 */
public class EditNameDialog extends EditTextDialog {
    public static final int MAX_LENGTH = 14;

    public EditNameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getTitleId() {
        return R.string.rename;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public InputFilter getInputFilter() {
        return new InputFilter.LengthFilter(MAX_LENGTH);
    }

    @Override
    public boolean accept(String text) {
        return !text.isEmpty() && text.length() <= MAX_LENGTH && text.chars().allMatch(c -> c >= 0x20 && c < 0x7F);
    }
}
