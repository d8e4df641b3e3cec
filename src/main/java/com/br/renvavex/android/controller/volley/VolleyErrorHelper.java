package com.br.renvavex.android.controller.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.br.renvavex.android.R;

/**
 * Turns a transport error (a VolleyError, or the message of an OkHttp failure) into text for the
 * user.
 */
public class VolleyErrorHelper {

	public static String getMessage(Object error, Context context) {
		if (error instanceof TimeoutError || error instanceof NoConnectionError || error == null) {
			return context.getString(R.string.networking_error);
		}
		if (error instanceof VolleyError) {
			NetworkResponse response = ((VolleyError) error).networkResponse;
			if (response != null && response.data != null && response.data.length > 0) {
				return new String(response.data);
			}
			return context.getString(R.string.networking_error);
		}
		return error.toString();
	}
}
