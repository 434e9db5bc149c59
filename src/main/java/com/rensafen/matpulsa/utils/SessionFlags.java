package com.rensafen.matpulsa.utils;

// Static flags; initialized can only be switched on.
final class SessionFlags {
	/**
	 * Package-private flags can be set either way from within this package.
	 */
	static boolean active = false;
	/**
	 * Private and only set through markInitialized, so it never returns to false in a running
	 * process.
	 */
	private static boolean initialized = false;
	static boolean locked = false;
	static boolean debug = false;
	static boolean verbose = false;

	public SessionFlags() {
		super();
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void markInitialized() {
		initialized = true;
	}
	
	public static boolean isLocked() {
		return locked;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isVerbose() {
		return verbose;
	}

}
