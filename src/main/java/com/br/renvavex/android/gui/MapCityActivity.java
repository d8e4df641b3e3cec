/*
 * Shows the city map web page in a WebView with JavaScript and zoom enabled, covered by a progress
 * overlay until the page finishes loading or 10 seconds pass. ativeLoad shows the overlay and
 * schedules runnable to dismiss it; desativarLoad removes that pending dismissal and closes the
 * overlay, and it is called from onPageFinished and from onDestroy.
 */
package com.br.renvavex.android.gui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.view.component.TransparentProgressDialog;

/**
 * Tela com o mapa da cidade.
 */
public class MapCityActivity extends AppCompatActivity {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private WebView webViewMapa;
    private Handler handler;
    private TransparentProgressDialog transparentProgressDialog;
    private Runnable runnable;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_city);

        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);
        runnable = new Runnable() {
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        webViewMapa = findViewById(R.id.webViewMapa);
        WebSettings settings = webViewMapa.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);

        // Used for pages that declare no encoding of their own.
        settings.setDefaultTextEncodingName("Cp1252");

        ativeLoad();

        webViewMapa.loadUrl("https://www.estacionamento-cidade.example/mapa/");
        webViewMapa.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView instead of being handed to another app;
                // returning true marks the navigation as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page, including followed links; a repeat call finds the overlay
                // already closed and only removes the runnable.
                desativarLoad();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Leaving before the page finished: the overlay and its pending dismiss end with the screen.
        desativarLoad();
        super.onDestroy();
    }

    private void ativeLoad() {
        transparentProgressDialog.show();
        handler.postDelayed(runnable, 10000);
    }

    private void desativarLoad() {
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

}
