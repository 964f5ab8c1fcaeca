/*
 * Shows a floating overlay bubble and keeps it in step with the preferences and the current mode.
 * onStartCommand stops the service unless the overlay permission is granted, the bubble is enabled
 * and, by default, the treo mode is active. A SHOW intent builds the view, its window parameters
 * and a touch listener, adds the view to the WindowManager and starts the auto-hide countdown.
 * UPDATE_MODE relabels the bubble and REFRESH_STYLE re-reads its look. The fields attached,
 * bubbleView, layoutParams and windowManager are shared by every method, and BubbleState.shown
 * mirrors attached. removeBubble undoes all of this on HIDE and in onDestroy.
 */
package ru.lorbetia.j2meloader.bubble;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.nst.pb.avatar.R;

import unnamed.AutoHideTask;
import unnamed.BubbleEnums;
import unnamed.BubbleHelper;
import unnamed.BubbleLabelView;
import unnamed.BubbleState;
import unnamed.BubbleView;
import unnamed.ModeLabels;
import unnamed.ModeState;
import unnamed.PrefsHelper;

/**
 * Overlay-window service that shows a floating bubble. Its look is read from
 * SharedPreferences and re-applied on {@link #ACTION_REFRESH_STYLE}; {@link #ACTION_UPDATE_MODE}
 * changes the label shown on the live view.
 *
 * <p>Touch handling (dragging, taps, long-presses) is done by {@link BubbleTouchListener}.</p>
 */
public class BubbleService extends Service {

    /**
     * onStartCommand compares these actions with equals against the intent action; any other
     * action, null included, gets past the checks only while the bubble is already attached.
     */
    public static final String ACTION_SHOW = "ru.lorbetia.j2meloader.bubble.SHOW";
    public static final String ACTION_HIDE = "ru.lorbetia.j2meloader.bubble.HIDE";
    public static final String ACTION_UPDATE_MODE = "ru.lorbetia.j2meloader.bubble.UPDATE_MODE";
    public static final String ACTION_REFRESH_STYLE = "ru.lorbetia.j2meloader.bubble.REFRESH_STYLE";

    public static final int NONE = 0;

    /**
     * Auto-hide tasks are posted on this main-thread handler, and scheduleAutoHide and
     * removeBubble cancel them through it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public WindowManager windowManager;
    public BubbleView bubbleView;
    public BubbleTouchListener touchListener;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Set to true only after addView succeeds and reset by removeBubble; it guards re-layout and
     * removeView so they never touch a view that is not in the window.
     */
    public boolean attached;
    // Label view shown next to the bubble, with its own window params.
    public BubbleLabelView labelView;
    public WindowManager.LayoutParams labelParams;

    // Pending auto-hide task, scheduled from the auto-hide mode and timeout prefs.
    public AutoHideTask autoHideTask;

    public int dragStartX, dragStartY;

    @Override
    public final IBinder onBind(Intent intent) { return null; }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (attached && bubbleView != null && layoutParams != null && windowManager != null) {
            clampPosition();
            try { windowManager.updateViewLayout(bubbleView, layoutParams); }
            catch (Throwable ignore) {}
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The permission is checked again on every start, because it can be revoked while the
        // service runs. The bubble is still removed, because stopping the service runs onDestroy
        // and that calls removeBubble.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, R.string.bubble_perm_revoked, Toast.LENGTH_LONG).show();
            stopSelf();
            return START_NOT_STICKY;
        }

