// Replacement for CameraX (not served here), only as far as leftover app code (app/task, reached by
// nothing) refers to it: one camera frame.
package androidx.camera.core;

import java.nio.ByteBuffer;

/**
 * CameraX's ImageProxy also gives the crop rectangle and image info; this one does not.
 */
public interface ImageProxy extends AutoCloseable {

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
