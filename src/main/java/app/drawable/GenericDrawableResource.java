/*
 * Concrete DrawableResource that accepts any Drawable subclass.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class GenericDrawableResource extends DrawableResource<Drawable> {
    public GenericDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the drawable's runtime class, not Drawable itself; the cast is unchecked.
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public int getSize() {
        // Estimates bytes as width times height times 4, so 100 by 50 gives 20000. When a size is
        // -1 or 0 the product can be zero or negative, and Math.max raises it to 1.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() { }
}
