/*
 * Sends a Volley POST whose body is the request object serialized by Gson. Only fields marked with
 * @Expose are serialized, and the response is read into them the same way. The reply is decoded
 * with the charset from its headers, parsed into the given class, and passed to the listener on
 * success.
 */
package com.rensafen.matpulsa.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Custom volley GSON request
 */
public final class GsonRequest<T> extends Request<T> {

	private final Gson gson;
	private final Object requestBody;
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Listener<T> listener;

	public GsonRequest(String url, Class<T> clazz, Object requestBody,
			Listener<T> listener, ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.clazz = clazz;
		this.headers = null;
		this.listener = listener;
		this.requestBody = requestBody;
		this.gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		// Uses a 20000 ms first timeout, 10 retries, and a backoff multiplier of 2. Volley grows
		// the timeout by its multiple each retry, so 20000 becomes 60000 and then 180000.
		setRetryPolicy(new DefaultRetryPolicy(
				(int) TimeUnit.MILLISECONDS.convert(20, TimeUnit.SECONDS), 10,
				2));
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError
			{
		// Headers is always null, so the default headers are sent.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	public final byte[] getBody()
	 {
		// Encodes the JSON with the platform default charset.
		return gson.toJson(requestBody).getBytes();
	}

	@Override
	protected final void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected final Response<T> parseNetworkResponse(
			NetworkResponse response) {
		// A bad charset and malformed JSON both reach the error listener as a ParseError.
		try {
			String json = new String(
					response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(
					gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}
}
