/*
 * Asks the user for a new name for an item and reports it to the host. newInstance packs the
 * title, item id and old name into the fragment arguments, and onAttach, which runs before
 * onCreateDialog, copies the title and id into fields. It also takes the host context as the
 * listener when the host implements NameChangeListener. onCreateDialog inflates the layout, checks
 * that each required view exists, fills in the old name and wires the buttons. Confirming passes
 * itemId and the typed text to the listener; both buttons dismiss the dialog.
 */
package ru.lorbetia.j2meloader.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nst.pb.avatar.R;

import unnamed.ChangeNameBinding;
import unnamed.ViewFinder;

public class ChangeNameDialog extends DialogFragment {

	public ChangeNameBinding binding;
	public String title;
	public int itemId;
	public NameChangeListener listener;

	public static ChangeNameDialog newInstance(String title, int id, String defName) {
		ChangeNameDialog dialog = new ChangeNameDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("id", id);
		args.putString("oldName", defName);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_name, null, false);
		// id always names the view being looked up, so the exception below reports the first one
		// that is missing.
		int id = R.id.editText;
		EditText editText = (EditText) ViewFinder.find(R.id.editText, view);
		if (editText != null) {
			id = R.id.negative_button;
			Button negativeButton = (Button) ViewFinder.find(R.id.negative_button, view);
			if (negativeButton != null) {
				id = R.id.positive_button;
				Button positiveButton = (Button) ViewFinder.find(R.id.positive_button, view);
				if (positiveButton != null) {
					binding = new ChangeNameBinding((LinearLayout) view, editText, negativeButton, positiveButton);
					AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
					builder.setTitle(title);
					builder.setView(binding.root);
					final AlertDialog dialog = builder.create();
					String oldName = getArguments().getString("oldName");
					// A null or empty old name leaves the field blank. Otherwise the cursor is
					// placed after the text.
					if (!TextUtils.isEmpty(oldName)) {
						binding.editText.setText(oldName);
						binding.editText.setSelection(binding.editText.length());
					}
					binding.negativeButton.setOnClickListener(v -> dismiss());
					binding.positiveButton.setOnClickListener(v -> {
						Editable text = binding.editText.getText();
						assert text != null;
						listener.onNameChanged(itemId, text.toString());
						dismiss();
					});
					return dialog;
				}
			}
		}
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof NameChangeListener) {
			listener = (NameChangeListener) context;
		}
		Bundle args = getArguments();
		if (args != null) {
			title = args.getString("title");
			itemId = args.getInt("id");
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The binding holds views of the destroyed hierarchy, so it is dropped here.
		binding = null;
	}

	public interface NameChangeListener {
		void onNameChanged(int id, String name);
	}
}
