// Replacement for CameraX (not served here), only as far as leftover app code (app/task, reached by
// nothing) refers to it: a camera as CameraX holds it internally.
package androidx.camera.core.impl;

/**
 * Declares no methods, unlike CameraX's CameraInternal.
 */
public interface CameraInternal {
}
