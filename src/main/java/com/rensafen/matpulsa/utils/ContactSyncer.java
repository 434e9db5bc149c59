/*
 * Relabels phone numbers in the device contacts with the name of the telco their prefix belongs
 * to, and reports numbers whose telco could not be found. Each phone row is read in number order,
 * normalized, and looked up as a TelcoPrefix and then a Telco. Rows whose telco is active, allows
 * contact updates and is not already the label are queued as updates and applied in batches.
 * Prefixes with no match are handed to UnknownPrefixService. The result is the count of rows with
 * no telco found, or a negative error code.
 */
package com.rensafen.matpulsa.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.model.Telco;
import com.rensafen.matpulsa.model.TelcoPrefix;
import com.rensafen.matpulsa.service.UnknownPrefixService;
import com.splunk.mint.Mint;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Computes number of contacts. Update the contact with Telco name where
 * applicable.
 */
public final class ContactSyncer {
	/**
	 * Set only if the application context exists when the class loads; if it is null, the
	 * last-update time is never saved.
	 */
	private static SharedPreferences prefs;

	static {
		if (null != MatPulsaApps.getAppContext()) {
			prefs = MatPulsaApps.getAppContext().getSharedPreferences(
					"MatPulsaPrefs", Context.MODE_PRIVATE);
		}
	}

	public static final String contactUpdatedSelection = Phone.CONTACT_LAST_UPDATED_TIMESTAMP
			+ " >= ?";

	public static int updateContacts(ContentResolver resolver) {
		Cursor cursor = null;
		int cursorCount = 0;
		int changedContacts = 0;
		ArrayList<String> prefixess = new ArrayList<String>();
		if (prefs != null) {
			// the stored value is not used for the query
			prefs.getLong("LASTCONTACTUPDATE", 0);
		}
		// The query threshold is the default time zone's offset at the epoch, in milliseconds
		// (UTC+7 gives 25200000), not a stored time.
		Timestamp lastUpdatedTime = new Timestamp(Calendar.getInstance()
				.getTimeZone().getOffset(0) + 0L);
		ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<ContentProviderOperation>();
		try {
			// The last-updated timestamp column is only available from API 18, so older devices
			// read every phone row.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				cursor = resolver.query(Phone.CONTENT_URI, null,
						contactUpdatedSelection,
						new String[] { lastUpdatedTime.getTime() + "" },
						Phone.NUMBER + " ASC");
			} else {
				cursor = resolver.query(Phone.CONTENT_URI, null, null, null,
						Phone.NUMBER + " ASC");
			}
			// On an empty cursor the loop is skipped, no batch is applied, and 0 is returned.
			cursor.moveToFirst();
			cursorCount = cursor.getCount();
			while (!cursor.isAfterLast()) {
				String number = cursor.getString(cursor
						.getColumnIndex(Phone.NUMBER));
				String msisdnName = cursor.getString(cursor
						.getColumnIndex(Phone.LABEL));
				String rawId = cursor.getString(cursor
						.getColumnIndex("name_raw_contact_id"));
				String msisdn = TelcoPrefix.normalizeNumber(number, "62");
				TelcoPrefix prefix = TelcoPrefix.findByNumber(
						MatPulsaApps.getAppContext(), msisdn);
				Telco telco = null;
				if (prefix != null) {
					telco = Telco.findByTelcoId(prefix.telcoId + "");
				}
				if (telco != null) {
					if (telco.updateContact
							&& telco.active
							&& !telco.name.equals(msisdnName)) {
						ContentValues contentValues = new ContentValues(2);
						// Type 0 is the custom type, which makes the contacts app show the label
						// set below.
						contentValues.put(Phone.TYPE, "0");
						contentValues.put(Phone.LABEL, telco.name);
						// The match uses the raw number from the cursor, not the normalized one,
						// so it finds the stored data row.
						contentProviderOperations.add(ContentProviderOperation
								.newUpdate(android.provider.ContactsContract.Data.CONTENT_URI)
								.withSelection("name_raw_contact_id=? AND data1=?", new String[] {rawId, number})
								.withValues(contentValues).build());
						changedContacts++;
					} else {
						// Known-telco rows left unchanged are dropped from the count. With 10
						// rows, 3 updated, 4 unchanged and 3 unknown, 10 - 4 - 3 gives 3.
						cursorCount--;
					}
				} else if (prefix == null) {
					// Unknown numbers are grouped by their first five digits, or fewer if the
					// number is shorter, with each prefix kept once.
					String matchPrefix = msisdn.substring(0,
							Math.min(5, msisdn.length()));
					if (!prefixess.contains(matchPrefix)) {
						prefixess.add(matchPrefix);
					}
				}
				cursor.moveToNext();
				// Flushes at 499 queued updates or after the last row, so the final batch may be
				// empty.
				if (contentProviderOperations.size() == 499
						|| cursor.isAfterLast()) {
					resolver.applyBatch(ContactsContract.AUTHORITY,
							contentProviderOperations);
					contentProviderOperations.clear();
					contentProviderOperations = new ArrayList<ContentProviderOperation>();
				}
			}
		} catch (RemoteException e) {
			Mint.logEvent("RemoteException:" + e.getLocalizedMessage());
			return -3;
		} catch (OperationApplicationException e) {
			Mint.logEvent("OperationApplicationException:" + e.getLocalizedMessage());
			return -2;
		} catch (Exception e) {
			Mint.logEvent("error select first row " + e.getLocalizedMessage());
			return -1;
		} finally {
			if (cursor != null)
				cursor.close();
			// Runs even after an error return, so prefixes collected before a failure are still
			// reported.
			if (cursorCount != changedContacts) {
				final Context ctx = MatPulsaApps.getAppContext();
				if (prefixess.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("prefixes", prefixess);
					final Intent unkownPrefixService = new Intent(ctx,
							UnknownPrefixService.class);
					unkownPrefixService.putExtras(bundle);
					ctx.startService(unkownPrefixService);
				}
			}
		}
		// store the last update in UTC
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (prefs != null) {
				// Reached only when no exception occurred.
				lastUpdatedTime.setTime(System.currentTimeMillis());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("LASTCONTACTUPDATE", DateUtils.toUtcMillis(lastUpdatedTime
						.getTime()));
				editor.commit();
			}
		}
		return cursorCount - changedContacts;
	}
}
