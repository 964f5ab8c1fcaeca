/*
 * Holds the views of one shader setting row: the row layout, the text view for the setting's name,
 * and the seek bar. All are fixed at construction.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of one R.layout.dialog_shader_tune_item row.
 */
public final class ShaderTuneItemBinding {
    public final LinearLayout root;
    public final TextView nameView;
    public final SeekBar seekBar;

    public ShaderTuneItemBinding(LinearLayout root, TextView nameView, SeekBar seekBar) {
        this.root = root;
        this.nameView = nameView;
        this.seekBar = seekBar;
    }
}
