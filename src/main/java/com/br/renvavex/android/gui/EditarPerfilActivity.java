/*
 * Edits the signed-in user's profile: onCreate binds the fields, applies input masks and fills
 * them from AppSession.loggedUser, and clicks then drive photo capture, saving, phone validation
 * through an SMS dialog and email validation. Saving and email validation show a progress dialog
 * via ativeLoad and call AppSession.webServiceController with this activity as callback;
 * retornoVolleyCallback or erroVolleyCallback later hides it via desativarLoad, and a 50 second
 * Runnable on the same Handler hides it if no answer arrives. Successful updates are copied into
 * SharedPreferences, the navigation drawer labels and the status icons, which
 * setScreenForUserStatus recomputes from the session user on every resume.
 */
package com.br.renvavex.android.gui;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.br.renvavex.android.R;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Mask;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogInserirSMS;
import com.makeramen.roundedimageview.RoundedImageView;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.fragment.NavigationDrawerFragment;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

public class EditarPerfilActivity extends AppCompatActivity implements RequestCallBack, View.OnClickListener, DialogInserirSMS.NotificationSMS {

    private EditText editTextNome, editTextCelular, editTextEmail, editTextPFPJ;
    private ImageButton btnEditarFoto;
    private Button btnSalvarDados, btnValidaCel, btnValidaEmail;
    /**
     * Snapshot of the form taken by salvarDados; validarDados reads nome and email from these
     * fields, so it must run after salvarDados fills them.
     */
    private String nome, celular, email, cpf_cnpj;
    private RoundedImageView fotoUsuario;


    /**
     * Request code passed to startActivityForResult in tirarFoto; onActivityResult only processes
     * results that carry this code.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1888;

    private ImageView imgStatusCel, imgStatusEmail, imgStatusCPF;
    /**
     * Static and recompiled on every checkEmail call, so it holds whichever pattern was compiled
     * last.
     */
    private static Pattern patternEmail;

    /**
     * The values returned by validarDados double as indexes into the erro_cadastro_passso2 string
     * array, so 0 and 6 must match the positions of the name and email messages there.
     */
    private static final int NOME_INVALIDO = 0;

    private static final int EMAIL_INVALIDO = 6;

