package app.permission;

import com.valdalix.x2pro.MainActivity;

import listener.CancelListener;

/**
 * Only holds the activity; it overrides nothing from CancelListener.
 */
public class ActivityRef implements CancelListener {
    public final MainActivity activity;

    public ActivityRef(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
