/*
 * Runs the sign-up screen: it checks the form, confirms the phone number through an SMS code
 * dialog, registers the user with the web service, then logs the new user in and opens the home
 * screen. When the button is tapped, isValidForm gates the SMS dialog. The dialog calls
 * notificarValidacao with the code, which copies the form into AppSession.cadastroUsuario and
 * calls cadastrarUsuario. The registration response triggers a login request. The login response
 * fills AppSession.loggedUser, saves the credentials to preferences and starts HomeActivity. A web
 * service error dismisses the current dialog and shows an alert.
 */
package com.br.renvavex.android.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.User;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppConstantsComuns;
import com.br.renvavex.android.util.AppId;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Mask;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogInserirSMS;
import com.br.renvavex.android.view.component.DialogValidacao;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own click, checkbox, web service and SMS-dialog listener, so every callback below
 * branches on a view id or a request tag.
 */
public class NovoCadastroActivity extends AppCompatActivity implements View.OnClickListener, RequestCallBack, CompoundButton.OnCheckedChangeListener
        , DialogInserirSMS.NotificationSMS{


    private EditText editTextSenha;
    private EditText editTextEmail;
    private EditText editTextPhone;
    private EditText editTextCpf;
    private EditText editTextNome;
    private Button btnCadastrar;
    private CheckBox checkbox;

    private Handler handlerAnimation;
    private Runnable runnable;
    private TransparentProgressDialog transparentProgressDialog;

    /**
     * Updated only by onCheckedChanged, and read by isValidForm as the final gate before the SMS
     * dialog.
     */
    private boolean isCheckTermosChecked = false;
    private boolean isCheckAvisoChecked = false;
    /**
     * Stays empty until the SMS dialog delivers a code through notificarValidacao, and is then
     * sent as the seventh registration parameter.
     */
    private String codigoSMS = "";

    private TextView tViewTermos;
    /**
     * Rebuilt on every checkEmail call, so nothing depends on it being set beforehand.
     */
    private static Pattern patternEmail;
    /**
     * Replaced in onCreate by the "placa" intent extra, which NovoVeiculoActivity fills as plate,
     * vehicle type, vehicle name.
     */
    private String[] placaParams = {"", "", ""};
    private ImageButton popUpFortaleza;
    private ScrollView scroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_cadastro);

        handlerAnimation = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);
        // Dismisses the progress dialog when posted by ativarLoad, so a request that never answers
        // does not leave the screen blocked.
        runnable = new Runnable() {

            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        popUpFortaleza = (ImageButton) findViewById(R.id.popUpFortaleza);
        popUpFortaleza.setOnClickListener(this);
        scroll = (ScrollView) findViewById(R.id.scroll);
        // In builds other than the Fortaleza project, the popup is hidden and the form is shown at
        // once; in the Fortaleza project, the form appears only after the popup is tapped.
        if (!AppConstants.ID_PROJETO.equals(AppId.FORTALEZA.getId())) {
            popUpFortaleza.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);
        }

        placaParams = getIntent().getStringArrayExtra("placa");
        editTextSenha = (EditText) findViewById(R.id.editSenha);
        editTextEmail = (EditText) findViewById(R.id.editEmail);
        editTextPhone = (EditText) findViewById(R.id.editPhone);
        editTextCpf = (EditText) findViewById(R.id.editCpf);
        editTextNome = (EditText) findViewById(R.id.editNome);
        btnCadastrar = (Button) findViewById(R.id.btnCadastrar);
        checkbox = (CheckBox) findViewById(R.id.idCheckbox);
        tViewTermos = (TextView) findViewById(R.id.textViewTermos);

        // In the BH flavor, the password field is switched to masked text input.
        if(Util.isBhBuildFlavor()){
            editTextSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // The masks insert punctuation while the user types, so the field text keeps the mask
        // characters; tirarMask strips them before anything is sent to the server.
        editTextPhone.addTextChangedListener(Mask.insert("(##) #####-####", editTextPhone));
        editTextCpf.addTextChangedListener(Mask.insert("##.###.###/####-##", editTextCpf));
        btnCadastrar.setOnClickListener(this);
        checkbox.setOnCheckedChangeListener(this);
        tViewTermos.setOnClickListener(this);

        String nomeApp = getString(R.string.app_name);
        // The terms label is HTML with the app name filled into the string resource's format
        // placeholder.
        Spanned spannableString = Html.fromHtml(String.format(getString(R.string.tela_compra_aceitartermos), nomeApp));
        tViewTermos.setText(spannableString);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popUpFortaleza:
                popUpFortaleza.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
                break;
            case R.id.btnCadastrar:
                // Registration does not start here; it starts only when the SMS dialog reports a
                // code through notificarValidacao.
                if (isValidForm()) {
                    DialogInserirSMS d = DialogInserirSMS.newInstance(this, editTextPhone.getText().toString(), DialogInserirSMS.TipoSolicitacao.VALIDAR_CELULAR_CADASTRO, true);
                    d.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.textViewTermos:
                Intent openTermos = new Intent(NovoCadastroActivity.this, TermosUsoActivity.class);
                startActivity(openTermos);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the raw field text, masks included, in the shared session so the later callbacks can
     * read it after the form is left.
     */
    public void salvaUsuario() {
        String name = editTextNome.getText().toString();
        String cpfCnpj = editTextCpf.getText().toString();
        String phone = editTextPhone.getText().toString();
        String email = editTextEmail.getText().toString();
        String pass = editTextSenha.getText().toString();

        User temp = new User();
        temp.setName(name);
        temp.setCgccpf(cpfCnpj);
        temp.setCelPhoneNumber(phone);
        temp.setEmail(email);
        temp.setPassword(pass);
        AppSession.cadastroUsuario = temp;
    }

    /**
     * Reads the session copy made by salvaUsuario, not the edit fields, so salvaUsuario must run
     * first.
     */
    public void cadastrarUsuario() {
        User temp = AppSession.cadastroUsuario;
        String name = temp.getName();
        String email = temp.getEmail();
        String cgccpf = temp.getCgccpf();
        String password = temp.getPassword();
        String celphone = temp.getCelPhoneNumber();
        String typeVehicle = "";
        String placa = "";
        String description = "";

        // Only the Salvador flavor sends the plate, type and description from NovoVeiculoActivity;
        // other flavors send empty strings.
        if (Util.isSalvadorBuildFlavor()){
            placa = placaParams[0];
            typeVehicle = placaParams[1];
            description = placaParams[2];
        }

        // Only the name has its spaces encoded as %20. The document and phone are unmasked, for
        // example "(11) 98765-4321" becomes "11987654321".
        String[] params = {name.replaceAll(" ", "%20"), email, tirarMask(cgccpf), tirarMask(celphone), password, "3", codigoSMS, placa, typeVehicle, description};

        // The progress dialog is shown only when a request is actually sent.
        if (NetworkUtility.hasInternetConnection(this)) {
            ativarLoad();
            AppSession.webServiceController.cadastrarUsuario(params, this, this);
        } else {
            CompraUtil.emitirErroConexão(NovoCadastroActivity.this);
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String response) {
        if (tag.equalsIgnoreCase(MethodTagEnum.CADASTRAR_USUARIO.getDescription())) {
            String password = AppSession.cadastroUsuario.getPassword();
            // The login identifier depends on the flavor: BH uses the unmasked CPF/CNPJ, Salvador
            // uses the email, and the others use the unmasked phone.
            String[] params = new String[]{Util.isBhBuildFlavor()? tirarMask(AppSession.cadastroUsuario.getCgccpf()): Util.isSalvadorBuildFlavor() ? AppSession.cadastroUsuario.getEmail() : tirarMask(AppSession.cadastroUsuario.getCelPhoneNumber()), password};
            if (NetworkUtility.hasInternetConnection(this)) {
                AppSession.webServiceController.login(params, this, this);
            } else {
                CompraUtil.emitirErroConexão(NovoCadastroActivity.this);
            }
        } else if (tag.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {

            // After JSONParser.login handles the response, fields of AppSession.loggedUser are
            // overwritten from the registration data. The phone status is set to 1, and the
            // identifier field is chosen by the same flavor rule that built the login request.
            JSONParser.login(response, NovoCadastroActivity.this);
            AppSession.userRecentlylogged = true;
            AppSession.loggedUser.celPhoneNumberStatus = 1;
            if (Util.isBhBuildFlavor()) {
                AppSession.loggedUser.setCgccpf(AppSession.cadastroUsuario.cgccpf);
            }else if (Util.isSalvadorBuildFlavor()) {
                AppSession.loggedUser.setEmail(AppSession.cadastroUsuario.email);
            } else {
                AppSession.loggedUser.setCelPhoneNumber(AppSession.cadastroUsuario.celPhoneNumber);
            }
            AppSession.loggedUser.setPassword(AppSession.cadastroUsuario.password);
            // salvarLogin reads the identifier that was just set on loggedUser, so it must run
            // after the assignments above.
            salvarLogin();

            // Only the Fortaleza project marks that the home screen was reached from sign-up.
            if (AppConstants.ID_PROJETO.equalsIgnoreCase(AppId.FORTALEZA.getId())) {
                AppConstantsComuns.VEIO_DE_CADASTRO = true;
            }
            Intent intMain = new Intent(NovoCadastroActivity.this, HomeActivity.class);
            startActivity(intMain);
        }
    }

    @Override
    public void erroVolleyCallback(String tag, String message) {
        // Any open session dialog is closed and cleared first, so the alert replaces it instead of
        // stacking on top.
        if (AppSession.dialogAtual != null) {
            if (AppSession.dialogAtual.isVisible()) {
                AppSession.dialogAtual.dismiss();
            }
            AppSession.dialogAtual = null;
        }
        desativarLoad();
        // desativarLoad above also cancels the pending timeout, so the runnable does not fire
        // later.
        AppSession.dialogAtual = DialogAlerta.newInstance("Atenção", message, null);
        AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.idCheckbox:
                isCheckTermosChecked = isChecked;
                break;
            default:
                break;
        }
    }

    /**
     * Tests the fields in order and reports only the first failure. The failing case picks an
     * index into the erro_cadastro_passso2 string array, so those indices must stay in step with
     * that resource.
     */
    public boolean isValidForm() {

        String firstName = editTextNome.getText().toString();
        String cpf = editTextCpf.getText().toString();
        String phone = editTextPhone.getText().toString();
        String email = editTextEmail.getText().toString();
        // The "&" replacement applies only to this local copy for the length check; each "&"
        // counts as many characters, so "ab&" passes the six-character minimum.
        String senha = editTextSenha.getText().toString().replace("&", "#000000000000000#");
        // Stays -1 only when every check passes, but that branch returns true directly, so any
        // path reaching the dialog has a valid index.
        int isInvalido = -1;

        // verifica nome
        if (firstName.equalsIgnoreCase("") || firstName.length() > 150) {
            isInvalido = 0;
            // verifica cpf
        } else if (cpf.equalsIgnoreCase("") || cpf.length() < 11) {
            isInvalido = 9;
            // verifica celular
        } else if (phone.equalsIgnoreCase("") || phone.length() < 15) {
            // Fifteen characters is the length of a complete "(##) #####-####" mask, so any phone
            // shorter than a fully typed number is rejected.
            isInvalido = 8;
            // verifica email
        } else if (email.equalsIgnoreCase("")) {
            isInvalido = 10;
        } else if (!checkEmail(email)) {
            isInvalido = 11;
            // Verifica senha
        } else if (senha.equalsIgnoreCase("") || senha.length() < 6) {
            isInvalido = 3;
            // verifica checkbox concordo com termos
        } else if (!isCheckTermosChecked) {
            isInvalido = 7;
        } else {

            return true;
        }

        if (isInvalido != -1) {
            AppSession.dialogAtual = DialogValidacao.newInstance("Atenção!",
                    getResources().getStringArray(R.array.erro_cadastro_passso2)[isInvalido]);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
        }
        return false;
    }

    /**
     * Checks email.
     *
     * @param email the email
     * @return true, if successful e-mail
     */
    public boolean checkEmail(String email) {

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        patternEmail = Pattern.compile(EMAIL_PATTERN,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = patternEmail.matcher(email);
        return matcher.matches();
    }

    private void ativarLoad() {
        transparentProgressDialog.show();
        // Acts as a 100-second ceiling on the progress dialog; desativarLoad removes this pending
        // post.
        handlerAnimation.postDelayed(runnable, 100000L);
    }

    private void desativarLoad() {
        handlerAnimation.removeCallbacks(this.runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }


    /**
     * Saves the login identifier and password in the "user_celular" preferences. The key under
     * "login" follows the same flavor rule as the login request. Nothing is written when no user
     * is logged in.
     */
    private void salvarLogin() {

        SharedPreferences pref = getSharedPreferences("user_celular", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = pref.edit();

        if (AppSession.loggedUser != null) {
            if (Util.isBhBuildFlavor()) {
                prefsEditor.putString("login",AppSession.loggedUser.getCgccpf());
            }else if (Util.isSalvadorBuildFlavor()) {
                prefsEditor.putString("login",AppSession.loggedUser.getEmail());
            } else {
                prefsEditor.putString("login",AppSession.loggedUser.getCelPhoneNumber());
            }
            prefsEditor.putString("pass", AppSession.loggedUser.getPassword());
            prefsEditor.apply();
        }
    }


    /**
     * Removes dots, hyphens, slashes, parentheses and spaces; digits and any other characters are
     * kept.
     */
    public String tirarMask(String texto) {
        String result = texto.replaceAll("[.]", "");
        result = result.replaceAll("[-]", "");
        result = result.replaceAll("[/]", "");
        result = result.replaceAll("[(]", "");
        result = result.replaceAll(" ", "");
        result = result.replaceAll("[)]", "");
        return result;
    }

    @Override
    public void notificarValidacao(String code) {
        // The code must be stored before cadastrarUsuario builds its parameter array.
        codigoSMS = code;
        salvaUsuario();

        // Registration is sent only when no user is logged in yet.
        if (AppSession.loggedUser == null) {
            cadastrarUsuario();
        }
    }
}
