/*
 * Shows a help dialog whose body is the HTML help_message string in a padded TextView with
 * clickable links, under the help title and the launcher icon.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nst.pb.avatar.R;

public class HelpDialogFragment
extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.requireActivity();
        TextView textView = new TextView(activity);
        // Without LinkMovementMethod, links in the HTML would show but not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Html.fromHtml(this.getString(R.string.help_message)));
        textView.setTextSize(16.0f);
        // Padding is set in density-independent units; at density 2.0 it becomes 40 px
        // horizontally and 28 px vertically.
        float density = this.getResources().getDisplayMetrics().density;
        int horizontalPadding = (int)(20.0f * density);
        int verticalPadding = (int)(density * 14.0f);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.help);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setView(textView);
        return builder.create();
    }
}
