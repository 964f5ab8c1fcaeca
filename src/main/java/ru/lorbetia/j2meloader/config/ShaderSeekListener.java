/*
 * Keeps a shader setting's label in step with its SeekBar while it is dragged, showing the value
 * that the current progress stands for. It only rewrites the label; the dialog reads the bars
 * themselves when the positive button is pressed.
 */
package ru.lorbetia.j2meloader.config;

import android.widget.SeekBar;

import com.nst.pb.avatar.R;

import java.text.DecimalFormat;

import unnamed.ShaderTuneItemBinding;

/**
 * Shader SeekBar changed listener.
 */
public final class ShaderSeekListener implements SeekBar.OnSeekBarChangeListener {
	public final ShaderTuneDialog dialog;
	public final DecimalFormat format;
	public final ShaderConfig.Setting setting;
	public final ShaderTuneItemBinding views;

	public ShaderSeekListener(ShaderTuneDialog dialog, DecimalFormat format, ShaderConfig.Setting setting,
							  ShaderTuneItemBinding views) {
		this.dialog = dialog;
		this.format = format;
		this.setting = setting;
		this.views = views;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Example: min 0, step 0.01 and progress 50 give 0.5, which the "#.######" format prints
		// as "0.5".
		double value = setting.min + progress * setting.step;
		views.nameView.setText(dialog.getString(R.string.shader_setting, setting.name, format.format(value)));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
