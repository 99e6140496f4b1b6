package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * Base module whose option and component hooks are both left empty.
 */
public abstract class GlideAppModule extends AbstractComponentRegistry implements OptionsApplier {
	/**
	 * No options are applied; subclasses override this to adjust the builder.
	 */
	@Override
	public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
		// Do nothing.
	}
}
