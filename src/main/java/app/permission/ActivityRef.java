package app.permission;

import com.valdalix.x2pro.MainActivity;

import com.lxj.xpopup.interfaces.OnCancelListener;

/**
 * Only holds the activity; it overrides nothing from OnCancelListener.
 */
public class ActivityRef implements OnCancelListener {
    public final MainActivity activity;

    public ActivityRef(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
