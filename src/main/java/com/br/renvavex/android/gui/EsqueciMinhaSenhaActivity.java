/*
 * Password-recovery screen: the user types an email, and each change reported through
 * notificacaoCadastro rechecks the address, sets isConclui and fades the send button in or out.
 * Pressing the button sends the address through AppSession.webServiceController when isConclui is
 * true, and otherwise shows the invalid-email dialog. While the request runs, ativeLoad swaps the
 * button text for a frame animation. The success callback shows a message chosen by the
 * "flagActivity" intent extra and the error callback shows a native alert, and both then restore
 * the button through desativarLoad.
 */
package com.br.renvavex.android.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.observice.ObServiceCadastro;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.regex.Pattern;

public class EsqueciMinhaSenhaActivity extends AppCompatActivity implements ObServiceCadastro, View.OnClickListener, RequestCallBack, DialogInterface.OnClickListener {

    private static final String TAG = "ESQUECEU_SENHA";
    private EditText editTextEsqueciMinhaSenha;
    /**
     * flagEmail holds the latest email check result, and isConclui mirrors it for the click
     * handler.
     */
    private boolean flagEmail = false, isConclui, isVisualizarSenha = false;
    private static Pattern patternEmail;
    private  ImageView loadPadrao;
    private TextView textViewMsgEnvioSucesso;
    private Button btEnviarSenha;
    /**
     * Extra supplied by the caller; the value "perfil" selects the profile variant of the success
     * message in msgSucessoLoad.
     */
    private String flagActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esqueci_minha_senha);
        Util.setActionBar(this, getSupportActionBar(), getString(R.string.title_activity_esqueci_minha_senha));

        editTextEsqueciMinhaSenha=(EditText)findViewById(R.id.editTextEsqueciMinhaSenha);
        textViewMsgEnvioSucesso=(TextView)findViewById(R.id.textViewMsgEnvioSucesso);
        loadPadrao = (ImageView)findViewById(R.id.loadPadrao);
        btEnviarSenha=(Button)findViewById(R.id.btEnviarSenha);
        flagActivity = getIntent().getStringExtra("flagActivity");
        // The watcher is registered with code 0, which isValidarForm treats as the email field.
        editTextEsqueciMinhaSenha.addTextChangedListener(Util.wrapperEditText(0, EsqueciMinhaSenhaActivity.this));

        btEnviarSenha.setOnClickListener(this);

        // Runs once at start with flagEmail false, so the button starts faded and a first click
        // only shows the validation dialog.
        isFlags();
    }

    /**
     * Verificação quais campos estão corretos
     */
    private boolean isFlags() {
      if (flagEmail) {
          isConclui = true;
          btEnviarSenha.startAnimation(AppSession.alphaUp);
      } else {
          isConclui = false;
          btEnviarSenha.startAnimation(AppSession.alphaDow);
      }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_esqueci_minha_senha, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void notificacaoCadastro(String dado, int flag) {
       isValidarForm(dado, flag);
    }

    /**
     * Envia ao servidor o e-mail informado para recuperar a senha
     */
    private void reenviarSenhaSolicitada() {
        // Without a connection no request is made, and CompraUtil reports the connection error
        // instead.
        boolean estaConectado = NetworkUtility.hasInternetConnection(this);
        if (estaConectado) {
            ativeLoad();
            // The typed email is sent as the only element of the data array.
            String[] dados = new String[]{editTextEsqueciMinhaSenha.getText().toString()};
            AppSession.webServiceController.esqueciMinhaSenha(dados, this, this);
        } else {
            CompraUtil.emitirErroConexão(this);
        }
    }


    /**
     * Clears the button text and disables the button so it cannot be pressed again while the
     * request runs, then starts the sprite_load frame animation in its place.
     */
    private void ativeLoad(){
        btEnviarSenha.setText("");
        btEnviarSenha.setEnabled(false);
        loadPadrao.setVisibility(View.VISIBLE);
        loadPadrao.setBackgroundResource(R.drawable.sprite_load);
        textViewMsgEnvioSucesso.setVisibility(View.GONE);
        btEnviarSenha.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnimation = (AnimationDrawable) loadPadrao.getBackground();
        frameAnimation.start();
    }

    /**
     * Restores the button text and enables the button again, and hides the animation; called after
     * both success and error.
     */
    private void desativarLoad(){
        btEnviarSenha.setText(getText(R.string.text_button_enviar));
        btEnviarSenha.setEnabled(true);
        loadPadrao.setVisibility(View.GONE);
        textViewMsgEnvioSucesso.setVisibility(View.GONE);
        btEnviarSenha.setVisibility(View.VISIBLE);
    }

    private void msgSucessoLoad(){
        if(flagActivity.equalsIgnoreCase("perfil")){
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.dialog_recuperar_acesso_title),
                    getString(R.string.dialog_recuperar_acesso_message_perfil), null);
        }else {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.dialog_recuperar_acesso_title),
                    getString(R.string.dialog_recuperar_acesso_message), null);
        }
        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
    }

    /**
     * Only flag 0 is handled; other codes leave flagEmail unchanged, but isFlags still reapplies
     * the current state.
     */
    public void isValidarForm(String dado, int flag){
        switch (flag){
            case 0:
                flagEmail = checkEmail(dado);
                break;
        }
        isFlags();
    }

    /**
     * Shows the invalid-email dialog and returns false when the field fails checkEmail, otherwise
     * returns true; the value 2 only marks the failure.
     */
    public boolean isCheckForm(){
        int flag = -1;

        if(!checkEmail(editTextEsqueciMinhaSenha.getText().toString())){
            flag = 2;
        }

        if(flag != -1){
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_tittle_dialog_esqueci_minha_senha), getString(R.string.text_erro_email_esqueci_senha), null);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "");
            return false;
        }else{
            return true;
        }
    }

    /**
     * The positive button routes to this activity's onClick(DialogInterface, int).
     */
    public void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_tittle_dialog_esqueci_minha_senha))
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, this)
                .setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    /**
     * Verificar se o email é valido
     *
     * @param email
     * @return boolean
     */
    public boolean checkEmail(String email) {
        patternEmail = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", Pattern.CASE_INSENSITIVE);
        return patternEmail.matcher(email).matches();
    }

    @Override
    public void onClick(View item) {
        switch (item.getId()){
            case R.id.btEnviarSenha:
                if(isConclui){
                    reenviarSenhaSolicitada();
                }else{
                    isCheckForm();
                }
                break;
        }
    }

    @Override
    public void retornoVolleyCallback(String TAG, String response) {
        // Only the ESQUECI_MINHA_SENHA tag shows the success message and restores the button.
        if (TAG.equalsIgnoreCase(MethodTagEnum.ESQUECI_MINHA_SENHA.getDescription())) {
            msgSucessoLoad();
            desativarLoad();
        }
    }

    @Override
    public void erroVolleyCallback(String TAG, String error) {
        showDialog(error);
        desativarLoad();
    }

    /**
     * Handles the alert's OK button by dismissing the DialogAlerta kept in AppSession.dialogAtual,
     * if there is one; the AlertDialog itself closes on its own when its positive button is
     * pressed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(AppSession.dialogAtual != null){
            AppSession.dialogAtual.dismiss();
        }
    }
}
