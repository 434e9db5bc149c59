/*
 * Rebuilds SimInfo objects and arrays from a Parcel using the SimInfo(Parcel) constructor.
 */
package com.rensafen.matpulsa.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class SimInfoCreator implements Parcelable.Creator {

	SimInfoCreator() {
		super();
	}

	@Override
	public final SimInfo createFromParcel(Parcel in) {
		return new SimInfo(in);
	}

	@Override
	public final SimInfo[] newArray(int size) {
		return new SimInfo[size];
	}

}
