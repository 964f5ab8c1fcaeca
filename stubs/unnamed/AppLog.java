// Stand-in for the camera library's logger, which no registry serves: it writes to Android's log.
package unnamed;

import android.util.Log;

public final class AppLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
