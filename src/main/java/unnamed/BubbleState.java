package unnamed;

/**
 * Whether a bubble is attached, for the rest of the app.
 */
public final class BubbleState {
    public static boolean shown;
}
