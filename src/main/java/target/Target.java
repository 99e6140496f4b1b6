package target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.manager.LifecycleListener;

/**
 * Receives a load's lifecycle: started, failed, resource ready and cleared. It also reports its
 * size and holds the current request.
 */
public interface Target<R> extends LifecycleListener {

    void onLoadStarted(@Nullable Drawable placeholder);

    void onLoadFailed(@Nullable Drawable errorDrawable);


    void onResourceReady(@NonNull R resource,
                         @Nullable Transition<? super R> transition);

    void onLoadCleared(@Nullable Drawable placeholder);

    /**
     * Implementations pass their size to cb. BaseTarget does so at once and never keeps cb.
     */
    void getSize(@NonNull SizeReadyCallback cb);

    void removeCallback(@NonNull SizeReadyCallback cb);

    /**
     * Stores a request.
     *
     * @param request A request, or {@code null}.
     */
    void setRequest(@Nullable Request request);

    /**
     * Returns the stored request, or {@code null} if none is stored.
     */
    @Nullable
    Request getRequest();
}
