package com.rensafen.matpulsa.adapter;

/**
 * How BarChartAdapter shows an amount: a count, a call time in seconds, or a data size in bytes.
 */
public final class DisplayMode {
	public static final int COUNT = 0;
	public static final int TIME = 1;
	public static final int DATA = 2;
}
