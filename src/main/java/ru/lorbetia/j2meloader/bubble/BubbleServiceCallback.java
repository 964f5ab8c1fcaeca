/*
 * Carries the bubble's gesture results back into the service: a touch re-arms its auto-hide timer,
 * a finished drag stores the window position under pref_bubble_pos_x and pref_bubble_pos_y, and a
 * tap or long press reads the configured action name from the preferences and hands the parsed
 * code to BubbleHelper.
 */
package ru.lorbetia.j2meloader.bubble;

import unnamed.BubbleHelper;
import unnamed.PrefsHelper;

/**
 * Forwards the touch listener's callbacks to the service.
 */
public final class BubbleServiceCallback implements BubbleService.BubbleCallback {
    public final BubbleService service;

    public BubbleServiceCallback(BubbleService service) {
        this.service = service;
    }

    @Override
    public void onTouch() {
        service.scheduleAutoHide();
    }

    @Override
    public void onDragEnd(int x, int y) {
        PrefsHelper.getPrefs(service).edit()
                .putInt("pref_bubble_pos_x", x)
                .putInt("pref_bubble_pos_y", y)
                .apply();
    }

    @Override
    public void onAction(String key, String defaultName) {
        int action;
        // The stored name is parsed, or defaultName when the key is unset; a name the parser
        // rejects makes the gesture do nothing.
        try { action = BubbleHelper.parseBubbleAction(PrefsHelper.getPrefs(service).getString(key, defaultName)); }
        catch (Exception e) { return; }
        BubbleHelper.handleBubbleAction(service, action);
    }
}
