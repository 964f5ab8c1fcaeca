/*
 * Holds references to the change-name dialog's root layout, its text field and its negative and
 * positive buttons, all set in the constructor and never reassigned.
 */
package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The views of R.layout.dialog_change_name.
 */
public final class ChangeNameBinding {
    public final LinearLayout root;
    public final EditText editText;
    public final Button negativeButton;
    public final Button positiveButton;

    public ChangeNameBinding(LinearLayout root, EditText editText, Button negativeButton, Button positiveButton) {
        this.root = root;
        this.editText = editText;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
    }
}
