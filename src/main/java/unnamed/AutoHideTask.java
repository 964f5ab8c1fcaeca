package unnamed;

import ru.lorbetia.j2meloader.bubble.BubbleService;

/**
 * Posted by BubbleService.scheduleAutoHide: on FADE (2) it fades the attached bubble to a fraction
 * of its configured opacity. It does nothing once the bubble is gone.
 */
public final class AutoHideTask implements Runnable {
    public final BubbleService service;
    public final int mode;
    public final float targetAlpha;

    public AutoHideTask(BubbleService service, int mode, float targetAlpha) {
        this.service = service;
        this.mode = mode;
        this.targetAlpha = targetAlpha;
    }

    @Override
    public void run() {
        if (mode == 2 && service.attached && service.bubbleView != null) {
            service.bubbleView.animate().alpha(targetAlpha * 0.3f).setDuration(300).start();
        }
    }
}
