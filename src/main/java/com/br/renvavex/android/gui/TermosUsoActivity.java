/*
 * Shows the terms of use in a WebView that loads the URL kept in a string resource. A progress
 * overlay is shown meanwhile and is hidden by a delayed runnable, not by page-load events.
 */
package com.br.renvavex.android.gui;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.view.component.TransparentProgressDialog;

public class TermosUsoActivity extends AppCompatActivity {

    private TransparentProgressDialog transparentProgressDialog;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termos_uso);

        WebView webView = findViewById(R.id.webView);
        // JavaScript and zoom are enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("Cp1252");
        webView.loadUrl(getString(R.string.termo_de_uso)); // Link dos termos de uso definida em Strings

        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);

        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing())
                    transparentProgressDialog.dismiss();
            }
        };

        ativeLoad();
    }

    private void ativeLoad(){
        transparentProgressDialog.show();
        // 1000 * 5 = 5000 ms: the overlay goes away after five seconds whether or not the page has
        // finished loading.
        handler.postDelayed(runnable, 1000 * 5);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the 5 s: the overlay and its pending dismiss end with the screen.
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing())
            transparentProgressDialog.dismiss();
        super.onDestroy();
    }
}
