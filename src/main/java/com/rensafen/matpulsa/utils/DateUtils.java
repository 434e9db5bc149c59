package com.rensafen.matpulsa.utils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Local-time boundaries as Timestamps. A boundary has no fraction, so its toString ends in ".0",
 * the text the summaries store and match.
 */
public final class DateUtils {

	public static Timestamp startOfHour(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp(cal.getTimeInMillis());
	}

	public static Timestamp startOfDay(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startOfHour(millis).getTime());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		return new Timestamp(cal.getTimeInMillis());
	}

	public static Timestamp startOfMonth(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startOfDay(millis).getTime());
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return new Timestamp(cal.getTimeInMillis());
	}

	/** The day a record belongs to. */
	public static Timestamp toDayTimestamp(long millis) {
		return startOfDay(millis);
	}

	/** The hour a record belongs to. */
	public static Timestamp toTimestamp(long millis) {
		return startOfHour(millis);
	}

	/** Local wall-clock millis as UTC millis. */
	public static long toUtcMillis(long millis) {
		return millis - TimeZone.getDefault().getOffset(millis);
	}
}
