package com.rensafen.matpulsa.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.model.WindowAccess;
import com.rensafen.matpulsa.utils.GsonRequest;
import com.rensafen.matpulsa.utils.GzipBase64Encoder;
import com.rensafen.matpulsa.utils.RequestQueueManager;
import com.splunk.mint.Mint;

import java.sql.Timestamp;
import java.util.List;

/**
 * The daily report: the windows opened since the last report go to the server, gzipped and in
 * base64, and are marked sent once it took them.
 */
public class WindowAccessAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		final List<WindowAccess> unsent = WindowAccess.loadUnsent(context);
		if (unsent.isEmpty())
			return;
		String report = GzipBase64Encoder.gzipBase64(WindowAccess.toJson(context, unsent));
		GsonRequest<Object> request = new GsonRequest<Object>(context.getString(R.string.server_url) + "windowaccess",
				Object.class, report,
				new Response.Listener<Object>() {
					@Override
					public void onResponse(Object response) {
						Timestamp now = new Timestamp(System.currentTimeMillis());
						for (WindowAccess access : unsent) {
							access.sent = now;
							access.save(context);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Mint.logEvent("window access report not sent: " + error);
					}
				});
		RequestQueueManager.getInstance(context).addToRequestQueue(request);
	}
}
