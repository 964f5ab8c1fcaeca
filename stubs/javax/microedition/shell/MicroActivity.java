// Stand-in for the game runtime's screen (an engine of its own, not rebuilt here): it registers with
// ContextHolder, tells whether it is visible, and remembers the game it was opened on as the last game.
package javax.microedition.shell;

import android.app.Activity;
import android.os.Bundle;

import javax.microedition.util.ContextHolder;

import unnamed.LastGameLauncher;
import unnamed.PrefsHelper;

public class MicroActivity extends Activity {
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.setActivity(this);
        if (getIntent().getData() != null) {
            PrefsHelper.getPrefs(this).edit()
                    .putString(LastGameLauncher.PREF_LAST_GAME, getIntent().getData().toString()).apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (ContextHolder.getActivity() == this) {
            ContextHolder.setActivity(null);
        }
        super.onDestroy();
    }

    public boolean isVisible() {
        return visible;
    }
}
