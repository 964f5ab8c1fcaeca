/*
 * Turns raw touches on the bubble window into a drag, a tap or a long press. ACTION_DOWN records
 * the start point and arms a delayed long-press runnable. Moves beyond the touch slop cancel that
 * runnable and shift the window by the finger's offset. ACTION_UP either reports the drag's end
 * position or posts the tap action, unless the long press has already fired.
 */
package ru.lorbetia.j2meloader.bubble;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import unnamed.BubbleView;

/**
 * The bubble's touch handling: a move past the touch slop drags the window, a tap runs the
 * pref_bubble_tap_action and a press held for the long-press timeout runs the
 * pref_bubble_long_press_action.
 */
public final class BubbleTouchListener implements View.OnTouchListener {
    public final BubbleService service;
    public final BubbleView view;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public final BubbleService.BubbleCallback callback;
    public final Handler handler;
    public final int touchSlop;
    /**
     * Raw screen coordinates of the ACTION_DOWN; every move's offset is measured from them.
     */
    public float downX, downY;
    /**
     * Per-gesture flags reset on each ACTION_DOWN; once either is set the gesture can no longer
     * become a tap, and a long press also blocks a later drag.
     */
    public boolean dragging, longPressed;

    public final Runnable longPressRunnable;
    public final Runnable tapRunnable;

    public BubbleTouchListener(BubbleService service, BubbleView view, WindowManager.LayoutParams layoutParams,
                               WindowManager windowManager, BubbleService.BubbleCallback callback) {
        this.service = service;
        this.view = view;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.callback = callback;
        this.handler = service.handler;
        this.touchSlop = ViewConfiguration.get(service).getScaledTouchSlop();
        // Sets longPressed before running the action so that the coming ACTION_UP posts no tap.
        this.longPressRunnable = () -> {
            longPressed = true;
            callback.onAction("pref_bubble_long_press_action", "CYCLE_MODE");
        };
        this.tapRunnable = () -> callback.onAction("pref_bubble_tap_action", "OPEN_GAME");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                callback.onTouch();
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                longPressed = false;
                service.dragStartX = layoutParams.x;
                service.dragStartY = layoutParams.y;
                // Cancelled by movement past the slop, by ACTION_UP and by ACTION_CANCEL, so it
                // runs only for a press held still past the timeout.
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Squared distances avoid a square root. With a slop of 8 px, an offset of 5,5
                // gives 50, which is not above 64, so the press can still become a tap; 6,6 gives
                // 72 and starts a drag.
                if (!dragging && !longPressed && dx * dx + dy * dy > touchSlop * touchSlop) {
                    dragging = true;
                    handler.removeCallbacks(longPressRunnable);
                }
                if (dragging) {
                    // The position is the window's start position plus the total offset, not a sum
                    // of each move's step, so int rounding does not accumulate; the service then
                    // clamps it to the screen before the layout update.
                    layoutParams.x = service.dragStartX + (int) dx;
                    layoutParams.y = service.dragStartY + (int) dy;
                    service.clampPosition();
                    windowManager.updateViewLayout(view, layoutParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                callback.onTouch();
                // A drag saves its final, already clamped, position. A still press released before
                // the timeout posts the tap action to the handler instead of running it inside the
                // touch dispatch.
                if (dragging) {
                    callback.onDragEnd(layoutParams.x, layoutParams.y);
                } else if (!longPressed) {
                    handler.post(tapRunnable);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only stops the pending long press; it reports no drag end
                // and no tap.
                handler.removeCallbacks(longPressRunnable);
                return true;
        }
        return false;
    }

    /** Detaches the listener from the bubble once the service tears it down. */
    public void release() {
        view.setOnTouchListener(null);
    }
}
