// Stand-in for viewbinding's view lookup, which no registry serves.
package unnamed;

import android.view.View;

public final class ViewFinder {
    /** The view with this id inside root, or null. */
    public static View find(int id, View root) {
        return root.findViewById(id);
    }
}
