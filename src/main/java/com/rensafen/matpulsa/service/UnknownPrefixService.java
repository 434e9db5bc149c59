package com.rensafen.matpulsa.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.toolbox.RequestFuture;
import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.model.TelcoPrefix;
import com.rensafen.matpulsa.utils.GsonRequest;
import com.rensafen.matpulsa.utils.RequestQueueManager;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Asks the app's server for the telco of each prefix in the "prefixes" extra and keeps the
 * answers; a prefix the server does not know is kept with telco -1, so it is not asked again. A
 * prefix the server could not be asked about stays unknown.
 */
public class UnknownPrefixService extends IntentService {

	public UnknownPrefixService() {
		super("UnknownPrefixService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ArrayList<String> prefixes = intent.getStringArrayListExtra("prefixes");
		if (prefixes == null)
			return;
		for (String prefix : prefixes) {
			RequestFuture<Map> answer = RequestFuture.newFuture();
			RequestQueueManager.getInstance(this).addToRequestQueue(new GsonRequest<Map>(
					getString(R.string.server_url) + "prefix", Map.class,
					Collections.singletonMap("prefix", prefix), answer, answer));
			try {
				Object telcoId = answer.get(30, TimeUnit.SECONDS).get("telcoId");
				new TelcoPrefix(telcoId == null ? -1 : ((Number) telcoId).intValue(), prefix).save(this);
			} catch (Exception e) {
				Mint.logEvent("prefix " + prefix + " not looked up: " + e);
			}
		}
	}
}
