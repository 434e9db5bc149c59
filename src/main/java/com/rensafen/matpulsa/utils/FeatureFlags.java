package com.rensafen.matpulsa.utils;

// Static flags; the ones with a mark method can only be switched on.
final class FeatureFlags {
	/**
	 * Fields without a mark method are package-private and can be set either way by classes in
	 * this package.
	 */
	static boolean ready = false;
	/**
	 * Private flags have no reset, so once marked they stay true until the process ends.
	 */
	private static boolean started = false;
	private static boolean loaded = false;
	static boolean paused = false;
	private static boolean stopped = false;
	static boolean visible = false;
	static boolean muted = false;
	static boolean connected = false;
	private static boolean cancelled = false;
	private static boolean finished = false;

	public FeatureFlags() {
		super();
	}

	/**
	 * All state is static and shared across the process; nothing here persists it.
	 */
	public static boolean isReady() {
		return ready;
	}

	public static boolean isStarted() {
		return started;
	}

	public static void markStarted() {
		started = true;
	}

	public static boolean isLoaded() {
		return loaded;
	}

	public static void markLoaded() {
		FeatureFlags.loaded = true;
	}

	public static boolean isPaused() {
		return paused;
	}

	public static boolean isStopped() {
		return stopped;
	}

	public static void markStopped() {
		stopped = true;
	}

	public static boolean isVisible() {
		return visible;
	}

	public static boolean isMuted() {
		return muted;
	}

	public static boolean isConnected() {
		return connected;
	}


	public static boolean isCancelled() {
		return cancelled;
	}

	public static void markCancelled() {
		cancelled = true;
	}

	public static boolean isFinished() {
		return finished;
	}

	public static void markFinished() {
		FeatureFlags.finished = true;
	}

}
