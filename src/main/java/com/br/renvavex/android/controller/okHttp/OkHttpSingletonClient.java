/*
 * Keeps one OkHttpClient per process and rebuilds it whenever the certificate file in the app's
 * files folder changes. getRequestClient compares that file's lastModified with the value seen at
 * the last build. On a difference it builds a new client, whose TLS trusts a key store holding
 * just that certificate (made by trustManager); with no file it builds a plain client. Callers
 * should ask for the client on each request rather than keep it, or they will not get a rebuilt
 * one.
 */
package com.br.renvavex.android.controller.okHttp;

import android.app.Activity;

import com.br.renvavex.android.logic.Security.SecurityUtils;
import com.br.renvavex.android.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the gateway calls. Once the gateway's certificate is in the files
 * folder, https connections trust that certificate; the client is made again when the file
 * changes (SplashActivity and LoginActivity download it anew after a handshake failure).
 */
public class OkHttpSingletonClient {

	private static OkHttpClient client;
	/**
	 * lastModified of the file at the last build, or 0 for no file; -1 matches neither, so the
	 * first call always builds.
	 */
	private static long versaoCertificado = -1;

	public static synchronized OkHttpClient getRequestClient(Activity activity) {
		File certificado = new File(activity.getFilesDir(), SecurityUtils.NOME_CERTIFICADO);
		// 0 marks an absent file. A download renamed into place gets a new time, so the next call
		// builds a new client.
		long versao = certificado.exists() ? certificado.lastModified() : 0;
		if (client == null || versao != versaoCertificado) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			if (versao != 0) {
				try {
					X509TrustManager trustManager = trustManager(certificado);
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, new TrustManager[]{trustManager}, null);
					builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
				} catch (Exception e) {
					LogUtil.e("OkHttpSingletonClient", String.valueOf(e.getMessage()));
				}
			}
			client = builder.build();
			// Recorded after the build, so later calls reuse this client until the file's time
			// changes again.
			versaoCertificado = versao;
		}
		return client;
	}

	private static X509TrustManager trustManager(File certificado) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with nulls gives an empty key store, so the factory trusts only the entry added
		// below.
		keyStore.load(null, null);
		InputStream in = new FileInputStream(certificado);
		// The finally closes the stream even when the file does not parse as X.509.
		try {
			Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
			keyStore.setCertificateEntry("gateway", certificate);
		} finally {
			in.close();
		}
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		return (X509TrustManager) factory.getTrustManagers()[0];
	}
}
