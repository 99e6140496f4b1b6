/*
 * Passes an Android Context unchanged to the ContextHolder parent and adds nothing else.
 */
package app.base;

import android.content.Context;

import context.ContextHolder;

public class ContextBase extends ContextHolder {
    public ContextBase(Context context) {
        super(context);
    }
}
