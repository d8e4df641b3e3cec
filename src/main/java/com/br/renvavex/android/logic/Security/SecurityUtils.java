package com.br.renvavex.android.logic.Security;

import android.app.Activity;
import android.content.ContentValues;
import android.util.Base64;

import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.DownloadListener;
import com.br.renvavex.android.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Container and certificate of the gateway calls. The container is the form query of the values
 * (key=value joined by &, each part URL-encoded) in URL-safe Base64 without padding, so it can go
 * into a URL or a form field as it is.
 */
public class SecurityUtils {

	public static final String NOME_CERTIFICADO = "android_CertificadoAppEParkValido.crt";

	public static String encryptWrapper(ContentValues values, Activity activity) {
		StringBuilder query = new StringBuilder();
		try {
			for (String key : values.keySet()) {
				String value = values.getAsString(key);
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
			return Base64.encodeToString(query.toString().getBytes("UTF-8"),
					Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e("SecurityUtils", e.getMessage());
			return null;
		}
	}

	/**
	 * Fetches the gateway's certificate into files/android_CertificadoAppEParkValido.crt on a
	 * background thread, then calls the listener once on the UI thread.
	 */
	public static void downloadCertificate(final Activity activity, final DownloadListener listener) {
		final File destino = new File(activity.getFilesDir(), NOME_CERTIFICADO);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean sucesso = false;
				try {
					URL url = new URL(String.format(AppConstants.URL_WS_GATEWAY, NOME_CERTIFICADO));
					HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
					conexao.setConnectTimeout(15000);
					conexao.setReadTimeout(15000);
					if (conexao.getResponseCode() == HttpURLConnection.HTTP_OK) {
						File temporario = new File(destino.getPath() + ".tmp");
						InputStream in = conexao.getInputStream();
						FileOutputStream out = new FileOutputStream(temporario);
						byte[] buffer = new byte[4096];
						int lidos;
						while ((lidos = in.read(buffer)) != -1) {
							out.write(buffer, 0, lidos);
						}
						out.close();
						in.close();
						sucesso = temporario.length() > 0 && temporario.renameTo(destino);
					}
					conexao.disconnect();
				} catch (Exception e) {
					LogUtil.e("SecurityUtils", String.valueOf(e.getMessage()));
				}
				final boolean resultado = sucesso;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (resultado) {
							listener.onSuccess();
						} else {
							listener.onError();
						}
					}
				});
			}
		}).start();
	}
}
