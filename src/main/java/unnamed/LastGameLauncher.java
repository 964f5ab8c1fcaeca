package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import javax.microedition.shell.MicroActivity;

/**
 * Reopens the game that MicroActivity last ran, as remembered in the preferences.
 */
public final class LastGameLauncher {
    public static final String PREF_LAST_GAME = "pref_last_game";

    /** Returns null when no game has run yet. */
    public static Intent createIntent(Context context) {
        String game = PrefsHelper.getPrefs(context).getString(PREF_LAST_GAME, null);
        if (game == null) {
            return null;
        }
        return new Intent(context, MicroActivity.class).setData(Uri.parse(game))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
