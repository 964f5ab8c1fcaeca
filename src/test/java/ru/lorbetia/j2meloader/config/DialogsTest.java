/*
 * Robolectric tests show three dialog fragments on a host activity and check their views, buttons
 * and listener callbacks. Each test goes through show(), which commits the fragment and idles the
 * main looper so that the dialog exists before any assertion. The Screen host implements both
 * listener interfaces and keeps the last values it was handed. Its fields show whether a button
 * passed data back, or did not.
 */
package ru.lorbetia.j2meloader.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.nst.pb.avatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.HelpDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Host activity whose fields record the latest callback from a dialog; they stay at their
     * defaults until a positive button fires.
     */
    public static class Screen extends AppCompatActivity
            implements ChangeNameDialog.NameChangeListener, ShaderTuneDialog.ShaderTuneListener {
        String name;
        int nameId;
        float[] shaderValues;

        @Override
        public void onNameChanged(int id, String name) {
            this.nameId = id;
            this.name = name;
        }

        @Override
        public void onShaderTuned(float[] values) {
            shaderValues = values;
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh, resumed
     * Screen with empty fields.
     */
    private final Screen screen = Robolectric.setupActivity(Screen.class);

    /**
     * Idling the looper runs the pending fragment transaction; without it getDialog() would not
     * yet hold the dialog. It returns null when the fragment dismissed itself while starting, as
     * in the last test.
     */
    private Dialog show(DialogFragment fragment) {
        fragment.show(screen.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        return fragment.getDialog();
    }

    /**
     * Reads the appcompat alert title view, so this only works for dialogs built as appcompat
     * alert dialogs.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void helpShowsLinkedHtmlMessage() {
        Dialog dialog = show(new HelpDialogFragment());
        assertEquals(screen.getString(R.string.help), title(dialog));
        // The message TextView is the first child of the alert's custom-view container.
        TextView body = (TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class).length > 0);
        // The HTML is parsed into spans, so no raw anchor tag may stay in the text.
        assertFalse(body.getText().toString().contains("<a"));
        // 16sp converted to pixels through scaledDensity; the 20dp and 14dp paddings below are cut
        // to int, as the dialog must do.
        assertEquals(16f * screen.getResources().getDisplayMetrics().scaledDensity, body.getTextSize(), 0.01f);
        float density = screen.getResources().getDisplayMetrics().density;
        assertEquals((int) (20 * density), body.getPaddingLeft());
        assertEquals((int) (14 * density), body.getPaddingTop());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
    }

    @Test
    public void changeNameShowsOldNameAndHandsOnTypedName() {
        ChangeNameDialog fragment = ChangeNameDialog.newInstance("Rename", 7, "Old");
        Dialog dialog = show(fragment);
        assertEquals("Rename", title(dialog));
        EditText field = fragment.binding.editText;
        assertEquals("Old", field.getText().toString());
        // The cursor is put after the last character of the old name, and "Old" has 3.
        assertEquals(3, field.getSelectionStart());
        field.setText("New");
        fragment.binding.positiveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(7, screen.nameId);
        assertEquals("New", screen.name);
        assertFalse(dialog.isShowing());

        // A second dialog with an empty name: Cancel must not call the listener, so nameId keeps
        // the 7 from the first part.
        fragment = ChangeNameDialog.newInstance("Rename", 8, "");
        dialog = show(fragment);
        assertEquals("", fragment.binding.editText.getText().toString());
        fragment.binding.negativeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(7, screen.nameId);
    }

    @Test
    public void shaderTuneRowsBarsResetAndValues() {
        ShaderConfig config = new ShaderConfig();
        // Gamma spans 1 to 3 in steps of 0.5: (3-1)/0.5 = 4 bar steps, and its value 1.5 sits at
        // (1.5-1)/0.5 = 1.
        config.settings[0] = new ShaderConfig.Setting("Gamma", 1, 3, 0.5f, 2);
        config.settings[2] = new ShaderConfig.Setting("Blur", 0, 1, 0, 0.25f);
        // Slots 1 and 3 have no Setting, so they get no row; only two rows appear. seekBars is
        // still indexed by slot, which is why blur is seekBars[2].
        config.values = new float[]{1.5f, 0, 0.5f, 0};
        Bundle args = new Bundle();
        args.putParcelable("shader", config);
        ShaderTuneDialog fragment = new ShaderTuneDialog();
        fragment.setArguments(args);
        Dialog dialog = show(fragment);
        assertEquals(screen.getString(R.string.shader_tuning), title(dialog));
        LinearLayout container = fragment.binding.container;
        assertEquals(2, container.getChildCount());
        assertEquals("Gamma: 1.5", ((TextView) container.getChildAt(0).findViewById(R.id.shader_setting_name)).getText().toString());
        SeekBar gamma = fragment.seekBars[0];
        SeekBar blur = fragment.seekBars[2];
        assertEquals(4, gamma.getMax());
        assertEquals(1, gamma.getProgress());
        // A step of 0 splits the range into 100 steps.
        assertEquals(100, blur.getMax());
        assertEquals(50, blur.getProgress());

        // Progress 3 gives 1 + 3*0.5 = 2.5. The label changes at once, with no looper idle.
        gamma.setProgress(3);
        assertEquals("Gamma: 2.5", ((TextView) container.getChildAt(0).findViewById(R.id.shader_setting_name)).getText().toString());
        fragment.binding.positiveButton.performClick();
        ShadowLooper.idleMainLooper();
        // Only the gamma slot changes; slots without a row keep their 0, and blur keeps its 0.5.
        assertArrayEquals(new float[]{2.5f, 0, 0.5f, 0}, screen.shaderValues, 0.0001f);
        assertFalse(dialog.isShowing());

        fragment = new ShaderTuneDialog();
        fragment.setArguments(args);
        show(fragment);
        // Neutral button sets every bar back to progress 0, whatever its value was.
        fragment.binding.neutralButton.performClick();
        assertEquals(0, fragment.seekBars[0].getProgress());
        assertEquals(0, fragment.seekBars[2].getProgress());
    }

    @Test
    public void shaderTuneWithoutShaderShowsErrorAndGoes() {
        ShaderTuneDialog fragment = new ShaderTuneDialog();
        fragment.setArguments(new Bundle());
        assertNull(show(fragment));
        assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(fragment.binding);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
