package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * The view of the label window shown next to the bubble.
 */
public class BubbleLabelView extends TextView {
    public BubbleLabelView(Context context) {
        super(context);
    }
}
