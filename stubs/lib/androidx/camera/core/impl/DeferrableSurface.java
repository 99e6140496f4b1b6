// Replacement for CameraX (not served here), only as far as leftover app code (app/task, reached by
// nothing) refers to it: a surface handed to the camera, with no camera here.
package androidx.camera.core.impl;

/**
 * Concrete and empty here; in CameraX it is abstract, and its subclasses provide the surface.
 */
public class DeferrableSurface {

    /** Called when the surface is terminated; the text tells where it was made. */
    public void onTerminated(String creationStackTrace) {
    }
}
