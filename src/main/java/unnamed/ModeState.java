package unnamed;

/**
 * The current mode, 0 for none, and whether the keep-alive service (TreoOnlineService) runs.
 */
public final class ModeState {
    private static final ModeState INSTANCE = new ModeState();

    public int mode;
    public boolean treoActive;

    public static ModeState getInstance() {
        return INSTANCE;
    }

    public boolean isTreoActive() {
        return treoActive;
    }
}
