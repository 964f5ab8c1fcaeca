/*
 * Robolectric tests of BubbleService that drive it through start intents and through touch events
 * dispatched to the bubble view. Each test starts with overlay permission granted, the bubble
 * enabled, the Treo-only gate off and ModeState reset. The tests then check attaching and
 * detaching, relabelling, restyling from preferences, clamping, auto-hide fading, dragging with a
 * saved position, and the tap and long-press actions.
 */
package ru.lorbetia.j2meloader.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.nst.pb.avatar.GameRuntimeRunner;
import com.nst.pb.avatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.TimeUnit;

import unnamed.BubbleState;
import unnamed.HeadlessMode;
import unnamed.ModeState;
import unnamed.PrefsHelper;

/**
 * Uses the custom runner so that the javax.microedition shell and util classes load inside
 * Robolectric's sandbox.
 */
@RunWith(GameRuntimeRunner.class)
public class BubbleServiceTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        prefs = PrefsHelper.getPrefs(app);
        // commit writes synchronously, so the service sees these values at once.
        prefs.edit().putBoolean("pref_bubble_enable", true).putBoolean("pref_bubble_only_when_treo", false).commit();
        // ModeState is a process-wide singleton, so its fields are reset here to keep one test's
        // mode or Treo flag from leaking into the next.
        ModeState.getInstance().mode = 0;
        ModeState.getInstance().treoActive = false;
    }

    private BubbleService start(String action) {
        // Calls onStartCommand directly on a created service, so that each intent can carry an
        // action and a mode_label extra.
        return start(Robolectric.buildService(BubbleService.class).create().get(), action, null);
    }

    private BubbleService start(BubbleService service, String action, String label) {
        service.onStartCommand(new Intent(app, BubbleService.class).setAction(action).putExtra("mode_label", label), 0, 1);
        return service;
    }

    private int windowViews() {
        // Counts the views held by the shadow window manager, which are the attached bubble
        // windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().size();
    }

    private void touch(BubbleService service, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event gets fresh timestamps and zero meta state and is dispatched straight to the
        // bubble view, where its touch listener receives it.
        service.bubbleView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showAttachesStyledBubbleAtRightEdge() {
        BubbleService service = start(BubbleService.ACTION_SHOW);
        assertTrue(service.attached && BubbleState.shown);
        assertEquals(1, windowViews());
        int size = service.bubbleView.dpToPx(52);
        assertEquals(size, service.bubbleView.getSizePx());
        // The default position is flush with the right screen edge, at screen width minus the
        // bubble size, and 80 dp from the top.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - size, service.layoutParams.x);
        assertEquals(service.bubbleView.dpToPx(80), service.layoutParams.y);
        // 0.85 is the bubble's opacity when no pref_bubble_opacity is stored.
        assertEquals(0.85f, service.bubbleView.getAlpha(), 0.001f);
        assertEquals(2, service.bubbleView.style);
        // With no mode set (ModeState.mode is 0) the label is a single dot.
        assertEquals("·", service.bubbleView.textView.getText().toString());
    }

    @Test
    public void gatesStopTheServiceWithNothingAttached() {
        // First gate: without overlay permission the service shows the revoked toast and stops
        // itself.
        ShadowSettings.setCanDrawOverlays(false);
        BubbleService service = start(BubbleService.ACTION_SHOW);
        assertEquals(app.getString(R.string.bubble_perm_revoked), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());

        ShadowSettings.setCanDrawOverlays(true);
        // Second gate: Treo-only mode is on while the keep-alive service is inactive.
        prefs.edit().putBoolean("pref_bubble_only_when_treo", true).commit();
        service = start(BubbleService.ACTION_SHOW);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Third gate: the bubble is disabled even though Treo is active.
        prefs.edit().putBoolean("pref_bubble_enable", false).commit();
        ModeState.getInstance().treoActive = true;
        service = start(BubbleService.ACTION_SHOW);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.attached);
        assertEquals(0, windowViews());
    }

    @Test
    public void hideRemovesTheBubble() {
        BubbleService service = start(BubbleService.ACTION_SHOW);
        start(service, BubbleService.ACTION_HIDE, null);
        assertFalse(service.attached || BubbleState.shown);
        assertEquals(0, windowViews());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void updateModeRelabelsFromExtraElseFromMode() {
        BubbleService service = start(BubbleService.ACTION_SHOW);
        // An explicit mode_label extra takes precedence over ModeState; without the extra, the
        // label comes from the current mode, here 2 giving M2.
        start(service, BubbleService.ACTION_UPDATE_MODE, "Z");
        assertEquals("Z", service.bubbleView.textView.getText().toString());
        ModeState.getInstance().mode = 2;
        start(service, BubbleService.ACTION_UPDATE_MODE, null);
        assertEquals("M2", service.bubbleView.textView.getText().toString());
    }

    @Test
    public void refreshStyleReappliesPrefsWithOpacityClamped() {
        BubbleService service = start(BubbleService.ACTION_SHOW);
        // Opacity is clamped into 0.1 to 1, so 0 becomes 0.1 here and 250 becomes 1 below. NEON
        // maps to style 3, the colour string to 0xFFFF0000, and MODE_LABEL clears the icon.
        prefs.edit().putInt("pref_bubble_size_dp", 60).putInt("pref_bubble_opacity", 0)
                .putString("pref_bubble_style", "NEON").putString("pref_bubble_glow_color", "#FF0000")
                .putString("pref_bubble_icon_source", "MODE_LABEL").commit();
        start(service, BubbleService.ACTION_REFRESH_STYLE, null);
        assertEquals(service.bubbleView.dpToPx(60), service.bubbleView.sizePx);
        assertEquals(0.1f, service.bubbleView.getAlpha(), 0.001f);
        assertEquals(3, service.bubbleView.style);
        assertEquals(0xFFFF0000, service.bubbleView.glowColor);
        assertNull(service.bubbleView.icon);

        prefs.edit().putInt("pref_bubble_opacity", 250).commit();
        start(service, BubbleService.ACTION_REFRESH_STYLE, null);
        assertEquals(1f, service.bubbleView.getAlpha(), 0.001f);
    }

    @Test
    public void configurationChangeClampsBubbleOnScreen() {
        BubbleService service = start(BubbleService.ACTION_SHOW);
        // Moves the window off screen to the left and far below; the configuration change clamps x
        // to 0 and y to screen height minus bubble size.
        service.layoutParams.x = -40;
        service.layoutParams.y = 100000;
        service.onConfigurationChanged(new Configuration());
        assertEquals(0, service.layoutParams.x);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels - service.bubbleView.getSizePx(),
                service.layoutParams.y);
    }

    @Test
    public void autoHideFadesOnFadeAndNotWhenOff() {
        BubbleService service = start(BubbleService.ACTION_SHOW);
        // After 4 s the auto-hide task has faded alpha to 0.85 * 0.3 = 0.255, which is below 0.5.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(service.bubbleView.getAlpha() < 0.5f);
        // A touch re-arms the timer and, within 200 ms, restores the configured 0.85 opacity.
        touch(service, MotionEvent.ACTION_DOWN, 0, 0);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(0.85f, service.bubbleView.getAlpha(), 0.001f);

        // With auto-hide OFF there is no fade, so alpha stays at 0.85 after the same 4 s.
        prefs.edit().putString("pref_bubble_autohide_mode", "OFF").commit();
        service = start(BubbleService.ACTION_SHOW);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0.85f, service.bubbleView.getAlpha(), 0.001f);
    }

    @Test
    public void dragMovesClampsAndSavesPositionForNextShow() {
        BubbleService service = start(BubbleService.ACTION_SHOW);
        int startX = service.layoutParams.x;
        // Down at (300,100) and a move to (200,-500) give an offset of -100,-600. x moves 100 px
        // left, while y, start y minus 600, is clamped to 0.
        touch(service, MotionEvent.ACTION_DOWN, 300, 100);
        touch(service, MotionEvent.ACTION_MOVE, 200, -500);
        touch(service, MotionEvent.ACTION_UP, 200, -500);
        assertEquals(startX - 100, service.layoutParams.x);
        assertEquals(0, service.layoutParams.y);
        // Runs the pending main-looper work before the test reads the position that onDragEnd
        // saved.
        ShadowLooper.idleMainLooper();
        assertEquals(startX - 100, prefs.getInt("pref_bubble_pos_x", -1));
        assertEquals(0, prefs.getInt("pref_bubble_pos_y", -1));

        // A fresh show starts at the saved position instead of the default one.
        service = start(BubbleService.ACTION_SHOW);
        assertEquals(startX - 100, service.layoutParams.x);
        assertEquals(0, service.layoutParams.y);
    }

    @Test
    public void tapAndLongPressRunConfiguredActions() {
        prefs.edit().putString("pref_bubble_tap_action", "TOGGLE_HEADLESS").commit();
        HeadlessMode.enabled = false;
        BubbleService service = start(BubbleService.ACTION_SHOW);
        // A 1 px move stays within the slop, so ACTION_UP posts the tap action, TOGGLE_HEADLESS,
        // which idling the looper then runs.
        touch(service, MotionEvent.ACTION_DOWN, 10, 10);
        touch(service, MotionEvent.ACTION_UP, 11, 10);
        ShadowLooper.idleMainLooper();
        assertTrue(HeadlessMode.enabled);

        touch(service, MotionEvent.ACTION_DOWN, 10, 10);
        // Waiting past the long-press timeout fires the default long-press action, CYCLE_MODE,
        // which shows the Treo-off toast because Treo is inactive. The following ACTION_UP posts
        // no tap, so the headless flag stays unchanged.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 10, TimeUnit.MILLISECONDS);
        touch(service, MotionEvent.ACTION_UP, 10, 10);
        ShadowLooper.idleMainLooper();
        assertTrue(HeadlessMode.enabled);
        assertEquals(app.getString(R.string.bubble_treo_off), ShadowToast.getTextOfLatestToast());
    }
}
