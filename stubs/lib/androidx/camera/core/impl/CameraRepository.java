// Replacement for CameraX (not served here), only as far as leftover app code (app/task, reached by
// nothing) refers to it: the set of cameras CameraX knows, with no cameras here.
package androidx.camera.core.impl;

public class CameraRepository {

    /** Called when a camera has finished releasing. */
    public void onCameraReleased(CameraInternal camera) {
    }
}
