/*
 * Glide target base that asks for the resource at its original size and keeps the current request.
 * It answers size queries at once and leaves onLoadStarted and onResourceReady to subclasses; the
 * other lifecycle and load callbacks do nothing unless overridden.
 */
package target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;

import com.bumptech.glide.request.SingleRequest;

import com.bumptech.glide.util.Util;

public abstract class BaseTarget<Z> implements Target<Z> {

    public final int width;

    public final int height;

    @Nullable
    public Request request;

    public BaseTarget() {
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, which isValidDimensions accepts for
        // both sides, so the original size is requested.
        if (!Util.isValidDimensions(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                            + " width: "
                            + Integer.MIN_VALUE
                            + " and height: "
                            + Integer.MIN_VALUE);
        }
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
    }

    @Override
    public final void setRequest(@Nullable Request request) {


        this.request = request;
    }

    /**
     * The size is reported synchronously, and the callback must be a SingleRequest since it is
     * cast; nothing is kept, so removeCallback has nothing to undo.
     */
    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {

        ((SingleRequest) cb).onSizeReady(width, height);
    }

    @Override
    public final void removeCallback(@NonNull SizeReadyCallback cb) {

        // no-op
    }

    @Override
    @Nullable
    public final Request getRequest() {

        return request;
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Do nothing.
    }
}
