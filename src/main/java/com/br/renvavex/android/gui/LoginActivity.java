/*
 * Signs a user in through a single identifier field whose meaning depends on the build flavor: a
 * masked document number, an email address, or a masked phone number. The login button validates
 * the form and then either logs in directly or first opens a server session; the SESSAO reply in
 * retornoVolleyCallback then sends the login. The login reply is parsed into
 * AppSession.loggedUser, the credentials are stored in SharedPreferences and HomeActivity is
 * started. ativeLoad and desativarLoad lock and unlock the form around requests. SSL handshake
 * failures trigger a certificate download and a new session, up to a retry limit counted since the
 * last onResume.
 */
package com.br.renvavex.android.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.controller.volley.VolleySingletonQueue;
import com.br.renvavex.android.logic.Security.SecurityUtils;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.DownloadListener;
import com.br.renvavex.android.util.Mask;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogValidacao;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.ObServiceCadastro;
import com.br.renvavex.android.view.observice.RequestCallBack;
import com.google.gson.Gson;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, RequestCallBack, ObServiceCadastro, DownloadListener {

    // Elementos da Tela de Login
    private ImageView icon_login;
    private TransparentProgressDialog transparentProgressDialog;
    private Handler handler;
    private Runnable runnable;
    private EditText editTextCelular;
    private EditText editTextPassword;
    private Button buttonEsqueciMinhaSenha, buttonLogin, btnDuvidas;
    /**
     * flagCpf and flagSenha record whether each field passed the length checks in isValidarForm;
     * isFlags enables the login button only when both are true.
     */
    private boolean flagCpf = false;
    private boolean flagSenha;
    private boolean isConclui;
    private Context context;
    /**
     * True while a request is pending; onOptionsItemSelected consumes menu and home presses while
     * it is set.
     */
    private boolean bloqueioTela = false;
    /**
     * Counts session starts since the last onResume; erroVolleyCallback stops retrying SSL
     * failures once this reaches 5.
     */
    private int sslConnectionAttempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Util.setActionBar(this, getSupportActionBar(), getString(R.string.title_activity_login));
        UserDeviceIdUtil.checkPermissaoIMEI(this);
        context = getApplicationContext();
        inicializarComponentes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sslConnectionAttempts = 0;
    }

    private void inicializarComponentes() {

        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);
        // Timeout fallback scheduled by ativeLoad: it only hides the progress dialog, and the
        // fields stay disabled until desativarLoad runs.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        icon_login = (ImageView) findViewById(R.id.icon_login);
        editTextCelular = (EditText) findViewById(R.id.editTextCelular);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonEsqueciMinhaSenha = (Button) findViewById(R.id.btEsqueceuSenhaLogin);

        if (Util.isCETSPBuildFlavor()) {
            findViewById(R.id.login_logo).setVisibility(View.INVISIBLE);
        }


        if (Util.isBhBuildFlavor()) {

            icon_login.setImageResource(R.drawable.ico_person_login);
            // The mask puts typed digits into the # positions; isCheckForm and efetuarLogin strip
            // the punctuation again before validating and sending.
            editTextCelular.addTextChangedListener(Mask.insert("##.###.###/####-##", editTextCelular));
            editTextCelular.setEms(10);
            editTextCelular.setHint(R.string.editar_perfil_hint_cpf);
            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            // The 0 passed here matches the identifier case (type 0) of isValidarForm.
            editTextCelular.addTextChangedListener(Util.wrapperEditText(0, this));

        } else if (Util.isSalvadorBuildFlavor()) {

            icon_login.setImageResource(R.drawable.ic_email);
            editTextCelular.setHint(R.string.text_hint_edit_text_email);
            // This flavor has no mask and no length watcher; the email is checked only on submit,
            // by checkEmail.
            editTextCelular.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        } else {

            icon_login.setImageResource(R.drawable.ico_cel_cadastro);
            // Phone mask with a two-digit area code, stripped back to digits before validation.
            editTextCelular.addTextChangedListener(Mask.insert("(##) #####-####", editTextCelular));
            editTextCelular.setEms(10);
            editTextCelular.addTextChangedListener(Util.wrapperEditText(0, this));

        }

        buttonLogin.setOnClickListener(this);
        buttonEsqueciMinhaSenha.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.btn_duvidas) {
            startActivity(new Intent(this, SobreActivity.class));

        } else if (i == R.id.buttonLogin) {

            // A login request is sent here only once AppSession.sessionStarted is true; otherwise
            // iniciarSessao runs first and the SESSAO reply calls efetuarLogin.
            if (isCheckForm()) {
                if (Util.isSalvadorBuildFlavor()) {
                    String emailTyped = editTextCelular.getText().toString();
                    // Verifica se o id passado é um email valido
                    if (checkEmail(emailTyped)) {
                        if (AppSession.sessionStarted == true) {
                            ativeLoad();
                            efetuarLogin();
                        } else {
                            iniciarSessao();
                        }
                    } else {
                        AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog_erro), getString(R.string.text_erro_dados_inseridos));
                        AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
                    }
                } else {
                    if (AppSession.sessionStarted == true) {
                        ativeLoad();
                        efetuarLogin();
                    } else {
                        iniciarSessao();
                    }
                }
            }
        } else if (i == R.id.btEsqueceuSenhaLogin) {
            Intent intentEsqueci = new Intent(this, EsqueciMinhaSenhaActivity.class);
            intentEsqueci.putExtra("flagActivity", "login");
            startActivity(intentEsqueci);
        }
    }

    //Verificação do Email
    public boolean checkEmail(String email) {

        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();

    }

    public boolean isCheckForm() {

        String celular = editTextCelular.getText().toString();
        String senha = editTextPassword.getText().toString();

        // Strips the mask punctuation, so (11) 98765-4321 becomes 11987654321, which is 11
        // characters.
        String celularClean = celular.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");
        // validarLogin returns -1 for valid input, and any other value is treated as an error
        // below.
        int errorResult = AppSession.validarLogin(celularClean, senha);
        // Flavor length floors override validarLogin: the document flavor needs more than 10
        // characters and the phone flavor more than 9, while the email flavor relies on
        // validarLogin alone. Setting 0 turns a short entry into an error.
        if (Util.isBhBuildFlavor() && (celularClean.length() <= 10)) {
            errorResult = 0;
        } else if (!Util.isBhBuildFlavor() && !Util.isSalvadorBuildFlavor() && (celularClean.length() <= 9)) {
            errorResult = 0;
        }

        if (errorResult != -1) {
            AppSession.dialogAtual = DialogAlerta.newInstance("Login", getString(R.string.text_erro_dados_inseridos), null);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
            return false;
        }

        return true;

    }

    private void desativarLoad() {

        bloqueioTela = false;
        editTextCelular.setEnabled(true);
        editTextPassword.setEnabled(true);
        buttonLogin.setEnabled(true);
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }

    }

    private void ativeLoad() {

        // Locks the form so a second submit can't start while a request is pending; the 50000 ms
        // fallback only hides the dialog.
        bloqueioTela = true;
        editTextCelular.setEnabled(false);
        editTextPassword.setEnabled(false);
        buttonLogin.setEnabled(false);
        transparentProgressDialog.show();
        handler.postDelayed(runnable, 50000);

    }

    private void efetuarLogin() {

        String celular;
        if (Util.isBhBuildFlavor()) {
            // Each & is replaced by a fixed token string before the value is sent.
            celular = editTextCelular.getText().toString().replace("&", "#000000000000000#");
        } else {
            celular = editTextCelular.getText().toString();
        }

        // The document and phone flavors send digits only; the email flavor sends the text
        // unchanged.
        String celularCpf = !Util.isSalvadorBuildFlavor() ? celular.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "") : celular;
        String senha = editTextPassword.getText().toString();
        String[] userData = {celularCpf, senha};
        // Stored credentials are cleared before the request, so a failed login leaves none saved;
        // salvarLogin writes them again only once AppSession.loggedUser is set.
        SharedPreferences sharedPref = getSharedPreferences("user_celular", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (Util.isBhBuildFlavor()) {
            editor.remove("cpf");
        } else {
            editor.remove("celular");
        }
        editor.remove("login");
        editor.remove("pass");
        editor.apply();

        // Clears the previous session user before the login reply fills in a new one.
        AppSession.logout();
        AppSession.webServiceController.login(userData, this, this);

    }

    private void iniciarSessao() {

        // Called for its side effect of creating the shared request queue with the application
        // context; the returned instance is not kept.
        VolleySingletonQueue.getInstance(getApplicationContext());
        // The count rises before the request is sent, so the first SSL failure sees 1.
        sslConnectionAttempts++;
        AppSession.webServiceController.startSessionEpark(this, this);

    }

    public void isValidarForm(String texto, int tipo) {
        switch (tipo) {

            case 0: //CPF OU CELULAR
                // Uses the same stripping as isCheckForm and the same length rule: more than 10
                // characters for the document flavor, more than 9 otherwise.
                String celularClean = texto.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");
                if (Util.isBhBuildFlavor()) {
                    this.flagCpf = celularClean.length() > 10;
                } else {
                    this.flagCpf = celularClean.length() > 9;
                }
                break;
            case 1: // PASSWORD

                // The password needs at least 3 characters to count as filled.
                this.flagSenha = texto.length() > 2;
                break;
        }

        isFlags();
    }

    private boolean isFlags() {
        if (flagCpf && flagSenha) {
            isConclui = true;

            // Enables or disables the button with a fade from AppSession's shared animations;
            // isConclui mirrors the combined result.
            buttonLogin.startAnimation(AppSession.alphaUp);
            buttonLogin.setEnabled(true);
        } else {
            isConclui = false;
            buttonLogin.startAnimation(AppSession.alphaDow);
            buttonLogin.setEnabled(false);
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // While a request locks the screen, the home press is consumed without closing the
                // screen; otherwise result code 1000 goes back to the caller.
                if (!bloqueioTela) {
                    setResult(1000);
                    finish();
                }
                return true;
            default:
                // Enquanto a tela está bloqueada, nenhum item do menu é tratado
                if (bloqueioTela) {
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void retornoVolleyCallback(String metodo, String jsonRetorno) {

        if (metodo.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())) {
            AppSession.sessionStarted = true;
            // Gson decodes into the runtime class of the current AppSession.sessionGatewayMethods,
            // so that field must already hold a non-null value.
            AppSession.sessionGatewayMethods = new Gson().fromJson(jsonRetorno, AppSession.sessionGatewayMethods.getClass());
            efetuarLogin();
        } else if (metodo.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {
            JSONParser.login(jsonRetorno,this);
            AppSession.userRecentlylogged = true;
            // treatmentReturn checks AppSession.loggedUser after parsing and stays on this screen
            // when it is null.
            treatmentReturn();
            desativarLoad();

        }

    }

    private void treatmentReturn() {
        // With no logged user the screen stays open, and no message is shown here.
        if (AppSession.loggedUser != null) {
            AppSession.loadImageFromStorage();
            if (Util.isBhBuildFlavor()) {
                // Stores the identifier as typed, mask punctuation included, unlike the stripped
                // value that efetuarLogin sends.
                AppSession.loggedUser.setCgccpf(editTextCelular.getText().toString());
            } else if (Util.isSalvadorBuildFlavor()) {
                AppSession.loggedUser.setEmail(editTextCelular.getText().toString());
            } else {
                AppSession.loggedUser.setCelPhoneNumber(editTextCelular.getText().toString());
            }
            AppSession.loggedUser.setPassword(editTextPassword.getText().toString());
            AppSession.loggedUser.setLogado(1);
            salvarLogin();
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
            // finish removes the login screen, so going back from HomeActivity does not return
            // here.
            finish();
        }
    }

    @Override
    public void erroVolleyCallback(String metodo, String erro) {

        // An exact match on the gateway failure body; resetting the session flag makes the next
        // submit start a new session.
        if (erro.equals("{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}")) {
            AppSession.sessionStarted = false;

            AppSession.dialogAtual = DialogAlerta.newInstance(metodo, "Erro no servidor", null);
            // commitAllowingStateLoss lets the alert be added even after the activity state was
            // saved, where DialogFragment.show would throw.
            getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
        } else if (erro.contains("SSLHandshakeException") || erro.equals("containerError")) {
            AppSession.sessionStarted = false;
            // Trace: the count is 1 after the first session start. Each failure below 5 deletes
            // the cached certificate and downloads a new one, and the listener then calls
            // iniciarSessao, which raises the count. The failure seen at 5 shows the alert, whose
            // button closes the screen.
            if (sslConnectionAttempts < 5) {
                File certificate = new File(getFilesDir(), "android_CertificadoAppEParkValido.crt");
                if (certificate.exists()) {
                    certificate.delete();
                }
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
            AppSession.dialogAtual = DialogAlerta.newInstance("Login", erro, null);
            getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
        }

        // Runs after every error branch, re-enabling the form and cancelling the dialog timeout.
        desativarLoad();
    }

    private void salvarLogin() {

        SharedPreferences sharedPref = getSharedPreferences("user_celular", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (AppSession.loggedUser != null) {
            // Saves the fields as typed under login and pass, the same keys that efetuarLogin
            // clears.
            editor.putString("login", editTextCelular.getText().toString());
            editor.putString("pass", editTextPassword.getText().toString());
            editor.apply();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Also saves on every stop, but only while AppSession.loggedUser is set.
        salvarLogin();

    }

    @Override
    public void notificacaoCadastro(String texto, int codigo) {

    }

    /**
     * Download listener: success and failure both retry the session, so the attempt limit in
     * erroVolleyCallback is what ends the loop.
     */
    @Override
    public void onError() {
        iniciarSessao();
    }

    @Override
    public void onSuccess() {
        iniciarSessao();
    }
}
