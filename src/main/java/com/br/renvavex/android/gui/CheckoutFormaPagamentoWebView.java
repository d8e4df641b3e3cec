/*
 * Loads the URL from the "urlCheckoutFormaPagamento" extra in a JavaScript-enabled WebView titled
 * with the "nomeTela" extra, and checks every navigation for a callback marker. A
 * "callbackmasterpass=" URL stores the text after the marker as the MasterPass card token, turns
 * the banner off for the session and in preferences, and closes with RESULT_OK. A
 * "callbackdebito=" URL returns the text after the marker in an extra. Any other URL loads in the
 * same WebView.
 */
package com.br.renvavex.android.gui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.SharedPreferencesUtil;

/**
 * Abre webView referente a página de processamento de pagamento para altenticar masterpass
 * ou para pagamento debito online
 */
public class CheckoutFormaPagamentoWebView extends AppCompatActivity{

	private WebView webview;
	private String url;
	private ProgressBar progressBar;
	/**
	 * Extra key under which the debit callback text goes back to the caller.
	 */
	private final String INTENT_MSG_KEY = "msgRetornoDebito";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_forma_pagamento_web_view);
		url = getIntent().getStringExtra("urlCheckoutFormaPagamento");
		String nomeTela = getIntent().getStringExtra("nomeTela");
		getSupportActionBar().setTitle(nomeTela);

		webview = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar_checkout);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.contains("callbackmasterpass=")) {
					// array[1] is the text after the first marker, e.g. "...?callbackdebito=ok"
					// gives "ok"; a URL ending in the marker splits into one piece, so the screen
					// stays open and the URL is not loaded.
					String[] array = url.split("callbackmasterpass=");
					if (array.length > 1) {
						AppSession.masterPassCard.setToken(array[1]);
						AppSession.bannerApp.setDecisaoExibeBannerNaSessaoAtual(false);
						SharedPreferencesUtil.setBooleanOnSharedPreferences("exibeBanner", false, getApplicationContext());
						setResult(RESULT_OK);
						finish();
					}
				} else if (url.contains("callbackdebito=")) {
					String[] array = url.split("callbackdebito=");
					if (array.length > 1) {
						Intent data = new Intent();
						data.putExtra(INTENT_MSG_KEY, array[1]);
						setResult(RESULT_OK, data);
						finish();
					}
				} else {
					view.loadUrl(url);
				}
				// Returning true keeps the WebView from navigating on its own, so every URL passes
				// through this method.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar hides after the first finished page and is never shown again.
				progressBar.setVisibility(ProgressBar.GONE);
			}
		});
	}

	// This method will be called when the user will tap on android
	// back button
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
