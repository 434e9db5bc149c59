package com.rensafen.matpulsa.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensafen.matpulsa.model.DailyCallSummary;
import com.rensafen.matpulsa.model.DailyDataSummary;
import com.rensafen.matpulsa.model.DailySmsSummary;
import com.rensafen.matpulsa.model.DataSummary;
import com.rensafen.matpulsa.model.DataUsageTable;
import com.rensafen.matpulsa.model.WindowAccess;
import com.rensafen.matpulsa.utils.ContactSyncer;
import com.rensafen.matpulsa.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The daily housekeeping: drops usage older than the oldest range a card shows (the start of last
 * month) and the reported window accesses, and labels the contacts with their operator.
 */
public class HousekeepingAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String[] cutoff = new String[] { oldestShown(System.currentTimeMillis()).toString() };
		DailyCallSummary.deleteWhere(context, "calldate<?", cutoff);
		DailySmsSummary.deleteWhere(context, "smsdate<?", cutoff);
		DailyDataSummary.deleteWhere(context, "date<?", cutoff);
		DataSummary.deleteSummaries(context, "date<?", cutoff);
		DataUsageTable.deleteUsage(context, "created<?", cutoff);
		WindowAccess.deleteSent(context);
		ContactSyncer.updateContacts(context.getContentResolver());
	}

	/** The start of last month. */
	static Timestamp oldestShown(long now) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.startOfMonth(now));
		cal.add(Calendar.MONTH, -1);
		return new Timestamp(cal.getTimeInMillis());
	}
}
