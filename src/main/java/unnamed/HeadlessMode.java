package unnamed;

/**
 * The headless switch that the TOGGLE_HEADLESS bubble action flips.
 */
public final class HeadlessMode {
    public static boolean enabled;
}
