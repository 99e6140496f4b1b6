/*
 * ContextComponent built from a Context; the inherited mode is set to zero after the superclass
 * constructor has run.
 */
package app.host;

import android.content.Context;

import component.ContextComponent;

public class ContextRequest extends ContextComponent {


    public ContextRequest(Context context) {
        super(context);
        mode = 0x000;
    }

}
