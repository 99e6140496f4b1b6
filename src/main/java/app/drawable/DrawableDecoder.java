/*
 * A Glide decoder for sources that are already Drawables. It wraps the source in a
 * GenericDrawableResource and ignores width, height and options.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class DrawableDecoder implements ResourceDecoder {

    @Nullable
    @Override
    public Resource decode(@NonNull Object source, int width, int height, @NonNull Options options) {
        Drawable drawable = (Drawable) source;
        return drawable == null ? null : new GenericDrawableResource(drawable);
    }

    @Override
    public boolean handles(@NonNull Object source, @NonNull Options options) {
        Drawable drawable = (Drawable) source;
        // Claims every source without inspecting it, so decode runs for any source routed here,
        // and decode's cast then requires a Drawable.
        return true;
    }
}