        // With the defaults, false for enable and true for the treo restriction, the bubble
        // appears only once it is enabled and the treo mode is active.
        if (!PrefsHelper.getPrefs(this).getBoolean("pref_bubble_enable", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (PrefsHelper.getPrefs(this).getBoolean("pref_bubble_only_when_treo", true)
                && !ModeState.getInstance().isTreoActive()) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // A sticky restart delivers a null intent. Its action is then null, so a fresh, detached
        // instance stops at the next check.
        String action = intent != null ? intent.getAction() : null;

        if (ACTION_HIDE.equals(action)) {
            removeBubble();
            stopSelf();
            return START_NOT_STICKY;
        }

        // Only SHOW can create the bubble; any other action that reaches a detached service stops
        // it.
        if (!attached) {
            if (!ACTION_SHOW.equals(action)) {
                stopSelf();
                return START_NOT_STICKY;
            }
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager == null) {
                Log.w("BubbleService", "no WindowManager");
                stopSelf();
            } else {
                bubbleView = new BubbleView(this);
                // Runs before the position is computed, so that sizePx is already set from the
                // size pref when the default x and the clamp use the bubble size.
                applyPreferences();

                // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; older versions
                // use TYPE_PHONE.
                int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                // Not focusable, so keys and Back go to the app underneath. Not touch-modal, so
                // touches outside the bubble pass through. The layout flags let x and y be set
                // anywhere on the screen.
                int flagsLP = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        type,
                        flagsLP,
                        PixelFormat.TRANSLUCENT);
                // TOP|START makes x and y offsets from the top-left corner, which is what the
                // saved position and clampPosition assume.
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                // Restore the last persisted position (-1 means none saved), else place the
                // bubble at the right edge, 80dp from the top.
                SharedPreferences prefs = PrefsHelper.getPrefs(this);
                int[] restored = {prefs.getInt("pref_bubble_pos_x", -1), prefs.getInt("pref_bubble_pos_y", -1)};
                if (restored[0] >= 0 && restored[1] >= 0) {
                    layoutParams.x = restored[0];
                    layoutParams.y = restored[1];
                } else {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // Example: a width of 1080 px and a 137 px bubble give x = 943. A density of
                    // 2.625 gives y = 210.
                    layoutParams.x = dm.widthPixels - bubbleView.getSizePx();
                    layoutParams.y = (int) (80f * dm.density);
                }
                // A saved position can lie off screen after the resolution or orientation changes.
                clampPosition();

                touchListener = new BubbleTouchListener(this, bubbleView, layoutParams,
                        windowManager, new BubbleServiceCallback(this));
                bubbleView.setOnTouchListener(touchListener);

                // If addView fails, the view fields are cleared and attached stays false, so
                // removeBubble and onConfigurationChanged leave the window alone.
                try {
                    windowManager.addView(bubbleView, layoutParams);
                    attached = true;
                    BubbleState.shown = true;
                    scheduleAutoHide();
                } catch (Throwable t) {
                    Log.e("BubbleService", "addView failed", t);
                    Toast.makeText(this, R.string.bubble_attach_failed, Toast.LENGTH_LONG).show();
                    bubbleView = null;
                    layoutParams = null;
                    touchListener = null;
                    BubbleState.shown = false;
                    stopSelf();
                }
            }
        }

