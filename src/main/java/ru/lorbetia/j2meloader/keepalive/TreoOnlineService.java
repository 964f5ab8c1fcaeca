/*
 * Runs the keep-alive service and lets it cycle the mode. While it exists it sets ModeState's
 * treoActive flag, and it clears the flag on destroy. On API 26 and later it first creates a
 * low-importance notification channel and puts itself in the foreground with a notification. A
 * CYCLE_MODE intent advances ModeState.mode and asks BubbleService to refresh its label.
 */
package ru.lorbetia.j2meloader.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.nst.pb.avatar.R;

import ru.lorbetia.j2meloader.bubble.BubbleService;
import unnamed.ModeState;

/**
 * The keep-alive (Treo) service. ModeState reports Treo active while it runs; from API 26 it runs
 * in the foreground, as startForegroundService requires. CYCLE_MODE steps the mode 1, 2, 3 and
 * tells the bubble to relabel.
 */
public class TreoOnlineService extends Service {
    public static final String ACTION_CYCLE_MODE = "ru.lorbetia.j2meloader.treo.CYCLE_MODE";
    public static final String CHANNEL_ID = "treo";

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that readers of ModeState see the service as active as soon as it is
        // created.
        ModeState.getInstance().treoActive = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.treo_running), NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.treo_running))
                    .build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CYCLE_MODE.equals(intent.getAction())) {
            ModeState state = ModeState.getInstance();
            // Steps 1 to 2 to 3 and back to 1. An unset mode 0 becomes 1, since 0 % 3 + 1 = 1.
            state.mode = state.mode % 3 + 1;
            startService(new Intent(this, BubbleService.class).setAction(BubbleService.ACTION_UPDATE_MODE));
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly
        // calling this method with a null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ModeState.getInstance().treoActive = false;
        super.onDestroy();
    }
}