    /**
     * Timeout shared by ativeLoad and desativarLoad; removeCallbacks only cancels it because both
     * use this same Runnable instance on this same Handler.
     */
    private Runnable runnable;
    private Handler handler;
    private TransparentProgressDialog transparentProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_perfil);
        editTextNome = (EditText) findViewById(R.id.editTextNome);
        editTextCelular = (EditText) findViewById(R.id.editTextCelular);

        btnEditarFoto = (ImageButton) findViewById(R.id.btnEditarFoto);
        btnSalvarDados = (Button) findViewById(R.id.buttonSalvar);
        fotoUsuario = (RoundedImageView) findViewById(R.id.imageViewFoto);

        editTextEmail = (EditText) findViewById(R.id.editTextEmail);

        imgStatusCel = (ImageView) findViewById(R.id.ic_status_cel);
        imgStatusEmail = (ImageView) findViewById(R.id.ic_status_email);
        imgStatusCPF = (ImageView) findViewById(R.id.ic_status_cpf);

        btnValidaCel = (Button) findViewById(R.id.btn_validar_celular);
        btnValidaEmail = (Button) findViewById(R.id.btn_validar_email);

        editTextEmail.setSelection(editTextEmail.getText().length());
        editTextPFPJ = (EditText) findViewById(R.id.editTextCPFCNPJ);

        // Formats the phone as typed into "(##) #####-####" and the document number into
        // "##.###.###/####-##"; salvarDados strips these symbols again before sending.
        editTextCelular.addTextChangedListener(Mask.insert("(##) #####-####", editTextCelular));
        editTextPFPJ.addTextChangedListener(Mask.insert("##.###.###/####-##", editTextPFPJ));

        btnEditarFoto.setOnClickListener(this);
        btnSalvarDados.setOnClickListener(this);

        btnValidaCel.setOnClickListener(this);
        btnValidaEmail.setOnClickListener(this);

        // On the BH build flavor the CPF/CNPJ cannot be edited here; on that flavor
        // salvarSharedPreferences also stores the CPF instead of the phone.
        if (Util.isBhBuildFlavor()){
            editTextPFPJ.setEnabled(false);
        }

        getDadosUsuario();
        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);
        runnable = new Runnable() {
            @Override
            public void run() {
                //Após 50 segundos sem uma resposta, tira o load.
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };
    }

    /**
     * Copies name, phone, email and CPF/CNPJ from the session user into the fields; the mask
     * listeners added in onCreate also see these setText calls.
     */
    private void getDadosUsuario() {
        editTextNome.setText(AppSession.loggedUser.getName());
        editTextCelular.setText(AppSession.loggedUser.getCelPhoneNumber());
        editTextEmail.setText(AppSession.loggedUser.getEmail());
        editTextPFPJ.setText(AppSession.loggedUser.getCgccpf());

        // The cached session photo is shown scaled to 300x400 without filtering, and the stored
        // bitmap keeps its own size.
        if (AppSession.photoUser != null)
            fotoUsuario.setImageBitmap(Bitmap.createScaledBitmap(AppSession.photoUser, 300, 400, false));
    }

    private void desativarLoad(){
        // Removing the pending timeout first stops a timer left from an earlier request from
        // closing a dialog opened by a later one.
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    private void ativeLoad(){
        transparentProgressDialog.show();
        // If no callback arrives within 50000 ms the runnable dismisses the dialog; desativarLoad
        // cancels the timer when a response does arrive.
        handler.postDelayed(runnable, 50000L);//50 segundos
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEditarFoto:
                tirarFoto();
                break;

            case R.id.buttonSalvar:
                salvarDados();
                break;

            case R.id.btn_validar_celular:
                // The SMS dialog reports back through notificarValidacao, which redraws the status
                // icons.
                DialogInserirSMS.newInstance(this, null, DialogInserirSMS.TipoSolicitacao.VALIDAR_CELULAR_CADASTRO, false)
                        .show(getSupportFragmentManager(), "");
                break;

            case R.id.btn_validar_email:
                // Email validation uses the same progress dialog and timeout as saving; the
                // VALIDAR_EMAIL branch of retornoVolleyCallback handles the reply.
                ativeLoad();
                AppSession.webServiceController.validarEmail(this, this);
                break;

            // Dialogs built in retornoVolleyCallback get this activity as their third argument; a
            // click on a view with id dialogBotaoOk dismisses the dialog held in
            // AppSession.dialogAtual and closes the screen.
            case R.id.dialogBotaoOk:
                AppSession.dialogAtual.dismiss();
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the camera app is given no output URI it returns a thumbnail Bitmap in the "data"
        // extra; other request codes and cancelled captures are ignored.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The thumbnail is encoded as PNG, which is lossless so the quality of 100 has no
            // effect, then decoded back into a new bitmap that becomes both the session photo and
            // the saved file.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            photo = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            new BitmapDrawable(getResources(), photo);
            fotoUsuario.setImageBitmap(Bitmap.createScaledBitmap(photo, 300, 400, false));
            AppSession.photoUser = photo;
            salvarNaMemoria(photo);
        }
    }

    /**
     * Writes the bitmap as PNG into the app-private directory "EAJU_fotos" as
     * perfil<globalId>.png, replacing any earlier photo of the same user; write errors are only
     * printed. It returns the directory path, not the file path.
     */
    private String salvarNaMemoria(Bitmap imagem) {
        ContextWrapper contextWrapper = new ContextWrapper(this);
        File diretorio = contextWrapper.getDir("EAJU_fotos", MODE_PRIVATE);
        /**
         * O prefixo perfil é fixo, cada usuário possui um global ID diferente, assim diferenciando o caminho da imagem.
         * */
        File arquivoFoto = new File(diretorio, "perfil"+AppSession.loggedUser.getGlobalId()+".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(arquivoFoto);
            imagem.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return diretorio.getAbsolutePath();

    }

    private void tirarFoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Reads the form into the fields, validates it, then either shows the matching error message
     * or sends the cleaned data while the progress dialog is shown.
     */
    private void salvarDados() {
        nome = editTextNome.getText().toString();
        celular = editTextCelular.getText().toString();
        email = editTextEmail.getText().toString();
        String password = AppSession.loggedUser.getPassword();
        cpf_cnpj = editTextPFPJ.getText().toString();

        int flag = validarDados();
        if (flag != -1) {
            // flag indexes the error string array; for example, an empty name gives 0 and selects
            // the first message.
            AppSession.dialogAtual = DialogAlerta.newInstance(getResources().getString(R.string.titulo_dialog), getResources().getStringArray(R.array.erro_cadastro_passso2)[flag], null);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
        } else {
            //Clean celular
            String celularLimpo = celular.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "")
                    .replaceAll("[(]", "")
                    .replaceAll(" ", "")
                    .replaceAll("[)]", "");

            //Clean cpf_cnpj
            String cpfCnpjLimpo = cpf_cnpj.replaceAll("[.]", "").replaceAll("[/]", "").replaceAll("[-]", "");
            // The mask symbols are stripped before sending, so "(11) 91234-5678" becomes
            // "11912345678" and "12.345.678/0001-90" becomes "12345678000190". The array is
            // positional: name, the session password in both the second and third slots, phone,
            // email, document and an empty string.
            String[] dados = new String[]{nome,
                    AppSession.loggedUser.getPassword(),
                    password,
                    celularLimpo,
                    email,
                    cpfCnpjLimpo,
                    ""};
            ativeLoad();
            AppSession.webServiceController.atualizarDadosUsuario(dados, this, this);
        }
    }

    /**
     * Returns -1 when the form is acceptable, otherwise the first failing check. An empty name
     * yields NOME_INVALIDO without testing the email, and an email the pattern rejects yields
     * EMAIL_INVALIDO. A name made only of spaces is not empty here and passes.
     */
    public int validarDados() {
        int flag = -1;
        if (nome.equalsIgnoreCase("")) {
            flag = NOME_INVALIDO;
        } else {
            if (!checkEmail(email)) {
                flag = EMAIL_INVALIDO;
            }
        }

        return flag;
    }

    /**
     * Verificar se o email é valido
     */
    public boolean checkEmail(String email) {
        patternEmail = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", Pattern.CASE_INSENSITIVE);
        return patternEmail.matcher(email).matches();
    }

    @Override
    public void retornoVolleyCallback(String TAG, String response) {
        // Responses are dispatched by request tag; both branches, and any other tag, end at
        // desativarLoad, which removes the progress dialog and its timeout.
        if (TAG.equalsIgnoreCase(MethodTagEnum.ATUALIZAR_DADOS_USUARIO.getDescription())) {
            AppSession.dialogAtual = DialogAlerta
                    .newInstance("Editar Perfil", JSONParser.editarDadosUsuario(response), this);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");

            // Resets the atualizaDados flag in AppSession.controleUtilizacaoApp after any response
            // with the update tag.
            AppSession.controleUtilizacaoApp.setAtualizaDados(false);

            // The preferences, status icons and drawer labels are read from AppSession.loggedUser
            // rather than from the form fields.
            salvarSharedPreferences();

            setScreenForUserStatus();
            NavigationDrawerFragment.textViewDrawerName.setText(AppSession.loggedUser.getName());
            // The drawer phone is re-masked from the stored digits with the same pattern the input
            // field uses.
            NavigationDrawerFragment.textViewDrawerPhone.setText(Mask.insereMascara("(##) #####-####", AppSession.loggedUser.getCelPhoneNumber()));

        } else if (TAG.equalsIgnoreCase(MethodTagEnum.VALIDAR_EMAIL.getDescription())) {
            AppSession.dialogAtual = DialogAlerta.newInstance("Editar Perfil", JSONParser.retornaMsgUsuario(response), this);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
            NavigationDrawerFragment.textViewDrawerEmail.setText(AppSession.loggedUser.getEmail());
        }
        desativarLoad();
    }

    /**
     * Stores login data in the private "user_celular" file: the BH flavor keys the user by "cpf"
     * and other flavors by "celular", always together with "pass", and commit writes
     * synchronously. Nothing is written when no user is logged in.
     */
    private void salvarSharedPreferences() {
        SharedPreferences sp = getSharedPreferences("user_celular", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (AppSession.loggedUser != null) {
            if (Util.isBhBuildFlavor()){
                editor.putString("cpf", AppSession.loggedUser.getCgccpf());
            }else{
                editor.putString("celular", AppSession.loggedUser.getCelPhoneNumber());
            }
            editor.putString("pass", AppSession.loggedUser.getPassword());
            editor.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a session user the session is cleared and the splash screen is opened; otherwise
        // the status icons are redrawn.
        if (AppSession.loggedUser == null) {
            AppSession.logout();
            startActivity(new Intent(this, SplashActivity.class));
        } else {
            setScreenForUserStatus();
        }
    }

    @Override
    public void erroVolleyCallback(String TAG, String error) {
        AppSession.dialogAtual = DialogAlerta.newInstance(getResources().getString(R.string.titulo_dialog), error, null);
        // commitAllowingStateLoss lets the error dialog be added even if the activity's state was
        // already saved when the callback arrives.
        getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "missiles").commitAllowingStateLoss();
        desativarLoad();
    }

    /**
     * A status of 1 means verified and gives a green check with the validate button hidden; any
     * other value gives a red icon and shows the button. The CPF/CNPJ row has no button and only
     * switches its icon.
     */
    private void setScreenForUserStatus(){
        //CELULAR STATUS
        if (AppSession.loggedUser.celPhoneNumberStatus == 1) {
            imgStatusCel.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle_24dp_green, null));
            btnValidaCel.setVisibility(View.GONE);
        }else {
            imgStatusCel.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_circle_24dp_red, null));
            btnValidaCel.setVisibility(View.VISIBLE);
        }

        //EMAIL STATUS
        if (AppSession.loggedUser.emailStatus == 1){
            imgStatusEmail.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle_24dp_green, null));
            btnValidaEmail.setVisibility(View.GONE);
        }else {
            imgStatusEmail.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_circle_24dp_red, null));
            btnValidaEmail.setVisibility(View.VISIBLE);
        }

        if(AppSession.loggedUser.cgccpfStatus == 1){
            imgStatusCPF.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle_24dp_green, null));
        }else{
            imgStatusCPF.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_circle_24dp_red, null));
        }
    }

    @Override
    public void notificarValidacao(String codigo) {
        setScreenForUserStatus();
    }
}
