/*
 * Shows the page at R.string.comoFuncionaActivityURL in a JavaScript-enabled WebView, keeping
 * every followed link inside it. A TransparentProgressDialog covers the load; it opens before
 * loading and closes when any page finishes, when the 30-second handler fallback fires, or when
 * the screen is destroyed.
 */
package com.br.renvavex.android.gui;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.view.component.TransparentProgressDialog;

public class ComoFuncionaActivity extends AppCompatActivity {

	private WebView webview;
	private TransparentProgressDialog transparentProgressDialog;
	private Handler handlerAnimation;
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_como_funciona);

		handlerAnimation = new Handler();
		transparentProgressDialog = new TransparentProgressDialog(this);

		// Fallback that closes the overlay if no page finish arrives within the delay.
		runnable = new Runnable() {

			@Override
			public void run() {
				if (transparentProgressDialog.isShowing()) {
					transparentProgressDialog.dismiss();
				}

			}
		};

		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		ativarLoad();
		webview.loadUrl(getString(R.string.comoFuncionaActivityURL));
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link loads in this WebView rather than being handed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				// Runs for every finished page, including later link navigations; the isShowing
				// check makes repeat calls do nothing.
				desativarLoad();
			}
		});

	}

	/**
	 * This method will be called when the user will tap on android
	 * back button
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Leaving before the page finished: the overlay and its pending dismiss end with the screen.
		desativarLoad();
		super.onDestroy();
	}

	private void ativarLoad() {
		transparentProgressDialog.show();
		// 30000 ms is 30 seconds before the fallback closes the overlay.
		handlerAnimation.postDelayed(runnable, 30000);
	}

	private void desativarLoad() {
		// Removing the pending runnable first stops it from firing after the overlay has already
		// closed or the activity is gone.
		handlerAnimation.removeCallbacks(runnable);
		if (transparentProgressDialog.isShowing()) {
			transparentProgressDialog.dismiss();
		}
	}

}
