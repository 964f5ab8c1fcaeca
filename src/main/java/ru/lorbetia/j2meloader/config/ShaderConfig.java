/*
 * Carries a shader's adjustable parameters between components as a Parcelable: up to four optional
 * settings, each with a name, range, step and default, plus an array of current values. The
 * private constructor reads back, field by field, the layout that writeToParcel writes, so the two
 * must change together.
 */
package ru.lorbetia.j2meloader.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shader's tunable settings, four slots at most (a slot may be null), with their current values
 * or null. ShaderTuneDialog takes it as the argument "shader".
 */
public final class ShaderConfig implements Parcelable {
	public final Setting[] settings = new Setting[4];
	public float[] values;

	public ShaderConfig() {
	}

	private ShaderConfig(Parcel in) {
		for (int i = 0; i < settings.length; i++) {
			// A 0 flag marks an empty slot, which stays null; any other value is followed by the
			// name and four floats in writeToParcel's order.
			if (in.readInt() != 0) {
				settings[i] = new Setting(in.readString(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
			}
		}
		// Parcel stores a null array as length -1, so a null values field comes back as null.
		values = in.createFloatArray();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		for (Setting setting : settings) {
			out.writeInt(setting == null ? 0 : 1);
			if (setting != null) {
				out.writeString(setting.name);
				out.writeFloat(setting.min);
				out.writeFloat(setting.max);
				out.writeFloat(setting.step);
				out.writeFloat(setting.defaultValue);
			}
		}
		out.writeFloatArray(values);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ShaderConfig> CREATOR = new Creator<ShaderConfig>() {
		@Override
		public ShaderConfig createFromParcel(Parcel in) {
			return new ShaderConfig(in);
		}

		@Override
		public ShaderConfig[] newArray(int size) {
			return new ShaderConfig[size];
		}
	};

	public static final class Setting {
		public String name;
		public float min, max, step, defaultValue;

		public Setting(String name, float min, float max, float step, float defaultValue) {
			this.name = name;
			this.min = min;
			this.max = max;
			this.step = step;
			this.defaultValue = defaultValue;
		}
	}
}
