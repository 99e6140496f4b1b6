package app.task;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Resolver for CameraControl setting up completers.
 */
public final class CameraControlResolver implements CallbackToFutureAdapter.Resolver {

    /**
     * Which Camera2CameraControl completer to attach.
     */
    public final int mType;

    public final Camera2CameraControl mCameraControl;

    public CameraControlResolver(Camera2CameraControl cameraControl, int type) {
        mType = type;
        mCameraControl = cameraControl;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Type 0 attaches the set-options completer, and any other value the add-options one.
        if (mType == 0) {
            return mCameraControl.attachSetOptionsCompleter(completer);
        }

        return mCameraControl.attachAddOptionsCompleter(completer);
    }
}
