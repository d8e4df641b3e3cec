/*
 * Runs the startup handshake. Every onResume downloads a certificate, and both download listener
 * callbacks then open a web service session. The session reply stores gateway methods in
 * AppSession. It then either logs in with credentials saved in the "user_celular" preferences or
 * routes to the first-use guide or the introduction screen, and finally checks Google Play
 * Services. The login reply leads to HomeActivity or LoginActivity. SSL handshake failures are
 * retried by deleting and re-downloading the certificate while sslConnectionAttempts is below 3.
 * That counter is shared by onResume, iniciarSessao and erroVolleyCallback.
 */
package com.br.renvavex.android.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.firebasemessaging.MyFirebaseMessagingService;
import com.br.renvavex.android.logic.Security.SecurityUtils;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.DownloadListener;
import com.br.renvavex.android.util.LogUtil;
import com.br.renvavex.android.util.RateThisApp;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import java.io.File;

public class SplashActivity extends AppCompatActivity implements RequestCallBack, DownloadListener {

    private AsyncTask<Void, Void, Void> at;
    private TransparentProgressDialog transparentProgressDialog;
    private Handler handler;
    private Runnable runnable;
    /**
     * Counts session starts since the last onResume. It is incremented in iniciarSessao, reset in
     * onResume and compared with 3 in erroVolleyCallback.
     */
    private int sslConnectionAttempts = 0;
    public static final int REQUEST_PLAY_SERVICES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler = new Handler();

        transparentProgressDialog = new TransparentProgressDialog(this);
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing())
                    transparentProgressDialog.dismiss();
            }
        };

        Intent intent = getIntent();

        // An intent carrying "Sair" set to true closes the splash at once and skips the
        // RateThisApp setup.
        if (intent.getBooleanExtra("Sair", false)) {
            finish();
        } else {
            RateThisApp.init(new RateThisApp.Config(2, 4));
        }
    }

    @Override
    public void onBackPressed() {
        // Returning without calling super makes the back key do nothing on this screen.
        return;
    }

    @Override
    public void onStart() {
        super.onStart();
        RateThisApp.onStart(this);
    }

    @Override
    public void retornoVolleyCallback(String methodTAG, String result) {

        SharedPreferences sharedPreferences = getSharedPreferences("user_celular",
                Context.MODE_PRIVATE);
        String login = "";

        // When "login" is empty, the older key is migrated. The BH flavor copies "cpf" and other
        // flavors copy "celular" into "login", then delete the old key, so later launches read
        // "login" directly. If the old key is missing too, login stays empty and the login step
        // below is skipped.
        if (sharedPreferences.getString("login", "").equalsIgnoreCase("")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (Util.isBhBuildFlavor()) {
                login = sharedPreferences.getString("cpf", "");
                editor.remove("cpf");
                editor.putString("login", login);

            } else {
                login = sharedPreferences.getString("celular", "");
                editor.remove("celular");
                editor.putString("login", login);
            }
            editor.apply();
        } else {
            login = sharedPreferences.getString("login", "");
        }

        // Outside the Salvador flavor, dots, dashes, slashes, parentheses and spaces are stripped
        // before use: "(11) 2345-6789" becomes "1123456789". The value stored in preferences is
        // not rewritten.
        if (!Util.isSalvadorBuildFlavor()) {
            login = login.replaceAll("[.]", "").replaceAll("[-]", "")
                    .replaceAll("[/]", "").replaceAll("[(]", "")
                    .replaceAll(" ", "").replaceAll("[)]", "");
        }
        String password = sharedPreferences.getString("pass", "");

        if (methodTAG.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())) {
            AppSession.sessionStarted = true;
            try {
                // The Gson target type is read from the current value's class inside the try. A
                // null value or a parse failure is therefore only logged, and the field keeps what
                // it held.
                AppSession.sessionGatewayMethods = new Gson().fromJson(result, AppSession.sessionGatewayMethods.getClass());
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), e.getMessage());
            }
            // Login needs both a saved login and a saved password. Otherwise the "isNotFirstUse"
            // flag chooses between the guide, which also finishes the splash, and the introduction
            // screen.
            if (!login.equals("") && !password.equals("")) {
                String[] credentials;

                credentials = new String[]{login, password};
                try {
                    AppSession.webServiceController.login(credentials, this, this);
                } catch (Exception e) {
                    LogUtil.e(getClass().getSimpleName(), e.getMessage());
                }
            } else {
                if (!SharedPreferencesUtil.getBooleanFromSharedPreferences("isNotFirstUse", getApplicationContext())) {
                    Intent intent = new Intent(this, GuideFirstUseActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, IntroducaoActivity.class);
                    startActivity(intent);
                }
            }
            // This runs after either branch, so every session reply triggers the Play Services
            // check.
            iniciarGooglePlayServices();
        } else if (methodTAG.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {
            JSONParser.login(result, this);
            AppSession.userRecentlylogged = true;
            // After the reply is parsed, a non-null AppSession.loggedUser together with both saved
            // values leads to HomeActivity, with the saved password set on the user. Anything else
            // opens LoginActivity.
            if (AppSession.loggedUser != null && !password.equals("") && !login.equals("")) {
                AppSession.loggedUser.setPassword(password);
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void erroVolleyCallback(String methodTAG, String result) {                                           // result recebe a mensagem de erro
        // Example trace: onResume sets the counter to 0 and downloads, which starts session 1.
        // Each SSL failure while the counter is below 3 deletes the stored certificate and
        // downloads again, which starts sessions 2 and 3. A failure after the third start shows
        // the alert, whose button finishes the activity. Any other error goes to
        // IntroducaoActivity.
        if (result.contains("SSLHandshakeException")) {
            if (sslConnectionAttempts < 3) {
                File certificado = new File(getFilesDir(), "android_CertificadoAppEParkValido.crt");
                if (certificado.exists())
                    certificado.delete();
                SecurityUtils.downloadCertificate(this, this);
            } else {
                AppSession.dialogAtual = DialogAlerta.newInstance("Atenção!", getString(R.string.ssl_certificate_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
            }
        } else {
            Intent intent = new Intent(this, IntroducaoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here gives each return to the foreground a fresh three attempts.
        sslConnectionAttempts = 0;
        SecurityUtils.downloadCertificate(this, this);
    }

    private void iniciarSessao() {
        // The increment comes before the request, so erroVolleyCallback compares a count that
        // includes this attempt.
        sslConnectionAttempts++;
        AppSession.webServiceController.startSessionEpark(this, this);
    }

    private void iniciarGooglePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        Intent mFirebaseIntentService;

        // A resolvable Play Services problem shows the library's error dialog, and cancelling it
        // closes the splash. An unresolvable one shows a toast and closes the splash. When the
        // services are available, the messaging service is started with "registrar" set to true.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                final Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, REQUEST_PLAY_SERVICES);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(this, "GCM NÃO SUPORTADO",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            mFirebaseIntentService = new Intent(this, MyFirebaseMessagingService.class);
            mFirebaseIntentService.putExtra("registrar", true);
            startService(mFirebaseIntentService);
        }
    }

    @Override
    public void onError() {
        // Both download outcomes start a session attempt, so a failed certificate download still
        // goes through iniciarSessao and its counter increment.
        iniciarSessao();
    }

    @Override
    public void onSuccess() {
        iniciarSessao();
    }
}
