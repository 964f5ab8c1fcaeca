// Stand-in for the game runtime (an engine of its own, not rebuilt here): its image conversion.
package javax.microedition.shell;

import android.graphics.Bitmap;

public final class MicroLoader {
    /** The runtime's own image of a bitmap: a mutable ARGB_8888 copy. */
    public static Bitmap fromBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
