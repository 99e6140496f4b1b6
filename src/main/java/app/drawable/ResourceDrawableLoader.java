/*
 * Loads a drawable resource from a package context. It first tries AppCompat, wrapping the context
 * in the given theme, and otherwise falls back to ResourcesCompat with the theme or the package
 * context's own theme.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class ResourceDrawableLoader {
    /**
     * Cleared once AppCompat classes turn out to be missing, after which every call skips straight
     * to ResourcesCompat; volatile so other threads see the change.
     */
    public static volatile boolean appCompatEnabled = true;

    public static Drawable loadDrawable(Context context, Context packageContext, @DrawableRes int id, @Nullable Resources.Theme theme) {
        try {
            if (appCompatEnabled) {
                // With a theme, the wrapper makes themed attributes resolve against it.
                Context themedContext = theme != null ? new ContextThemeWrapper(packageContext, theme) : packageContext;
                return AppCompatResources.getDrawable(themedContext, id);
            }
        } catch (NoClassDefFoundError e) {
            // AppCompat is not available; use the framework loader from now on
            appCompatEnabled = false;
        } catch (IllegalStateException e) {
            // When the resource comes from the app's own package, the exception is rethrown. For
            // another package it retries through ContextCompat, without the theme.
            if (context.getPackageName().equals(packageContext.getPackageName())) {
                throw e;
            } else {
                return ContextCompat.getDrawable(packageContext, id);
            }
        } catch (Resources.NotFoundException ignored) {
        }

        // Reached when AppCompat is disabled or missing, or threw NotFoundException; a truly
        // missing id throws again from ResourcesCompat.
        if (theme == null) {
            theme = packageContext.getTheme();
        }
        return ResourcesCompat.getDrawable(packageContext.getResources(), id, theme);
    }
}
