package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.b_2;
import com.bumptech.glide.h_2;

/**
 * Hook for registering components with the given registry.
 */
@Deprecated
public interface ComponentRegistry {

	/**
	 * Implementations receive the context and both objects and add their components.
	 */
	void registerComponents(@NonNull Context context, @NonNull b_2 glide,
	                        @NonNull h_2 registry);
}
