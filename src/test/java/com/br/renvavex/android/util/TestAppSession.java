package com.br.renvavex.android.util;

import com.google.firebase.FirebaseApp;

import gateway.GatewayStub;

/**
 * The host's part before the app's own Application code runs, as on a device: Robolectric uses
 * this class in place of AppSession (its Test-prefixed name). It points the gateway address at the
 * stand-in (the URL given in -Dgateway.url, else a stand-in started here, a new one for each test)
 * and initialises Firebase as the on-device FirebaseInitProvider does.
 */
public class TestAppSession extends AppSession {

	public static GatewayStub gateway;

	@Override
	public void onCreate() {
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
}
