/*
 * Holds a threshold version number and name plus a current version number and name, which Gson
 * fills from the JSON keys given in the SerializedName annotations. Instances can be passed
 * between Android components as a Parcelable or stored through Java serialization.
 */
package com.renneza.thousandmarathibhaktigeet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AndroidVersionCls implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Android uses this factory to rebuild instances from a Parcel, through the protected parcel
	 * constructor.
	 */
	public static final Creator<AndroidVersionCls> CREATOR = new Creator<AndroidVersionCls>() {

		@Override
		public AndroidVersionCls createFromParcel(Parcel source) {
			return new AndroidVersionCls(source);
		}

		@Override
		public AndroidVersionCls[] newArray(int size) {
			return new AndroidVersionCls[size];
		}
	};

	@SerializedName("threshold")
	private int iThreshold;
	@SerializedName("thresholdname")
	private String strThresholdName;
	@SerializedName("current")
	private int iCurrent;
	@SerializedName("currentname")
	private String strCurrentName;

	/**
	 * The fields must be read in the same order that writeToParcel writes them: int, string, int,
	 * string. Changing the order on one side only would mix up the values.
	 */
	protected AndroidVersionCls(Parcel in) {
		iThreshold = in.readInt();
		strThresholdName = in.readString();
		iCurrent = in.readInt();
		strCurrentName = in.readString();
	}

	public int getiThreshold() {
		return iThreshold;
	}

	public void setiThreshold(int iThreshold) {
		this.iThreshold = iThreshold;
	}

	public String getStrThresholdName() {
		return strThresholdName;
	}

	public void setStrThresholdName(String strThresholdName) {
		this.strThresholdName = strThresholdName;
	}

	public int getiCurrent() {
		return iCurrent;
	}

	public void setiCurrent(int iCurrent) {
		this.iCurrent = iCurrent;
	}

	public String getStrCurrentName() {
		return strCurrentName;
	}

	public void setStrCurrentName(String strCurrentName) {
		this.strCurrentName = strCurrentName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iThreshold);
		dest.writeString(strThresholdName);
		dest.writeInt(iCurrent);
		dest.writeString(strCurrentName);
	}
}
