/*
 * Holds the shader tuning dialog's views: its root layout, an inner container layout, and its
 * negative, neutral and positive buttons. All of these references are fixed at construction.
 */
package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The views of R.layout.dialog_shader_tune.
 */
public final class ShaderTuneBinding {
    public final LinearLayout root;
    public final LinearLayout container;
    public final Button negativeButton;
    public final Button neutralButton;
    public final Button positiveButton;

    public ShaderTuneBinding(LinearLayout root, LinearLayout container, Button negativeButton,
                             Button neutralButton, Button positiveButton) {
        this.root = root;
        this.container = container;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.positiveButton = positiveButton;
    }
}
