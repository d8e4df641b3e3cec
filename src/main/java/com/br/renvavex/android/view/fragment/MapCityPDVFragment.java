/*
 * Shows a city map web page in a WebView with JavaScript and zoom enabled. A progress dialog
 * covers loading until onPageFinished closes it, or until a runnable does after 10 seconds. Links
 * followed inside the page open in the same WebView. The host must be a HomeActivity and the
 * fragment must come from newInstance, since onAttach reads the section number from its arguments.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.view.component.TransparentProgressDialog;

public class MapCityPDVFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private WebView webViewMapa;
    /**
     * Runs the dismiss runnable on the UI thread, because it is created in onCreateView.
     */
    private Handler handler;
    private Runnable runnable;
    private TransparentProgressDialog transparentProgressDialog;

    public static MapCityPDVFragment newInstance(int sectionNumber) {

        MapCityPDVFragment fragment = new MapCityPDVFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_map_city, container, false);
        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(getContext());
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };
        webViewMapa = (WebView) rootView.findViewById(R.id.webViewMapa);

        WebSettings webSettings = webViewMapa.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Used only for pages that do not declare their own text encoding.
        webSettings.setDefaultTextEncodingName("Cp1252");

        // Shown before loadUrl so the whole first load is covered.
        ativeLoad();
        webViewMapa.loadUrl("https://www.city-parking.example/mapa/");

        webViewMapa.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps navigation inside this WebView instead of passing the URL to another app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // May fire for every page loaded, including followed links; closing an already
                // hidden dialog does nothing.
                desativarLoad();
            }
        });

        return rootView;
    }

    private void ativeLoad() {
        transparentProgressDialog.show();
        // Fallback close after 10000 ms in case the page never finishes loading.
        handler.postDelayed(runnable, 10000);
    }
    private void desativarLoad() {
        // Cancels the pending timeout so it cannot close a dialog shown again later.
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }
}
