/*
 * Keeps the keep-alive switch in one shared instance. setEnabled only records the flag and starts
 * or stops nothing. stop asks the system to stop TreoOnlineService, whose onDestroy then clears
 * ModeState.treoActive.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import ru.lorbetia.j2meloader.keepalive.TreoOnlineService;

/**
 * The Treo (keep-alive) switch, and the stop of its service.
 */
public final class TreoManager {
    private static final TreoManager INSTANCE = new TreoManager();

    public boolean enabled;

    public static TreoManager getInstance() {
        return INSTANCE;
    }

    public static void setEnabled(Context context, boolean enabled) {
        INSTANCE.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void stop(Context context) {
        context.stopService(new Intent(context, TreoOnlineService.class));
    }
}
