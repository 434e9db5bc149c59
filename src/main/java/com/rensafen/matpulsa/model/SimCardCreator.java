/*
 * Rebuilds SimCard objects from a Parcel through SimCard's Parcel constructor and allocates
 * SimCard arrays for the Parcelable machinery.
 */
package com.rensafen.matpulsa.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SimCardCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return new SimCard(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new SimCard[size];
	}
}
