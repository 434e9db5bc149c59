package com.rensafen.matpulsa.utils;

// Static flags for the SIM serial number methods found on the telephony manager; the no-argument
// one can only be switched on.
final class SimSerialApi {
	/**
	 * Package-private flags can be set either way from within this package.
	 */
	static boolean geminiSimSerial = false;
	/**
	 * Private and only set through detectGeminiSimSerialNoArg, so it never returns to false in a
	 * running process.
	 */
	private static boolean geminiSimSerialNoArg = false;
	static boolean simSerialInt = false;
	static boolean simSerialLong = false;
	static boolean dsSimSerial = false;

	public SimSerialApi() {
		super();
	}

	public static boolean useGeminiSimSerial() {
		return geminiSimSerial;
	}

	public static boolean useGeminiSimSerialNoArg() {
		return geminiSimSerialNoArg;
	}

	public static void detectGeminiSimSerialNoArg() {
		geminiSimSerialNoArg = true;
	}
	
	public static boolean useSimSerialInt() {
		return simSerialInt;
	}

	public static boolean useSimSerialLong() {
		return simSerialLong;
	}

	public static boolean useDsSimSerial() {
		return dsSimSerial;
	}

}
