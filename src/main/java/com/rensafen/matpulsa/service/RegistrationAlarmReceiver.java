package com.rensafen.matpulsa.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.model.DeviceInfo;
import com.rensafen.matpulsa.utils.AlarmScheduler;
import com.rensafen.matpulsa.utils.GsonRequest;
import com.rensafen.matpulsa.utils.RequestQueueManager;
import com.rensafen.matpulsa.utils.SimDeviceIds;
import com.rensafen.matpulsa.utils.SimInfo;

/**
 * Registers the device with the app's server and stores the phone id it gives. While the server
 * cannot be reached it tries again, a minute later for each failure since the app started.
 */
public class RegistrationAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		final DeviceInfo device = new DeviceInfo(context, SimDeviceIds.getInstance(context), SimInfo.getInstance(context));
		GsonRequest<DeviceInfo> request = new GsonRequest<DeviceInfo>(context.getString(R.string.server_url) + "register",
				DeviceInfo.class, device,
				new Response.Listener<DeviceInfo>() {
					@Override
					public void onResponse(DeviceInfo response) {
						device.id = response.id;
						device.savePhoneId();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						SharedPreferences prefs = context.getSharedPreferences("MatPulsaPrefs", Context.MODE_PRIVATE);
						int failures = prefs.getInt("VolleyRequestMultiplier", 0) + 1;
						prefs.edit().putInt("VolleyRequestMultiplier", failures).commit();
						AlarmScheduler.getInstance(context).scheduleAlarm(60000L * failures);
					}
				});
		RequestQueueManager.getInstance(context).addToRequestQueue(request);
	}
}
