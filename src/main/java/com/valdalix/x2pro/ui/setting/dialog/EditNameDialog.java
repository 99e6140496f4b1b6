/*
 * Sets up EditTextDialog for renaming, with the rename title and a plain text field.
 */
package com.valdalix.x2pro.ui.setting.dialog;

import android.content.Context;
import android.text.InputType;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.R;

/**
 * Asks for the charger's new name.
 */
public class EditNameDialog extends EditTextDialog {

    public EditNameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getTitleId() {
        return R.string.rename;
    }

    @Override
    public int getInputType() {
        // Plain text with no flags, so any characters may be entered, or none.
        return InputType.TYPE_CLASS_TEXT;
    }
}
