package com.rensafen.matpulsa.utils;

// Static flags for the operator name methods found on the telephony manager.
final class OperatorNameApi {
	static boolean geminiOperatorName = false;
	static boolean dsOperatorName = false;
	static boolean operatorNameInt = false;
	static boolean operatorNameLong = false;
	static boolean simOperatorNameInt = false;
	static boolean geminiOperatorNameNoArg = false;
	static boolean simOperatorNameNoArg = false;

	public static boolean useGeminiOperatorName() {
		return geminiOperatorName;
	}

	public static boolean useDsOperatorName() {
		return dsOperatorName;
	}

	public static boolean useOperatorNameInt() {
		return operatorNameInt;
	}

	public static boolean useOperatorNameLong() {
		return operatorNameLong;
	}

	public static boolean useSimOperatorNameInt() {
		return simOperatorNameInt;
	}

	public static boolean useGeminiOperatorNameNoArg() {
		return geminiOperatorNameNoArg;
	}

	public static boolean useSimOperatorNameNoArg() {
		return simOperatorNameNoArg;
	}
}
