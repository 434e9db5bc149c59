package com.rensafen.matpulsa.utils;

// Static flags for the network operator methods found on the telephony manager.
final class NetworkOperatorApi {
	static boolean geminiNetworkOperator = false;
	static boolean dsNetworkOperator = false;
	static boolean networkOperatorInt = false;
	static boolean networkOperatorLong = false;
	static boolean simOperatorInt = false;
	static boolean geminiNetworkOperatorNoArg = false;
	static boolean simOperatorNoArg = false;

	public static boolean useGeminiNetworkOperator() {
		return geminiNetworkOperator;
	}

	public static boolean useDsNetworkOperator() {
		return dsNetworkOperator;
	}

	public static boolean useNetworkOperatorInt() {
		return networkOperatorInt;
	}

	public static boolean useNetworkOperatorLong() {
		return networkOperatorLong;
	}

	public static boolean useSimOperatorInt() {
		return simOperatorInt;
	}

	public static boolean useGeminiNetworkOperatorNoArg() {
		return geminiNetworkOperatorNoArg;
	}

	public static boolean useSimOperatorNoArg() {
		return simOperatorNoArg;
	}
}
