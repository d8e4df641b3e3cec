/*
 * Collects the SMS code that validates a phone number. On first display it asks the server to send
 * an SMS, either for a number change or for account activation, and tapping the resend text
 * repeats that request. When the dialog was opened from registration, the entered code goes
 * straight to the NotificationSMS listener. Otherwise the code is first confirmed with the server,
 * which marks the user's phone as validated and shows an alert given this fragment as its click
 * listener. setViewsVisibility switches between the progress state and the button state around
 * each request.
 */
package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.observice.RequestCallBack;

public class DialogInserirSMS extends DialogFragment implements View.OnClickListener, RequestCallBack {

    private Dialog dialog;
    /**
     * Listener, request type and origin flag are static, so a new newInstance call replaces them
     * for any open instance. The phone number, request type and origin flag also travel in the
     * arguments Bundle, which a restored dialog reads back.
     */
    private static NotificationSMS notificationSMS;
    private static String numeroCelularNovo = "";
    private static TipoSolicitacao tipo;
    private static boolean veioDeCadastro;
    private EditText editTextCodigoRecebido;
    private TextView textViewReenviarCodigo;
    private ButtonGothamBook btnOK;
    private ButtonGothamBook btnCancelar;
    private ProgressBar progressBar;
    /**
     * The code typed at the last OK, kept so that a later alert click can pass the same value to
     * the listener.
     */
    private String codigoSms;

