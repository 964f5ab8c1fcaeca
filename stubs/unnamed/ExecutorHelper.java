// Stand-in for the camera library's executors, which no registry serves.
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorHelper {
    /** Runs each task at once on the calling thread. */
    public static Executor getExecutor() {
        return Runnable::run;
    }
}
