/*
 * Base for popups with one input field. Subclasses give the title and input type, onCreate wires
 * the layout, and OK passes the field's text to the listener set by setListener.
 */
package com.valdalix.x2pro.ui.setting.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.valdalix.x2pro.R;

/**
 * A popup with one text field; OK hands the text to the listener as entered.
 */
public abstract class EditTextDialog extends CenterPopupView {
    public OnInputConfirmListener listener;
    public EditText input;

    public EditTextDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(OnInputConfirmListener listener) {
        this.listener = listener;
    }

    public abstract int getTitleId();

    public abstract int getInputType();

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_edit_text;
    }

    @Override
    public void onCreate() {
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleId());
        input = findViewById(R.id.et_input);
        // The subclass's type decides the keyboard and the characters allowed.
        input.setInputType(getInputType());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The popup closes first, then the listener gets the text. An empty field gives "",
            // and with no listener the text is dropped.
            dismiss();
            if (listener != null) {
                listener.onConfirm(input.getText().toString());
            }
        });
    }
}
