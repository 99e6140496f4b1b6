// Replacement for CameraX (not served here), only as far as leftover app code (app/task, reached by
// nothing) refers to it: the frame-analysis use case's analyzer interface.
package androidx.camera.core;

public final class ImageAnalysis {

    /**
     * Nothing can create it, whereas CameraX builds ImageAnalysis with ImageAnalysis.Builder.
     */
    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }
}
