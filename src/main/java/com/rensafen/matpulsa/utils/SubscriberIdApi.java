package com.rensafen.matpulsa.utils;

// Static flags for the subscriber id methods found on the telephony manager; they can only be
// switched on.
final class SubscriberIdApi {
	private static boolean subscriberIdGemini = false;
	private static boolean subscriberIdLong = false;
	private static boolean subscriberIdInt = false;
	private static boolean subscriberIdNoArg = false;

	public static boolean useSubscriberIdGemini() {
		return subscriberIdGemini;
	}

	public static boolean useSubscriberIdLong() {
		return subscriberIdLong;
	}

	public static void detectSubscriberIdLong() {
		subscriberIdLong = true;
	}

	public static void detectSubscriberIdInt() {
		subscriberIdInt = true;
	}

	public static void detectSubscriberIdNoArg() {
		subscriberIdNoArg = true;
	}
}
