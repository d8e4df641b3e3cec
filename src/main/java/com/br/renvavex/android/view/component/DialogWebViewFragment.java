/*
 * Shows a banner page in a WebView inside a dialog that outside taps do not close, with a main
 * image button, a secondary button and a remind-later button. newInstance passes the three URLs
 * through the arguments Bundle. When a connection is available, a non-empty action URL starts a
 * background download of the icon, and the buttons appear only once the icon has been decoded and
 * stored in AppSession.bannerApp. An empty action URL hides the main button and shows the other
 * two at once. The main button opens CheckoutFormaPagamentoWebView, and the result of that screen
 * closes this dialog.
 */
package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.CheckoutFormaPagamentoWebView;
import com.br.renvavex.android.logic.Security.SecurityUtils;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DialogWebViewFragment extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private ImageButton mButtonOk;
    private Button mLembrarMaisTarde;
    private Button mSecondaryButton;
    private String urlBanner;
    private String urlIcon;
    private String urlActionButton;
    private WebView webView;
    private ProgressBar progressBar;
    private static final String PAGAMENTO_MASTERPASS= "1";
    /**
     * Matched in onActivityResult to close the dialog once the checkout screen returns.
     */
    private final int REQUEST_CODE_CAMPANHA_WEB_VIEW = 1;

    public static final DialogWebViewFragment newInstance(String urlBanner, String urlIcon, String urlActionButton) {
        DialogWebViewFragment f = new DialogWebViewFragment();
        Bundle bdl = new Bundle(2);
        bdl.putString("urlBanner", urlBanner);
        bdl.putString("urlIcon", urlIcon);
        bdl.putString("urlActionButton", urlActionButton);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_web_view, container, false);

        webView  = (WebView)v.findViewById(R.id.wb);
        progressBar = (ProgressBar)v.findViewById(R.id.progress_bar);
        mButtonOk = (ImageButton) v.findViewById(R.id.dialogBotaoPrincipal);
        mButtonOk.setOnClickListener(this);

        mSecondaryButton = (Button)v.findViewById(R.id.dialogBotaoSecundario);
        mSecondaryButton.setOnClickListener(this);

        mLembrarMaisTarde = (Button)v.findViewById(R.id.dialogBotaoLembrarMaisTarde);
        mLembrarMaisTarde.setOnClickListener(this);

        urlBanner = getArguments().getString("urlBanner");
        urlIcon = getArguments().getString("urlIcon");
        urlActionButton = getArguments().getString("urlActionButton");

        // Set before any page is loaded, so the banner page runs with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);

        // Offline, nothing is loaded or downloaded, and the buttons keep the visibility the layout
        // gives them.
        if (NetworkUtility.hasInternetConnection(getActivity()))
        {

            // A non-empty action URL means the main button is offered, but only after its icon has
            // arrived.
            if(urlActionButton.length() != 0){
				//Faz o download da imagem do icone para setar no botão principal da dialog.
                new DownloadImageButton(urlIcon).execute();
            }else{
                this.mButtonOk.setVisibility(Button.INVISIBLE);
                this.mSecondaryButton.setVisibility(Button.VISIBLE);
                this.mLembrarMaisTarde.setVisibility(Button.VISIBLE);

            }


                webView.loadUrl(urlBanner);
                // Links followed inside the banner load in this same WebView, and the progress bar
                // is hidden once a page finishes.
                webView.setWebViewClient(new WebViewClient(){
                    public boolean shouldOverrideUrlLoading(WebView view, String url){
                        view.loadUrl(url);
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);


                        progressBar.setVisibility(View.GONE);

                    }
                });

        }

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog are ignored, so the user has to pick one of the buttons.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The secondary button has no break. After storing exibeBanner = false it falls
            // through to the remind-later steps, which clear the banner decision for this session
            // and dismiss the dialog.
            case R.id.dialogBotaoSecundario:
                //Seta a variável de sharedpreferences para false, para não exibir mais o banner.
                SharedPreferencesUtil.setBooleanOnSharedPreferences("exibeBanner",false,getActivity());
            case R.id.dialogBotaoLembrarMaisTarde:
                AppSession.bannerApp.setDecisaoExibeBannerNaSessaoAtual(false);
                dialog.dismiss();
                break;
            // Does not dismiss: the dialog stays open under the checkout screen until
            // onActivityResult receives REQUEST_CODE_CAMPANHA_WEB_VIEW.
            case R.id.dialogBotaoPrincipal:
                AppSession.bannerApp.setDecisaoExibeBannerNaSessaoAtual(false);
                Intent intent = new Intent(getActivity(), CheckoutFormaPagamentoWebView.class);
                // The checkout URL is urlActionButton with the output of
                // retornaParametrosContainer appended directly, with no separator added here.
                intent.putExtra("urlCheckoutFormaPagamento", urlActionButton + retornaParametrosContainer());
                intent.putExtra("nomeTela", "MASTERPASS");
                startActivityForResult(intent, REQUEST_CODE_CAMPANHA_WEB_VIEW);
        }

    }

    /**
     * Fetches the icon bytes off the main thread from the URL given to the constructor; the
     * parameters of execute() are ignored.
     */
    private class DownloadImageButton extends AsyncTask<String, Void, byte[]> {

        public final String mUrl;

        public DownloadImageButton(String url)
        {
            mUrl = url;
        }

        @Override
        protected byte[] doInBackground(final String... params) {

            try {
                final URL url = new URL(mUrl);

                InputStream is = url.openStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                // Copies the stream in 16 KB chunks until read returns -1, so the whole image is
                // in memory before decoding.
                byte[] byteChunk = new byte[1024 * 16]; // 16 KB
                int n;

                while ( (n = is.read(byteChunk, 0, byteChunk.length)) != -1 )
                {
                    os.write(byteChunk, 0, n);
                }

                os.flush();

                return os.toByteArray();

            }

            // Em caso de falha a tarefa é cancelada, então onPostExecute não é chamado.
            catch (final IOException e) {
                e.printStackTrace();

                this.cancel(true);
                return null;
            }
        }

        @Override
        protected void onPostExecute(final byte[] pictureBytes) {
            // Runs on the main thread. decodeByteArray returns null for bytes that are not an
            // image, and in that case the buttons stay hidden.
            final Bitmap image = BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length);

            // isAdded guards against the fragment having left its activity while the download ran,
            // since getActivity is used next.
            if (image != null && isAdded()) {

                //guarda o icone na sessão.
                AppSession.bannerApp.setIconBitmap(new BitmapDrawable(getActivity().getResources(), image));
                // The buttons are revealed only now, so the main button never shows without its
                // icon.
                mButtonOk.setVisibility(ImageButton.VISIBLE);
                mSecondaryButton.setVisibility(Button.VISIBLE);
                mLembrarMaisTarde.setVisibility(Button.VISIBLE);
                setButtonBackground();
            }
        }
    }

    /**
     * Puts globalID, the device code and the project id into a ContentValues and returns what
     * SecurityUtils.encryptWrapper makes of them; AppSession.loggedUser must already be set.
     */
    private String retornaParametrosContainer() {
        ContentValues values = new ContentValues();
        values.put("globalID", AppSession.loggedUser.getGlobalId());
        values.put("aparelho", AppConstants.CODIGO_APARELHO);
        values.put("idProjeto", AppConstants.ID_PROJETO);

        return SecurityUtils.encryptWrapper(values, getActivity());

    }

    /**
     * Uses the icon kept in the session, through setBackgroundDrawable below version 16 and
     * setBackground from 16 on.
     */
    private void setButtonBackground()
    {
        // With no icon stored, the button keeps its layout background.
        if (AppSession.bannerApp.getIconBitmap() != null)
        {
            if( !Util.isAndroidVersionGreaterOrEqual( Build.VERSION_CODES.JELLY_BEAN)) {
                mButtonOk.setBackgroundDrawable(AppSession.bannerApp.getIconBitmap());
            } else {
                mButtonOk.setBackground(AppSession.bannerApp.getIconBitmap());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, cancel included, closes the banner dialog.
        if(requestCode == REQUEST_CODE_CAMPANHA_WEB_VIEW)
            dialog.dismiss();
    }

}