        // The mode label comes with the intent; without one it is derived from the current mode.
        if (ACTION_UPDATE_MODE.equals(action)) {
            // The intent is non-null here, because a null intent gives a null action.
            String label = intent.getStringExtra("mode_label");
            if (label == null) {
                int code = ModeState.getInstance().mode;
                // Mode 0 shows a middle dot instead of a mode label.
                label = code != 0 ? ModeLabels.of(code) : "·";
            }
            if (bubbleView != null) {
                SharedPreferences prefs = PrefsHelper.getPrefs(this);
                String iconRaw = prefs.getString("pref_bubble_icon_source", "BUBBLE_LOGO");
                int iSource;
                try { iSource = BubbleEnums.parseIconSource(iconRaw); }
                catch (Exception e) { iSource = 1; }
                bubbleView.setIcon(iSource, label);
            }
        } else if (ACTION_REFRESH_STYLE.equals(action)) {
            applyPreferences();
        }
        // START_STICKY asks the system to restart the service after it is killed. That restart
        // comes with a null intent and is stopped above.
        return START_STICKY;
    }


    /**
     * Re-reads size, opacity, glow colour, style and icon from the prefs into the live view, and
     * does nothing while no view exists. It also resets the label to the one derived from the
     * current mode, so REFRESH_STYLE replaces any label set by UPDATE_MODE.
     */
    public final void applyPreferences() {
        if (bubbleView == null) return;
        int sz = bubbleView.dpToPx(PrefsHelper.getInt(52, this, "pref_bubble_size_dp"));
        // A new size invalidates the cached rendering.
        if (sz != bubbleView.sizePx) {
            bubbleView.cachedSize = 0;
            bubbleView.cache = null;
        }
        bubbleView.sizePx = sz;
        // Text is 38% of the bubble size: a 100 px bubble gets 38 px text.
        bubbleView.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz * 0.38f);
        bubbleView.requestLayout();

        // Clamp opacity to a sane band so the bubble stays visible.
        int opacity = PrefsHelper.getInt(85, this, "pref_bubble_opacity");
        // Example: 5 becomes 10, so alpha is 0.10. The default of 85 gives alpha 0.85.
        if (opacity < 10) opacity = 10;
        if (opacity > 100) opacity = 100;
        bubbleView.setAlpha(opacity / 100f);

        String hex = PrefsHelper.getPrefs(this).getString("pref_bubble_glow_color", "#00E5FF");
        int parsed;
        // An unparsable colour string falls back to the same default colour, fully opaque.
        try { parsed = Color.parseColor(hex); } catch (Exception e) { parsed = 0xFF00E5FF; }
        bubbleView.glowColor = parsed;
        // Style 3 draws with the glow colour, so re-apply it.
        if (bubbleView.style == 3) {
            bubbleView.setStyle(3);
        }

        int style;
        try { style = BubbleHelper.parseBubbleStyle(PrefsHelper.getPrefs(this).getString("pref_bubble_style", "ROUND")); }
        catch (Exception ignore) { style = 2; }
        bubbleView.setStyle(style);

        String iconRaw = PrefsHelper.getPrefs(this).getString("pref_bubble_icon_source", "BUBBLE_LOGO");
        int iSource;
        try { iSource = BubbleEnums.parseIconSource(iconRaw); }
        catch (Exception ignore) { iSource = 1; }
        int code = ModeState.getInstance().mode;
        bubbleView.setIcon(iSource, code != 0 ? ModeLabels.of(code) : "·");
    }

    /**
     * Needs bubbleView and layoutParams to be non-null, as every caller ensures. Example: width
     * 1080, size 137 and x = 1000 give x = 943, while x = -20 gives 0. A bubble wider than the
     * screen ends up at 0.
     */
    public final void clampPosition() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Keep the whole bubble on screen.
        int sz = bubbleView.getSizePx();
        layoutParams.x = Math.max(0, Math.min(layoutParams.x, dm.widthPixels - sz));
        layoutParams.y = Math.max(0, Math.min(layoutParams.y, dm.heightPixels - sz));
    }


    /**
     * Each call cancels any pending task, fades the bubble back to its pref opacity over 150 ms
     * and then restarts the countdown, 3000 ms by default. A delay of zero or less, or mode 1,
     * leaves no task pending.
     */
    public final void scheduleAutoHide() {
        if (autoHideTask != null) { handler.removeCallbacks(autoHideTask); autoHideTask = null; }
        int modeCode;
        try { modeCode = BubbleEnums.parseAutoHideMode(PrefsHelper.getPrefs(this).getString("pref_bubble_autohide_mode", "FADE")); }
        catch (Exception e) { modeCode = 2; }
        int delayMs = PrefsHelper.getInt(3000, this, "pref_bubble_autohide_ms");
        // Bring the bubble back to the configured opacity before counting down again.
        int opacity = PrefsHelper.getInt(85, this, "pref_bubble_opacity");
        if (opacity < 10) opacity = 10;
        if (opacity > 100) opacity = 100;
        final float targetAlpha = opacity / 100f;
        if (bubbleView != null) bubbleView.animate().alpha(targetAlpha).setDuration(150).start();
        // Mode 1 disables auto-hide.
        if (modeCode == 1 || delayMs <= 0) return;
        // The task gets the mode and the resting alpha it fades from.
        autoHideTask = new AutoHideTask(this, modeCode, targetAlpha);
        handler.postDelayed(autoHideTask, delayMs);
    }


    @Override
    public final void onDestroy() {
        removeBubble();
        super.onDestroy();
    }


    /**
     * Each step checks for null, so running it twice, as HIDE followed by onDestroy does, has no
     * further effect. Pending callbacks are cancelled first, so none of them fires on a view that
     * has been removed.
     */
    public final void removeBubble() {
        if (autoHideTask != null) { handler.removeCallbacks(autoHideTask); autoHideTask = null; }
        if (touchListener != null) {
            Handler touchHandler = touchListener.handler;
            touchHandler.removeCallbacks(touchListener.longPressRunnable);
            touchHandler.removeCallbacks(touchListener.tapRunnable);
            touchListener.release();
            touchListener = null;
        }
        // removeView runs only when the view was actually added, not after a failed addView.
        if (bubbleView != null && windowManager != null && attached) {
            try { windowManager.removeView(bubbleView); }
            catch (Throwable ignore) {}
        }
        bubbleView = null;
        layoutParams = null;
        attached = false;
        BubbleState.shown = false;
        // The label window is removed whatever attached says, because it has its own params and
        // lifetime.
        if (labelView != null && windowManager != null) {
            try { windowManager.removeView(labelView); }
            catch (Throwable ignore) {}
        }
        labelView = null;
        labelParams = null;
    }

    /**
     * Callback through which the touch listener reaches back to the service.
     */
    public interface BubbleCallback {
        /** Any touch: the bubble comes back from auto-hide. */
        void onTouch();

        /** A drag ended with the window at x, y. */
        void onDragEnd(int x, int y);

        /** Runs the bubble action named in the pref under key, or in defaultName. */
        void onAction(String key, String defaultName);
    }
}
