package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.b_2;
import com.bumptech.glide.h_2;

/**
 * Empty default for component registration.
 */
public abstract class AbstractComponentRegistry implements ComponentRegistry {

	/**
	 * Registers nothing; subclasses override this to add components.
	 */
	@Override
	public void registerComponents(@NonNull Context context, @NonNull b_2 glideInstance,
	                               @NonNull h_2 registry) {
		// Do nothing.
	}
}
