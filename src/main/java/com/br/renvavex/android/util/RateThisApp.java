/*
 * Decides when to ask for a store rating, keeping all of its state in the "rate_this_app"
 * preferences file. onStart, called once per launch, stamps the first-seen time and adds one to
 * the launch count. showRateDialogIfNeeded compares both with the current Config. Rating or
 * declining sets a flag that stops the dialog for good, while "later" restarts both counters.
 */
package com.br.renvavex.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.br.renvavex.android.R;

/**
 * Counts the app's launches and the days since it was installed; once both pass the criteria of
 * its Config, showRateDialogIfNeeded offers the app's store page, until the user rates it or
 * declines.
 */
public class RateThisApp {

	private static final String PREFS = "rate_this_app";
	private static final String KEY_INSTALADO_EM = "instaladoEm";
	private static final String KEY_LANCAMENTOS = "lancamentos";
	private static final String KEY_NAO_MOSTRAR = "naoMostrar";
	private static final long UM_DIA = 24L * 60 * 60 * 1000;

	/**
	 * Defaults to 7 days and 10 launches; init replaces it for the whole process.
	 */
	private static Config config = new Config(7, 10);

	public static class Config {
		private final int diasDesdeInstalacao;
		private final int lancamentos;

		public Config(int diasDesdeInstalacao, int lancamentos) {
			this.diasDesdeInstalacao = diasDesdeInstalacao;
			this.lancamentos = lancamentos;
		}
	}

	public static void init(Config novaConfig) {
		config = novaConfig;
	}

	public static void onStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (!prefs.contains(KEY_INSTALADO_EM)) {
			editor.putLong(KEY_INSTALADO_EM, System.currentTimeMillis());
		}
		editor.putInt(KEY_LANCAMENTOS, prefs.getInt(KEY_LANCAMENTOS, 0) + 1);
		editor.apply();
	}

	public static boolean showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// With no stamp yet, now is used, so the days test fails unless the Config asks for 0
		// days.
		long instaladoEm = prefs.getLong(KEY_INSTALADO_EM, System.currentTimeMillis());
		// The int days widen to long before multiplying, e.g. 7 * 86,400,000 gives 604,800,000 ms.
		// With the default Config, the 10th launch after day 7 shows the dialog, while the 9th
		// does not.
		boolean passouDias = System.currentTimeMillis() - instaladoEm >= config.diasDesdeInstalacao * UM_DIA;
		boolean passouLancamentos = prefs.getInt(KEY_LANCAMENTOS, 0) >= config.lancamentos;
		if (prefs.getBoolean(KEY_NAO_MOSTRAR, false) || !passouDias || !passouLancamentos) {
			return false;
		}
		// Needs an activity context to show a dialog. Closing it with back stores nothing, so the
		// next call shows it again.
		new AlertDialog.Builder(context)
				.setTitle(R.string.rate_titulo)
				.setMessage(R.string.rate_mensagem)
				.setPositiveButton(R.string.rate_avaliar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is written before the store is opened.
						prefs.edit().putBoolean(KEY_NAO_MOSTRAR, true).apply();
						abrirLoja(context);
					}
				})
				.setNeutralButton(R.string.rate_depois, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// counts again from now
						prefs.edit().putLong(KEY_INSTALADO_EM, System.currentTimeMillis()).putInt(KEY_LANCAMENTOS, 0).apply();
					}
				})
				.setNegativeButton(R.string.rate_nao, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_NAO_MOSTRAR, true).apply();
					}
				})
				.show();
		return true;
	}

	private static void abrirLoja(Context context) {
		String pacote = context.getPackageName();
		try {
			// The market scheme opens a store app; if no app handles it, the https page for the
			// same package is opened instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pacote)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + pacote)));
		}
	}
}
