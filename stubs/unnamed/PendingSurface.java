// Stand-in for the camera library's surface request, which no registry serves.
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

/** A request for a surface of size; provide keeps the surface and the cleanup that releases it. */
public final class PendingSurface {
    public final Size size;
    public Surface surface;
    public Executor executor;
    public Runnable cleanup;

    public PendingSurface(Size size) {
        this.size = size;
    }

    public void provide(Surface surface, Executor executor, Runnable cleanup) {
        this.surface = surface;
        this.executor = executor;
        this.cleanup = cleanup;
    }
}
