package com.rensafen.matpulsa.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.rensafen.matpulsa.utils.DateUtils;

/**
 * The hourly alarm: runs a monitoring pass and arms itself again for the start of the next hour.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MonitoringService.class));

		long nextHour = DateUtils.startOfHour(System.currentTimeMillis()).getTime() + 3600000L;
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
		// Below API 19 the first alarm repeats by itself.
		if (Build.VERSION.SDK_INT >= 19)
			manager.setExact(AlarmManager.RTC_WAKEUP, nextHour, broadcast);
	}
}
