/*
 * Maps stored preference names to the integer codes the bubble uses. Each lookup throws a
 * NullPointerException for null and an IllegalArgumentException for any unknown name, so callers
 * must catch the exception or pass a known name.
 */
package unnamed;

/**
 * Case-sensitive name lookups of the bubble's icon source and auto-hide mode, numbered from 1.
 */
public final class BubbleEnums {
    /**
     * BUBBLE_LOGO gives 1, which BubbleView.setIcon treats as drawing the launcher icon;
     * MODE_LABEL gives 2.
     */
    public static int parseIconSource(String string) {
        if (string == null) {
            throw new NullPointerException("Name is null");
        }
        if (string.equals("BUBBLE_LOGO")) {
            return 1;
        }
        if (string.equals("MODE_LABEL")) {
            return 2;
        }
        throw new IllegalArgumentException("No enum constant ru.lorbetia.j2meloader.bubble.BubbleIconSource.".concat(string));
    }

    /**
     * FADE gives 2, the only mode for which AutoHideTask fades the bubble.
     */
    public static int parseAutoHideMode(String string) {
        if (string == null) {
            throw new NullPointerException("Name is null");
        }
        if (string.equals("OFF")) {
            return 1;
        }
        if (string.equals("FADE")) {
            return 2;
        }
        throw new IllegalArgumentException("No enum constant ru.lorbetia.j2meloader.bubble.BubbleAutoHideMode.".concat(string));
    }
}
