package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Hook for registering components with the given registry.
 */
@Deprecated
public interface ComponentRegistry {

	/**
	 * Implementations receive the context and both objects and add their components.
	 */
	void registerComponents(@NonNull Context context, @NonNull Glide glide,
	                        @NonNull Registry registry);
}
