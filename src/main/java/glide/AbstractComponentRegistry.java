/*
 * Gives ComponentRegistry a no-op registerComponents, so GlideAppModule and other subclasses leave
 * Glide's registry untouched unless they override it.
 */
package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Empty default for component registration.
 */
public abstract class AbstractComponentRegistry implements ComponentRegistry {

	@Override
	public void registerComponents(@NonNull Context context, @NonNull Glide glideInstance,
	                               @NonNull Registry registry) {
		// Do nothing.
	}
}
