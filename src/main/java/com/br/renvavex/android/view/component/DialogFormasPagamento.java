/*
 * Lets the user pick how to pay an amount, then sends that choice on to a checkout. On creation it
 * asks the web service for cards and payment modes. The callback parses the reply and shows only
 * the buttons whose mode was found, storing each mode so its link can be used later. Credit and
 * debit go through a card-picker dialog that calls back cartaoSelecionado. MasterPass goes to a
 * checkout dialog, or first to a web view when no token is stored, and boleto opens a web view
 * that returns no result. Checkout and debit outcomes reach the caller's NotificacaoRetorno, after
 * which the chooser dismisses itself.
 */
package com.br.renvavex.android.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.basics.ModalidadePagamento;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.gui.CheckoutFormaPagamentoWebView;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.logic.Security.SecurityUtils;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.util.enums.ModalidadePagamentoEnum;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DialogFormasPagamento extends DialogFragment implements View.OnClickListener, RequestCallBack, DialogCheckoutPagamento.NotificationDialog
                                                                    , DialogEscolhaCartao.InterfaceCartaoSelecionado{

    /**
     * Caller values live in these static fields, not in the arguments Bundle, so each newInstance
     * call overwrites them for every instance, including one already on screen. The listener is
     * kept on the instance.
     */
    private NotificacaoRetorno notificacaoRetornoFormasPagamento;
    private static String valorAPagar;
    private static String qtdeCAD;
    private ModalidadePagamento masterpass;
    private ModalidadePagamento debito;
    private ModalidadePagamento boleto;
    private Button btnMasterPass;
    private Button btnCartaoCredito;
    private Button btnCartaoDebito;
    private Button btnBoleto;
    private Button btnCancelar;
    private Dialog dialog;
    /**
     * Request codes matched in onActivityResult to tell the MasterPass web view apart from the
     * debit web view.
     */
    private final int REQUEST_CODE_MASTERPASS_WEB_VIEW = 1;
    private final int REQUEST_CODE_DEBITO_VIEW = 2;
    private final int REQUEST_CODE_BOLETO = 3;
    /**
     * Extra key under which the debit web view's result intent carries the message that
     * onActivityResult URL-decodes.
     */
    private final String INTENT_MSG_KEY="msgRetornoDebito";
    private DialogCheckoutPagamento dialogCheckoutPagamento;
    private DialogEscolhaCartao dialogEscolhaCartao;
    /**
     * The handler and runnable form a timeout for the transparent progress dialog: ativarLoad
     * schedules the runnable and desativarLoad cancels it.
     */
    private Handler handlerAnimation;
    private Runnable runnable;
    private ProgressBar progressBar;
    private TransparentProgressDialog transparentProgressDialog;
    private static boolean isRecargaComAtivacao;
    private static String tipoVeic;

    /**
     * Creates the payment-method chooser. The amount, quantity, activation flag and vehicle type
     * are kept statically for the checkout dialogs started from here, the result listener on the
     * instance.
     */
    public static final DialogFormasPagamento newInstance(String valor, String qtdeCAD, boolean isRecargaComAtivacao
                                                      , NotificacaoRetorno notificacaoRetornoFormasPagamento, String tipoVeic){

        DialogFormasPagamento.valorAPagar = valor;
        DialogFormasPagamento.qtdeCAD = qtdeCAD;
        DialogFormasPagamento.tipoVeic = tipoVeic;
        DialogFormasPagamento.isRecargaComAtivacao = isRecargaComAtivacao;
        DialogFormasPagamento dialogFormasPagamento = new DialogFormasPagamento();
        dialogFormasPagamento.notificacaoRetornoFormasPagamento = notificacaoRetornoFormasPagamento;
        // The Bundle is empty, so nothing from the caller survives a restore through arguments;
        // the values come only from the static fields.
        Bundle arguments = new Bundle(0);
        dialogFormasPagamento.setArguments(arguments);
        return dialogFormasPagamento;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_formas_pagamento, container, false);
        btnMasterPass = (Button) rootView.findViewById(R.id.dialogButtonMasterPass);
        btnCartaoCredito = (Button) rootView.findViewById(R.id.dialogButtonCartaoCredito);
        btnCartaoDebito = (Button) rootView.findViewById(R.id.dialogButtonCartaoDebito);
        btnBoleto = (Button) rootView.findViewById(R.id.dialogButtonBoleto);
        btnCancelar = (Button) rootView.findViewById(R.id.dialogButtonCancelar);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar_formas_pgto);
        btnMasterPass.setOnClickListener(this);
        btnCartaoCredito.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnCartaoDebito.setOnClickListener(this);
        btnBoleto.setOnClickListener(this);



        // Created in onCreateView on the UI thread, so the runnable posted to it runs on that
        // thread and may touch the dialog.
        handlerAnimation = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(getActivity());
        // The runnable dismisses only when the progress dialog is still showing, so a late run
        // after a manual dismissal does nothing.
        runnable = new Runnable() {
            @Override
            public void run() {
                if(transparentProgressDialog.isShowing()){
                    transparentProgressDialog.dismiss();
                }
            }
        };

        // masterpass, debito and boleto stay null, and their buttons keep the layout's visibility,
        // until the response reaches retornoVolleyCallback and setaModalidadesDisponiveis runs.
        AppSession.webServiceController.recuperaCartoes(this, getActivity());

        return rootView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.dialogButtonBoleto:
                Intent intent = new Intent(getActivity(), CheckoutFormaPagamentoWebView.class);

                // Flattens the parameter object's string form into a query string by removing
                // braces and commas and turning spaces into '&'. For example, {a=1, b=2} becomes
                // a=1&b=2. A value that itself holds a space, comma or brace is altered the same
                // way.
                String params = CompraUtil.retornaParamsBoleto(valorAPagar, UserDeviceIdUtil.getIMEIorUniqueID(getActivity()), getActivity())
                        .toString().replace("{", "").replace("}", "").replace(",", "").replace(" ", "&");

                // Strips "container=" from the boleto link before appending the params. The
                // activity is started without a result, so nothing comes back to onActivityResult.
                intent.putExtra("urlCheckoutFormaPagamento",  boleto.getLinkBotaoAcao().replace("container=", "") + params);
                intent.putExtra("nomeTela", "BOLETO");
                startActivity(intent);
                break;

            case R.id.dialogButtonCancelar:
                dialog.dismiss();
                break;

            case R.id.dialogButtonCartaoCredito:
                // The isAdded check keeps a second tap from stacking another picker while one is
                // showing. The picker reports back through cartaoSelecionado with the mode passed
                // here.
                if(dialogEscolhaCartao == null || !dialogEscolhaCartao.isAdded()) {
                    dialogEscolhaCartao = DialogEscolhaCartao.newInstance(valorAPagar, this, ModalidadePagamentoEnum.CREDITO);
                    dialogEscolhaCartao.show(getFragmentManager(), "");
                }
                break;

            case R.id.dialogButtonCartaoDebito:
                if(dialogEscolhaCartao == null || !dialogEscolhaCartao.isAdded()) {
                    dialogEscolhaCartao = DialogEscolhaCartao.newInstance(valorAPagar, this, ModalidadePagamentoEnum.DEBITO);
                    dialogEscolhaCartao.show(getFragmentManager(), "");
                }
                break;

            case R.id.dialogButtonMasterPass:

                // With no stored MasterPass token (null or empty), the MasterPass web view opens
                // first, with the encrypted container params appended to the mode's link. With a
                // token, checkout starts straight away using it.
                if(AppSession.masterPassCard.getToken() == null || AppSession.masterPassCard.getToken().length() == 0){

                    Intent intentCheckout = new Intent(getActivity(), CheckoutFormaPagamentoWebView.class);
                    intentCheckout.putExtra("urlCheckoutFormaPagamento",  masterpass.getLinkBotaoAcao()
                            + retornaParametrosContainer());
                    intentCheckout.putExtra("nomeTela",  "MASTERPASS");
                    // The outcome comes back to onActivityResult under
                    // REQUEST_CODE_MASTERPASS_WEB_VIEW.
                    startActivityForResult(intentCheckout, REQUEST_CODE_MASTERPASS_WEB_VIEW );
                } else {
                    if(dialogCheckoutPagamento == null || !dialogCheckoutPagamento.isAdded()) {
                        dialogCheckoutPagamento = DialogCheckoutPagamento.newInstance(valorAPagar, qtdeCAD, isRecargaComAtivacao
                                , this, AppSession.masterPassCard.getToken(), ModalidadePagamentoEnum.MASTERPASS, tipoVeic);
                        dialogCheckoutPagamento.show(getFragmentManager(), "");
                    }
                }

                break;

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the chooser, so it closes only through Cancel
        // or after a reported payment result.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Puts globalID, device code and project id into a ContentValues and returns them encrypted by
     * SecurityUtils.encryptWrapper, to be appended as-is to the MasterPass link. A logged-in user
     * is required, since loggedUser is dereferenced.
     */
    private String retornaParametrosContainer(){

        ContentValues params = new ContentValues();
        params.put("globalID", AppSession.loggedUser.getGlobalId());
        params.put("aparelho", AppConstants.CODIGO_APARELHO);
        params.put("idProjeto", AppConstants.ID_PROJETO);

        return SecurityUtils.encryptWrapper(params, getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only RESULT_OK is acted on; any other result leaves the chooser open and sends no
        // notification.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CODE_MASTERPASS_WEB_VIEW){
                // Reads the AppSession.masterPassCard token at return time, not the value it had
                // when the button was tapped.
                dialogCheckoutPagamento = DialogCheckoutPagamento.newInstance(valorAPagar, qtdeCAD, isRecargaComAtivacao, this, AppSession.masterPassCard.getToken(), ModalidadePagamentoEnum.MASTERPASS, tipoVeic);
                dialogCheckoutPagamento.show(getFragmentManager(), "");
            } else if(requestCode == REQUEST_CODE_DEBITO_VIEW){
                String msgRetorno = intent.getStringExtra(INTENT_MSG_KEY);

                try {
                    // If decoding throws, the stack trace is printed and the raw message is
                    // forwarded unchanged.
                    msgRetorno = URLDecoder.decode(msgRetorno, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The debit result is reported as successful, then the chooser closes.
                notificacaoRetornoFormasPagamento.retornoStatusPagamento(msgRetorno, true, ModalidadePagamentoEnum.DEBITO);
                dialog.dismiss();
            }
        }



    }

    @Override
    public void retornoVolleyCallback(String MENSAGEM_TAG, String objetoRetornado) {
        // Only the RECUPERAR_CARTOES response parses payment modes; the progress bar is hidden
        // whatever the tag.
        if (MENSAGEM_TAG.equalsIgnoreCase(MethodTagEnum.RECUPERAR_CARTOES.getDescription())) {

            // The parser's return value is not kept; setaModalidadesDisponiveis then looks each
            // mode up through CompraUtil.
            JSONParser.getFormasPagamento(objetoRetornado);
            setaModalidadesDisponiveis();
        }
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void erroVolleyCallback(String MENSAGEM_TAG, String descricaoErro) {
        // A response arriving after the fragment is detached is dropped, since it would have no
        // fragment manager or live views to use.
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        AppSession.dialogAtual = DialogAlerta.newInstance(MENSAGEM_TAG, descricaoErro, null);
        // commitAllowingStateLoss lets the alert be added even after the activity has saved its
        // state, where commit would throw.
        getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
    }

    /**
     * Credit is always offered; MasterPass, debit and boleto appear only when their lookup returns
     * non-null. The stored modes are what onClick and cartaoSelecionado read their links from.
     */
    void setaModalidadesDisponiveis(){

        masterpass = CompraUtil.recuperaModalidadePagamentoDaLista(ModalidadePagamentoEnum.MASTERPASS);
        debito = CompraUtil.recuperaModalidadePagamentoDaLista(ModalidadePagamentoEnum.DEBITO);
        boleto = CompraUtil.recuperaModalidadePagamentoDaLista(ModalidadePagamentoEnum.BOLETO);
        btnCartaoCredito.setVisibility(View.VISIBLE);

        if(masterpass != null){
            btnMasterPass.setVisibility(View.VISIBLE);
        } else {
            btnMasterPass.setVisibility(View.GONE);
        }
        if(debito != null){
            btnCartaoDebito.setVisibility(View.VISIBLE);
        } else {
            btnCartaoDebito.setVisibility(View.GONE);
        }
        if(boleto != null){
            btnBoleto.setVisibility(View.VISIBLE);
        } else {
            btnBoleto.setVisibility(View.GONE);
        }


    }
    private void ativarLoad(){
        transparentProgressDialog.show();
        // 90*1000 gives 90000 ms, so the progress dialog closes itself after 90 seconds unless
        // desativarLoad cancels the timeout first.
        handlerAnimation.postDelayed(runnable, 90*1000);
    }

    private void desativarLoad(){

        // Removing the pending runnable first means an old timeout cannot close a progress dialog
        // shown by a later ativarLoad.
        handlerAnimation.removeCallbacks(runnable);

        if(transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }

    }
    @Override
    public void pagamentoCheckoutRetorno(String mensagem, boolean statusSucesso) {

        // Forwards the checkout message and status to the caller with mode MASTERPASS, then closes
        // the chooser.
        notificacaoRetornoFormasPagamento.retornoStatusPagamento(mensagem, statusSucesso, ModalidadePagamentoEnum.MASTERPASS);
        dialog.dismiss();

    }

    @Override
    public void cartaoSelecionado(Card cartaoEscolhido, ModalidadePagamentoEnum modalidadePagamentoEnum) {

        // A null card ends here, with no checkout and no notification.
        if(cartaoEscolhido != null){
                if(modalidadePagamentoEnum == ModalidadePagamentoEnum.CREDITO){
                    // For credit, the card's code goes into the same argument slot that MasterPass
                    // fills with its token.
                    dialogCheckoutPagamento = DialogCheckoutPagamento.newInstance(valorAPagar, qtdeCAD, isRecargaComAtivacao,
                            this, cartaoEscolhido.getCodUltimoCartao(), modalidadePagamentoEnum, tipoVeic);
                    dialogCheckoutPagamento.show(getFragmentManager(), "");

                } else if(modalidadePagamentoEnum == ModalidadePagamentoEnum.DEBITO){

                    String imei = UserDeviceIdUtil.getIMEIorUniqueID(getActivity());

                    // Debit needs a device id; when it is null, nothing is opened.
                    if(imei != null) {
                        String params;
                        // Activation builds params from the card, amount and device id; a simple
                        // recharge also adds vehicle type and quantity. Both are flattened the
                        // same way as the boleto params.
                        if (isRecargaComAtivacao) {
                            params = CompraUtil.retornaParamsAtivarTicketComCompra(cartaoEscolhido.getCodUltimoCartao(), valorAPagar, imei, null, getActivity())
                                    .toString().replace("{", "").replace("}", "").replace(",", "").replace(" ", "&");
                        } else {
                            params = CompraUtil.retornaParamsRecargaSimples(cartaoEscolhido.getCodUltimoCartao(), valorAPagar, imei, null, getActivity(), tipoVeic, qtdeCAD)
                                    .toString().replace("{", "").replace("}", "").replace(",", "").replace(" ", "&");
                        }
                        Intent intent = new Intent(getActivity(), CheckoutFormaPagamentoWebView.class);
                        // Unlike boleto, the debit link is used unchanged. The outcome returns
                        // under REQUEST_CODE_DEBITO_VIEW and is reported by onActivityResult.
                        intent.putExtra("urlCheckoutFormaPagamento", debito.getLinkBotaoAcao() + params);
                        intent.putExtra("nomeTela", "DÉBITO");
                        startActivityForResult(intent, REQUEST_CODE_DEBITO_VIEW);
                    }
                }
        }

    }


    /**
     * Callback to the opener with the message, the success flag and the mode that produced the
     * result.
     */
    public interface NotificacaoRetorno {
        void retornoStatusPagamento(String mensagem, boolean pagamentoSucesso, ModalidadePagamentoEnum modalidadePagamentoEnum);
    }
}
