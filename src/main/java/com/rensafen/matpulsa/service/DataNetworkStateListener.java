package com.rensafen.matpulsa.service;

import android.telephony.TelephonyManager;

/**
 * Names the mobile network type the data summaries are kept by, as the cards list them in
 * Telco.cdmaNetworkTypes and Telco.gsmNetworkTypes.
 */
public final class DataNetworkStateListener {

	public static String describeNetworkType(int subtype) {
		switch (subtype) {
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G LTE";
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "EVDO";
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "CDMA";
			default:
				return "3G & 2G";
		}
	}
}
