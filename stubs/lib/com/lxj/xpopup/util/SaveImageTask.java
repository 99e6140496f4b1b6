// Replacement for XPopup (not served here): the task that saves an image viewer's picture to the
// album. Only the leftover popup.ImageSaveCallback (reached by nothing) creates it, and the project
// has no image viewer, so running it does nothing.
package com.lxj.xpopup.util;

import android.content.Context;

public class SaveImageTask implements Runnable {
    public final Object imageLoader;
    public final Context context;
    public final Object uri;

    public SaveImageTask(Object imageLoader, Context context, Object uri) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void run() {
    }
}
