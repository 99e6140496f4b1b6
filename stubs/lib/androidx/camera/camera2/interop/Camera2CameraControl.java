// Replacement for CameraX (not served here), only as far as leftover app code (app/task, reached by
// nothing) refers to it: the camera2 capture-option control. There is no camera behind it, so its
// members do nothing.
package androidx.camera.camera2.interop;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Unlike CameraX's Camera2CameraControl, it has no from(CameraControl) and no
 * capture-request-option methods, and every completer passed in stays unset.
 */
public class Camera2CameraControl {

    /** Would apply the current capture options, then complete the completer. */
    public void updateConfig(CallbackToFutureAdapter.Completer<Void> completer) {
    }

    /** Would run updateConfig for the future of setting the capture options; returns its label. */
    public Object attachSetOptionsCompleter(CallbackToFutureAdapter.Completer<Void> completer) {
        return null;
    }

    /** Would run updateConfig for the future of adding capture options; returns its label. */
    public Object attachAddOptionsCompleter(CallbackToFutureAdapter.Completer<Void> completer) {
        return null;
    }

    /** Would run updateConfig for the future of clearing the capture options; returns its label. */
    public Object attachClearOptionsCompleter(CallbackToFutureAdapter.Completer<Void> completer) {
        return null;
    }
}
