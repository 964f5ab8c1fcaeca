package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service on the foreground path, which API 26 and later require from the background.
 */
public final class ServiceStarter {
    public static void startForeground(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
