/*
 * Tests BubbleHelper.handleBubbleAction for each action code, under the app's GameRuntimeRunner.
 * The shadow application records started and stopped services and activities, and ShadowToast
 * gives the last toast text. The effects of each action are read from those records. ModeState,
 * TreoManager and HeadlessMode hold static state, so setUp or the test itself resets them before
 * use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.nst.pb.avatar.GameRuntimeRunner;
import com.nst.pb.avatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import javax.microedition.shell.MicroActivity;

import ru.lorbetia.j2meloader.bubble.BubbleService;
import ru.lorbetia.j2meloader.keepalive.TreoOnlineService;

@RunWith(GameRuntimeRunner.class)
public class BubbleActionsTest {
    private Application app;
    private ShadowApplication shadowApp;

    /**
     * Shared singletons would carry mode and Treo state from one test to the next; both are reset
     * to off.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        ModeState.getInstance().mode = 0;
        TreoManager.setEnabled(app, false);
    }

    @Test
    public void openGameTogglesVisibleGameElseReopensLastGame() {
        // No game has been opened yet, so no last game is stored and the action only toasts.
        BubbleHelper.handleBubbleAction(app, BubbleHelper.parseBubbleAction("OPEN_GAME"));
        assertEquals(app.getString(R.string.bubble_no_last_game), ShadowToast.getTextOfLatestToast());

        Uri game = Uri.parse("file:///games/snake.jar");
        // setup() takes the stub MicroActivity to resumed, so it is visible, and its onCreate
        // stores this URI as the last game.
        ActivityController<MicroActivity> controller = Robolectric.buildActivity(MicroActivity.class,
                new Intent(app, MicroActivity.class).setData(game)).setup();
        BubbleHelper.handleBubbleAction(app, 1);
        // A visible game is sent to the back instead of being started again.
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack());

        // Destroy clears ContextHolder, so the same action now relaunches the stored game.
        controller.pause().stop().destroy();
        BubbleHelper.handleBubbleAction(app, 1);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(MicroActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(game, started.getData());
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void cycleModeNeedsTreoThenAdvancesModeAndBubbleLabel() {
        // With Treo disabled, mode cycling is refused with a toast and starts no service.
        BubbleHelper.handleBubbleAction(app, 2);
        assertEquals(app.getString(R.string.bubble_treo_off), ShadowToast.getTextOfLatestToast());
        assertNull(shadowApp.getNextStartedService());

        TreoManager.setEnabled(app, true);
        BubbleHelper.handleBubbleAction(app, 2);
        Intent cycle = shadowApp.getNextStartedService();
        // Builds the Treo service from the very intent the helper started; create alone makes it
        // active and puts it in the foreground.
        ServiceController<TreoOnlineService> treo = Robolectric.buildService(TreoOnlineService.class, cycle).create();
        assertTrue(ModeState.getInstance().isTreoActive());
        assertNotNull(shadowOf(treo.get()).getLastForegroundNotification());

        // Overlay permission and the bubble preference are both set, so that BubbleService shows
        // its bubble.
        ShadowSettings.setCanDrawOverlays(true);
        PrefsHelper.getPrefs(app).edit().putBoolean("pref_bubble_enable", true).commit();
        BubbleService bubble = Robolectric.buildService(BubbleService.class,
                new Intent(app, BubbleService.class).setAction(BubbleService.ACTION_SHOW)).create().startCommand(0, 1).get();
        // Four cycles give M1, M2, M3, then M1 again, so the label wraps after the third mode.
        for (String label : new String[]{"M1", "M2", "M3", "M1"}) {
            treo.withIntent(cycle).startCommand(0, 1);
            // Robolectric does not deliver started services, so the intent the Treo service sent
            // to the bubble is handed on by hand.
            bubble.onStartCommand(shadowApp.getNextStartedService(), 0, 2);
            assertEquals(label, bubble.bubbleView.textView.getText().toString());
        }
        treo.destroy();
        assertFalse(ModeState.getInstance().isTreoActive());
    }

    @Test
    public void stopTreoSwitchesOffAndStopsService() {
        TreoManager.setEnabled(app, true);
        BubbleHelper.handleBubbleAction(app, 3);
        assertFalse(TreoManager.getInstance().isEnabled());
        assertEquals(TreoOnlineService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.treo_stopped), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideSendsHideToBubbleService() {
        BubbleHelper.handleBubbleAction(app, 4);
        Intent hide = shadowApp.getNextStartedService();
        assertEquals(BubbleService.class.getName(), hide.getComponent().getClassName());
        assertEquals(BubbleService.ACTION_HIDE, hide.getAction());
    }

    @Test
    public void toggleHeadlessFlipsAndSaysSo() {
        // HeadlessMode.enabled is static and setUp leaves it alone, so the test fixes its start
        // value.
        HeadlessMode.enabled = false;
        BubbleHelper.handleBubbleAction(app, 5);
        assertTrue(HeadlessMode.enabled);
        assertEquals(app.getString(R.string.bubble_toast_headless_on), ShadowToast.getTextOfLatestToast());
        BubbleHelper.handleBubbleAction(app, 5);
        assertFalse(HeadlessMode.enabled);
        assertEquals(app.getString(R.string.bubble_toast_headless_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noneDoesNothing() {
        // Action 6 must give neither a toast nor a service start.
        BubbleHelper.handleBubbleAction(app, 6);
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowApp.getNextStartedService());
    }
}
