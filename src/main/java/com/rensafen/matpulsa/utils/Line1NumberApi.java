package com.rensafen.matpulsa.utils;

// Static flags for the line 1 number methods found on the telephony manager; the ones with a
// detect method can only be switched on.
final class Line1NumberApi {
	/**
	 * Fields without a detect method are package-private and can be set either way by classes in
	 * this package.
	 */
	static boolean line1NumberForSubscriberLong = false;
	/**
	 * Private flags have no reset, so once detected they stay true until the process ends.
	 */
	private static boolean line1NumberForSubscriberNoArg = false;
	private static boolean line1NumberForSubscriberInt = false;
	static boolean geminiLine1Number = false;
	private static boolean geminiLine1NumberNoArg = false;
	static boolean line1NumberInt = false;
	static boolean line1NumberLong = false;
	static boolean dsLine1Number = false;
	private static boolean msisdnNoArg = false;
	private static boolean msisdnInt = false;

	public Line1NumberApi() {
		super();
	}

	/**
	 * All state is static and shared across the process; nothing here persists it.
	 */
	public static boolean useLine1NumberForSubscriberLong() {
		return line1NumberForSubscriberLong;
	}

	public static boolean useLine1NumberForSubscriberNoArg() {
		return line1NumberForSubscriberNoArg;
	}

	public static void detectLine1NumberForSubscriberNoArg() {
		line1NumberForSubscriberNoArg = true;
	}

	public static boolean useLine1NumberForSubscriberInt() {
		return line1NumberForSubscriberInt;
	}

	public static void detectLine1NumberForSubscriberInt() {
		Line1NumberApi.line1NumberForSubscriberInt = true;
	}

	public static boolean useGeminiLine1Number() {
		return geminiLine1Number;
	}

	public static boolean useGeminiLine1NumberNoArg() {
		return geminiLine1NumberNoArg;
	}

	public static void detectGeminiLine1NumberNoArg() {
		geminiLine1NumberNoArg = true;
	}

	public static boolean useLine1NumberInt() {
		return line1NumberInt;
	}

	public static boolean useLine1NumberLong() {
		return line1NumberLong;
	}

	public static boolean useDsLine1Number() {
		return dsLine1Number;
	}


	public static boolean useMsisdnNoArg() {
		return msisdnNoArg;
	}

	public static void detectMsisdnNoArg() {
		msisdnNoArg = true;
	}

	public static boolean useMsisdnInt() {
		return msisdnInt;
	}

	public static void detectMsisdnInt() {
		Line1NumberApi.msisdnInt = true;
	}

}
