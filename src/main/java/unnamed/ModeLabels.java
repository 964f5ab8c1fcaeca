package unnamed;

/**
 * The bubble's short label for each mode code that CYCLE_MODE steps through.
 */
public final class ModeLabels {
    public static String of(int code) {
        return switch (code) {
            case 1 -> "M1";
            case 2 -> "M2";
            case 3 -> "M3";
            default -> throw null;
        };
    }
}
