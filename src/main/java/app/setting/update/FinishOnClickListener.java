/*
 * Click listener that closes the given activity on any click, whichever view fires it.
 */
package app.setting.update;

import android.view.View;

import com.valdalix.x2pro.ui.setting.BaseOtherActivity;

public final class FinishOnClickListener implements View.OnClickListener {

    public final BaseOtherActivity activity;

    public FinishOnClickListener(BaseOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
