/*
 * Base Glide resource that wraps a non-null Drawable. get returns a new Drawable from the constant
 * state when one exists, so each caller gets its own instance sharing the underlying state;
 * otherwise it returns the wrapped drawable itself. initialize prepares bitmap content for
 * drawing.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.Objects;

public abstract class DrawableResource<T extends Drawable> implements Resource, Initializable {

    public final T drawable;

    public DrawableResource(T drawable) {
        // A null argument throws NullPointerException with this message.
        this.drawable = Objects.requireNonNull(drawable, "Argument must not be null");
    }

    @Override
    @NonNull
    public Object get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        return constantState == null ? drawable : constantState.newDrawable();
    }

    @Override
    public void initialize() {
        // prepareToDraw builds drawing caches for the bitmap, or for a GIF's first frame, before
        // the first draw. Other Drawable kinds get no preparation.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }
}
