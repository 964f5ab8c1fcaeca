// Stand-in for the camera library's surface release, which no registry serves.
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceCleanup implements Runnable {
    public final Surface surface;
    public final int type;
    public final SurfaceTexture texture;

    public SurfaceCleanup(Surface surface, int type, SurfaceTexture texture) {
        this.surface = surface;
        this.type = type;
        this.texture = texture;
    }

    @Override
    public void run() {
        if (type == 0) {
            surface.release();
            texture.release();
        }
    }
}
