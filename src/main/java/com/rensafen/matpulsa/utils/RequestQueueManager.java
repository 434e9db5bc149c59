/*
 * Holds one Volley request queue for the app, created lazily through a synchronized singleton
 * accessor.
 */
package com.rensafen.matpulsa.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class RequestQueueManager {
	private static RequestQueueManager instance;
	private RequestQueue requestQueue;
	private Context context;

	private RequestQueueManager(Context context) {
		this.context = context;
		requestQueue = getRequestQueue();

	}

	public static synchronized RequestQueueManager getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used. The queue is built from its application
			// context, and later contexts are ignored.
			instance = new RequestQueueManager(context);
		}
		return instance;

	}

	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context
					.getApplicationContext());
		}
		return requestQueue;
	}

	public final <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}
}
