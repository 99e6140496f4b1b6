// Compile-only stand-in for Glide's package-private AppliesOptions that no job reaches; no behaviour.
package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public interface OptionsApplier {
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
