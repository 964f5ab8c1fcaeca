/*
 * Lets the user tune up to four shader settings with seek bars and reports the chosen values.
 * onAttach reads the ShaderConfig stored under "shader" and its current values, and dismisses with
 * an error toast when it is missing. onCreateDialog then adds one row per non-null setting,
 * turning each value into progress through the setting's min and step. The positive button maps
 * progress back into a four-element array for the listener, the neutral button moves every bar to
 * progress 0, and the negative button only dismisses. seekBars uses the same indexes as
 * shaderConfig.settings.
 */
package ru.lorbetia.j2meloader.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nst.pb.avatar.R;

import java.text.DecimalFormat;

import unnamed.ShaderTuneBinding;
import unnamed.ShaderTuneItemBinding;
import unnamed.ViewFinder;

public class ShaderTuneDialog extends DialogFragment {
	/**
	 * Slots with no setting stay null.
	 */
	public final SeekBar[] seekBars = new SeekBar[4];
	/**
	 * Null means each bar starts at its setting's defaultValue.
	 */
	public float[] initialValues;
	public ShaderTuneBinding binding;
	public ShaderTuneListener listener;
	public ShaderConfig shaderConfig;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// androidx still asks for a dialog after onAttach dismissed it: build none of its views.
		if (shaderConfig == null) {
			return super.onCreateDialog(savedInstanceState);
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.dialog_shader_tune, null, false);
		int id = R.id.container;
		LinearLayout container = (LinearLayout) ViewFinder.find(R.id.container, view);
		if (container != null) {
			id = R.id.negative_button;
			Button negativeButton = (Button) ViewFinder.find(R.id.negative_button, view);
			if (negativeButton != null) {
				id = R.id.neutral_button;
				Button neutralButton = (Button) ViewFinder.find(R.id.neutral_button, view);
				if (neutralButton != null) {
					id = R.id.positive_button;
					Button positiveButton = (Button) ViewFinder.find(R.id.positive_button, view);
					if (positiveButton != null) {
						binding = new ShaderTuneBinding((LinearLayout) view, container, negativeButton,
								neutralButton, positiveButton);
						ShaderConfig.Setting[] options = shaderConfig.settings;
						DecimalFormat format = new DecimalFormat("#.######");
						// Reads exactly four slots, so settings must have at least four entries.
						for (int i = 0; i < 4; i++) {
							ShaderConfig.Setting setting = options[i];
							if (setting == null) {
								continue;
							}
							// Each row that is built reaches addView and continue; a missing view
							// in the row layout throws instead.
							View itemView = inflater.inflate(R.layout.dialog_shader_tune_item,
									binding.container, false);
							int itemId = R.id.shader_setting_name;
							TextView name = (TextView) ViewFinder.find(R.id.shader_setting_name, itemView);
							if (name != null) {
								itemId = R.id.shader_setting_value;
								SeekBar bar = (SeekBar) ViewFinder.find(R.id.shader_setting_value, itemView);
								if (bar != null) {
									LinearLayout itemLayout = (LinearLayout) itemView;
									ShaderTuneItemBinding views = new ShaderTuneItemBinding(itemLayout, name, bar);
									seekBars[i] = bar;
									float value = initialValues != null ? initialValues[i] : setting.defaultValue;
									name.setText(getString(R.string.shader_setting, setting.name, format.format(value)));
									// A step of zero or less is replaced by a hundredth of the
									// range: min 0 and max 2 give 0.02. The setting object is
									// changed in place, so the listener and the positive button
									// use the same step.
									if (setting.step <= 0) {
										setting.step = (setting.max - setting.min) / 100f;
									}
									// Truncated: min 0, max 1 and step 0.3 give 3, so the bar
									// reaches 0.9 but not 1.
									int max = (int) ((setting.max - setting.min) / setting.step);
									bar.setMax(max);
									// Example: value 0.5, min 0 and step 0.02 give progress 25.
									int progress = (int) ((value - setting.min) / setting.step);
									bar.setProgress(progress);
									bar.setOnSeekBarChangeListener(new ShaderSeekListener(this, format, setting, views));
									binding.container.addView(itemLayout);
									continue;
								}
							}
							String resourceName = itemView.getResources().getResourceName(itemId);
							throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
						}
						binding.negativeButton.setOnClickListener(v -> dismiss());
						binding.positiveButton.setOnClickListener(v -> {
							// Slots without a setting or bar keep 0f.
							float[] values = new float[4];
							for (int i = 0; i < values.length; i++) {
								SeekBar bar = seekBars[i];
								ShaderConfig.Setting setting = shaderConfig.settings[i];
								if (bar == null || setting == null) {
									continue;
								}
								// The inverse of the mapping used to set progress: progress 25
								// with step 0.02 and min 0 gives 0.5.
								values[i] = setting.min + bar.getProgress() * setting.step;
							}
							if (listener != null) {
								listener.onShaderTuned(values);
							}
							dismiss();
						});
						binding.neutralButton.setOnClickListener(v -> {
							for (SeekBar sb : seekBars) {
								if (sb != null) {
									// Progress 0 stands for each setting's min, not its
									// defaultValue. Each change also updates the row label through
									// ShaderSeekListener.
									sb.setProgress(0);
								}
							}
						});
						AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
						builder.setTitle(R.string.shader_tuning);
						builder.setView(binding.root);
						return builder.create();
					}
				}
			}
		}
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ShaderTuneListener) {
			listener = (ShaderTuneListener) context;
		}
		// requireArguments throws if the fragment was created without arguments.
		shaderConfig = requireArguments().getParcelable("shader");
		if (shaderConfig == null) {
			Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			// The early return leaves initialValues unset, and onCreateDialog sees the null config
			// and builds no views.
			dismiss();
			return;
		}
		initialValues = shaderConfig.values;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	public interface ShaderTuneListener {
		void onShaderTuned(float[] values);
	}
}
