package com.rensafen.matpulsa.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;
import android.provider.Telephony;

import com.rensafen.matpulsa.DatabaseHelper;
import com.rensafen.matpulsa.model.CallLogRecord;
import com.rensafen.matpulsa.model.DailyCallSummary;
import com.rensafen.matpulsa.model.DailySmsSummary;
import com.rensafen.matpulsa.model.DataSummary;
import com.rensafen.matpulsa.model.SimCard;
import com.rensafen.matpulsa.model.SmsLog;
import com.rensafen.matpulsa.model.Telco;
import com.rensafen.matpulsa.model.TelcoPrefix;
import com.rensafen.matpulsa.utils.DateUtils;
import com.splunk.mint.Mint;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * One monitoring pass: today's calls and messages in the phone's logs that are not recorded yet
 * go into calllog and smslog and into today's summaries, with the telco of the number's prefix
 * and the active SIM's serial; then the data used since the last pass is credited.
 */
public class MonitoringService extends IntentService {

	public MonitoringService() {
		super("MonitoringService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		monitor(this);
	}

	static void monitor(Context context) {
		String since = String.valueOf(DateUtils.startOfDay(System.currentTimeMillis()).getTime());
		ArrayList<SimCard> sims = SimCard.listActive(context);
		String simSerialNo = sims.isEmpty() ? null : sims.get(0).simSerialNo;
		try {
			recordCalls(context, since, simSerialNo);
			recordMessages(context, since, simSerialNo);
		} catch (SecurityException e) {
			Mint.logException(e);
		}
		DataSummary.recordUsageNow(context);
	}

	// The telco of a number's prefix; numbers of no known telco count for telco 0, the others.
	private static Telco telcoOf(Context context, String number) {
		Telco telco = number == null ? null : TelcoPrefix.lookupTelco(context, number);
		return telco != null ? telco : Telco.findByTelcoId("0");
	}

	private static void recordCalls(Context context, String since, String simSerialNo) {
		Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE },
				CallLog.Calls.DATE + ">=?", new String[] { since }, CallLog.Calls.DATE);
		if (c == null)
			return;
		try {
			while (c.moveToNext()) {
				long callId = c.getLong(0);
				if (CallLogRecord.findByCallId(context, callId) != null)
					continue;
				CallLogRecord record = new CallLogRecord(context, (byte) 0);
				record.callId = (int) callId;
				record.address = c.getString(1);
				record.created = new Timestamp(c.getLong(2));
				record.duration = c.getLong(3);
				record.type = c.getInt(4);
				record.simSerialNo = simSerialNo;
				Telco telco = telcoOf(context, record.address);
				record.telcoId = (int) telco.telcoId;
				record.telco = telco.name;
				saveCall(context, record);
				DailyCallSummary.fromCallLog(record);
			}
		} finally {
			c.close();
		}
	}

	private static void saveCall(Context context, CallLogRecord record) {
		ContentValues values = new ContentValues();
		values.put("call_id", record.callId);
		values.put("address", record.address);
		values.put("telco", record.telco);
		values.put("telco_id", record.telcoId);
		values.put("duration", record.duration);
		values.put("type", record.type);
		values.put("status", record.status);
		values.put("simserialno", record.simSerialNo);
		values.put("isprocessed", "Y");
		values.put("created", record.created.toString());
		values.put("updated", record.updated.toString());
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		record.callLogId = db.insert("calllog", null, values);
		db.close();
	}

	private static void recordMessages(Context context, String since, String simSerialNo) {
		Cursor c = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
				new String[] { Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.TYPE, Telephony.Sms.STATUS },
				Telephony.Sms.DATE + ">=? AND " + Telephony.Sms.TYPE + " IN (?,?)",
				new String[] { since, String.valueOf(Telephony.Sms.MESSAGE_TYPE_INBOX), String.valueOf(Telephony.Sms.MESSAGE_TYPE_SENT) },
				Telephony.Sms.DATE);
		if (c == null)
			return;
		try {
			while (c.moveToNext()) {
				int smsId = c.getInt(0);
				if (SmsLog.findBySmsAndIndex(context, smsId, 0) != null)
					continue;
				SmsLog sms = new SmsLog(context);
				sms.smsId = smsId;
				sms.address = c.getString(1);
				sms.type = c.getInt(2);
				sms.status = c.getInt(3);
				sms.simSerialNo = simSerialNo;
				Telco telco = telcoOf(context, sms.address);
				sms.telcoId = (int) telco.telcoId;
				sms.telcoName = telco.name;
				sms.save();
				DailySmsSummary.fromSmsRecord(sms);
			}
		} finally {
			c.close();
		}
	}
}
