package com.br.renvavex.android.util;

import android.app.Activity;
import android.os.Handler;

import com.br.renvavex.android.controller.okHttp.OkHttpController;
import com.br.renvavex.android.controller.okHttp.OkHttpSingletonClient;
import com.google.firebase.FirebaseApp;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import gateway.GatewayStub;

/**
 * The host's part before the app's own Application code runs, as on a device: Robolectric uses
 * this class in place of AppSession (its Test-prefixed name). It points the gateway address at the
 * stand-in (the URL given in -Dgateway.url, else a stand-in started here, a new one for each test)
 * and initialises Firebase as the on-device FirebaseInitProvider does.
 */
public class TestAppSession extends AppSession {

	public static GatewayStub gateway;

	/** AppSession's static fields as the class first loaded them: each test starts a fresh process. */
	private static Map<Field, Object> inicio;

	@Override
	public void onCreate() {
		try {
			if (inicio == null) {
				inicio = new HashMap<>();
				for (Field f : AppSession.class.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						inicio.put(f, f.get(null));
					}
				}
			}
			for (Map.Entry<Field, Object> e : inicio.entrySet()) {
				e.getKey().set(null, e.getValue());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		esquecerChamadasAnteriores();
		String url = System.getProperty("gateway.url");
		if (url == null) {
			if (gateway != null) {
				gateway.stop();
			}
			gateway = GatewayStub.start(0);
			url = "http://127.0.0.1:" + gateway.port() + "/%s";
		}
		AppConstants.URL_WS_GATEWAY = url;
		FirebaseApp.clearInstancesForTest();
		FirebaseApp.initializeApp(this);
		super.onCreate();
	}

	/**
	 * The previous test's gateway calls end with it: their replies (posted through the last
	 * requesting activity, OkHttpController.mActivity) never reach this new process.
	 */
	private static void esquecerChamadasAnteriores() {
		OkHttpClient cliente = ReflectionHelpers.getStaticField(OkHttpSingletonClient.class, "client");
		if (cliente == null) {
			return;
		}
		cliente.dispatcher().cancelAll();
		long limite = System.currentTimeMillis() + 5000;
		while (cliente.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < limite) {
			Thread.yield();
		}
		Activity ultima = ReflectionHelpers.getStaticField(OkHttpController.class, "mActivity");
		if (ultima != null) {
			((Handler) ReflectionHelpers.getField(ultima, "mHandler")).removeCallbacksAndMessages(null);
		}
	}
}
