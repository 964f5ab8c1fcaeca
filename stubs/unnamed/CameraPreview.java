// Stand-in for the camera library's preview, which no registry serves.
package unnamed;

public final class CameraPreview {
    public interface SurfaceCallback {
        void createSurface(PendingSurface pendingSurface);
    }
}
