/*
 * Wraps the AndroidVersionCls found under the JSON key "android", so Gson can map a version
 * document onto it. Parceling delegates to the nested object: writeToParcel writes it with
 * writeParcelable, and the parcel constructor reads it back using AndroidVersionCls's class
 * loader.
 */
package com.renneza.thousandmarathibhaktigeet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionCls implements Parcelable, Serializable {

	@SerializedName("android")
	AndroidVersionCls androidVersionCls;

	public static final Creator<VersionCls> CREATOR = new Creator<VersionCls>() {

		@Override
		public VersionCls createFromParcel(Parcel source) {
			return new VersionCls(source);
		}

		@Override
		public VersionCls[] newArray(int size) {
			return new VersionCls[size];
		}
	};

	public VersionCls() {
	}

	protected VersionCls(Parcel in) {
		// A null field is written as a null marker and reads back as null.
		androidVersionCls = in.readParcelable(AndroidVersionCls.class.getClassLoader());
	}

	public AndroidVersionCls getAndroidVersionCls() {
		return androidVersionCls;
	}

	public void setAndroidVersionCls(AndroidVersionCls androidVersionCls) {
		this.androidVersionCls = androidVersionCls;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(androidVersionCls, flags);
	}
}