    /**
     * isFromCadastroMobc is stored into a boolean, so it must not be null; a null fails when
     * unboxed.
     */
    public static DialogInserirSMS newInstance(NotificationSMS notification, String novo_numero_celular, TipoSolicitacao tipoSolicitacao, Boolean isFromCadastroMobc){
        DialogInserirSMS dialogInserirSMS = new DialogInserirSMS();
        notificationSMS = notification;
        tipo = tipoSolicitacao;
        veioDeCadastro = isFromCadastroMobc;
        Bundle arguments = new Bundle(2);
        arguments.putString("Novo_numero", novo_numero_celular);
        arguments.putSerializable("tipo", tipoSolicitacao);
        arguments.putBoolean("veioDeCadastro", isFromCadastroMobc);
        dialogInserirSMS.setArguments(arguments);
        return dialogInserirSMS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_inserir_sms, container, false);
        editTextCodigoRecebido = (EditText) rootView.findViewById(R.id.editTextSMS);
        // The resend-code text uses the id cv_type_vehicle, which onClick matches to resend.
        textViewReenviarCodigo = (TextView) rootView.findViewById(R.id.cv_type_vehicle);
        btnOK = (ButtonGothamBook) rootView.findViewById(R.id.dialogBotaoOkSMS);
        btnCancelar = (ButtonGothamBook) rootView.findViewById(R.id.dialogBtnCancelar);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar_sms);

        textViewReenviarCodigo.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        numeroCelularNovo = getArguments().getString("Novo_numero");
        tipo = (TipoSolicitacao) getArguments().getSerializable("tipo");
        veioDeCadastro = getArguments().getBoolean("veioDeCadastro");
        // After a restore the listener is gone; every caller passes its host activity.
        if (notificationSMS == null) notificationSMS = (NotificationSMS) getActivity();

        // An SMS is requested on the first display only, not when the view is recreated.
        if (savedInstanceState == null) solicitarSMS();

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.cv_type_vehicle:
                solicitarSMS();
                break;

            // dialogBotaoOk is not a view this layout binds, so these clicks come from a dialog
            // given this fragment as its listener, such as the alert opened after a confirmed
            // code. The handler closes that alert, hands the stored code to the listener, then
            // closes itself.
            case R.id.dialogBotaoOk:
                AppSession.dialogAtual.dismiss();
                notificationSMS.notificarValidacao(codigoSms);
                dialog.dismiss();
                break;

            case R.id.dialogBotaoOkSMS:
                // Shows progress and locks the buttons before any request goes out.
                setViewsVisibility(true);
                codigoSms = editTextCodigoRecebido.getText().toString();

                // Outside registration, the server must confirm the code before the listener hears
                // of it. From registration, the listener gets the code directly, no request is
                // sent, and the dialog closes while still in the progress state.
                if(!veioDeCadastro){
                    AppSession.webServiceController.confirmarCodigoRecebidoCadastroMobc(DialogInserirSMS.this, getActivity(), codigoSms);

                } else {
                    notificationSMS.notificarValidacao(codigoSms);
                    dialog.dismiss();
                }
                break;

            case R.id.dialogBtnCancelar:
                dialog.dismiss();
                break;
        }

    }

    @Override
    public void retornoVolleyCallback(String MENSAGEM_TAG, String objetoRetornado) {

        // The message is parsed for every response, though only the confirmation response shows
        // it; every response, including replies to SMS requests, restores the buttons.
        String msg = JSONParser.retornaMsgUsuario(objetoRetornado);
        setViewsVisibility(false);

        if (MENSAGEM_TAG.equalsIgnoreCase(MethodTagEnum.CONFIRMAR_CODIGO_RECEBIDO_CADASTRO_MOBC.getDescription())){

            // Setting the status to 1 marks the session user's phone as validated before the
            // success alert is shown.
            AppSession.loggedUser.celPhoneNumberStatus = 1;
            AppSession.dialogAtual = DialogAlerta.newInstance(getActivity().getString(R.string.titulo_aviso_sms_validado)
                    , msg, this);
            AppSession.dialogAtual.show(getFragmentManager(), "");

        }
    }

    @Override
    public void erroVolleyCallback(String MENSAGEM_TAG, String descricaoErro) {

        // Shows the server's error, then restores the controls so the user can retry or resend.
        AppSession.dialogAtual = DialogAlerta.newInstance(getActivity().getString(R.string.titulo_dialog_erro)
                , descricaoErro, null);
        AppSession.dialogAtual.show(getFragmentManager(), "");

        setViewsVisibility(false);

    }

    public interface NotificationSMS {
        void notificarValidacao(String codigo);
    }

    public enum TipoSolicitacao{
        VALIDAR_CELULAR_CADASTRO,
        TROCAR_NUMERO_CELULAR
    }

    /**
     * tipo is read from the arguments in onCreateView. A number change sends the new number from
     * the arguments.
     */
    private void solicitarSMS(){

        if(tipo.equals(TipoSolicitacao.TROCAR_NUMERO_CELULAR)){
            setViewsVisibility(true);
            AppSession.webServiceController.solicitarSMSTrocaDeCelular(DialogInserirSMS.this, getActivity(), numeroCelularNovo);

        } else {
            setViewsVisibility(true);
            String novoNumero = numeroCelularNovo;
            String globalID = AppSession.loggedUser != null ? AppSession.loggedUser.getGlobalId() : "";
            String nome= "";
            String email= "";

            if(AppSession.loggedUser != null){
                nome = AppSession.loggedUser.getName();
                novoNumero = AppSession.loggedUser.getCelPhoneNumber();
                email = AppSession.loggedUser.getEmail();
            }

            String[] dadosUsuario = new String[4];
            dadosUsuario[0] = globalID;
            dadosUsuario[1] = nome;
            dadosUsuario[2] = novoNumero;
            dadosUsuario[3] = email;


            AppSession.webServiceController.solicitarSMSAtivacaoCadastroMobc(DialogInserirSMS.this, getActivity(), dadosUsuario);
        }

    }

    /**
     * true shows the progress bar, hides OK and resend, and disables Cancel; false reverses all
     * four. INVISIBLE keeps the hidden views' layout space, so the dialog does not resize.
     */
    private void setViewsVisibility(boolean showProgress){

        if(showProgress){
            btnCancelar.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            btnOK.setVisibility(View.INVISIBLE);
            textViewReenviarCodigo.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            btnOK.setVisibility(View.VISIBLE);
            btnCancelar.setEnabled(true);
            textViewReenviarCodigo.setVisibility(View.VISIBLE);
        }

    }
}
