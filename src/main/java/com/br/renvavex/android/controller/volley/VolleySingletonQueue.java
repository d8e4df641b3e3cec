/*
 * Lazily holds a single Volley RequestQueue for the process; screens add requests through
 * getInstance(context).addToRequestQueue.
 */
package com.br.renvavex.android.controller.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app, made on the application context.
 */
public class VolleySingletonQueue {

	private static VolleySingletonQueue instance;
	private RequestQueue requestQueue;
	private final Context context;

	private VolleySingletonQueue(Context context) {
		// Only the application context is kept, so the static instance does not hold on to the
		// activity that first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized VolleySingletonQueue getInstance(Context context) {
		if (instance == null) {
			instance = new VolleySingletonQueue(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Made on first use rather than in the constructor.
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}
}
