// Stand-in for the game runtime (an engine of its own, not rebuilt here): the screen that runs.
package javax.microedition.util;

import javax.microedition.shell.MicroActivity;

public final class ContextHolder {
    private static MicroActivity activity;

    /** The MicroActivity that runs, or null. */
    public static MicroActivity getActivity() {
        return activity;
    }

    public static void setActivity(MicroActivity activity) {
        ContextHolder.activity = activity;
    }
}
