/*
 * Confirms a balance top-up, optionally combined with ticket activation, inside a dialog that
 * neither the back key nor an outside touch can close. newInstance keeps every input in static
 * fields rather than the arguments bundle, so the values seen are those of the latest call, and it
 * must run before the dialog is shown. onCreateView reads them to choose the payment logo and
 * summary text. Confirming saves the receipt preference, checks network and device id, then sends
 * a gateway request with this class as callback. The reply or error schedules alarms where needed
 * and always reaches NotificationDialog through treatmentReturn, except the gateway-failure error.
 */
package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.AlarmeUtil;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppId;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.util.enums.ModalidadePagamentoEnum;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.Calendar;

public class DialogCheckoutPagamento extends DialogFragment implements View.OnClickListener, RequestCallBack{

	/**
	 * Set in onCreateDialog; the cancel button, treatmentReturn and the SERRA failure branch all
	 * dismiss through this reference.
	 */
	private Dialog dialog;

	private Button btnConfirmar;
	private Button btnCancelar;
	private Button logoCredito;
	private Button logoMasterPass;
	private TextView textViewResumoCompra;
	private Calendar calendar;

	private static NotificationDialog notificationDialog;
	private static String valorAPagar;
	private static String tipoVeic;
	private static String qtdeCAD;

	private static boolean isRecargaComAtivacao;
	private static String codCartaoSelecionado;
	private ProgressBar progressBarCheckout;
	private static ModalidadePagamentoEnum modalidadePagamentoEnum;
	private TransparentProgressDialog transparentProgressDialog;
	/**
	 * Email-receipt choice: loaded from preferences in onCreateView, changed by checkbox clicks,
	 * and written back only when confirm is pressed with a connection.
	 */
	private boolean isCheck;

	public static final DialogCheckoutPagamento newInstance(String valor, String qtdCAD, boolean isRecargaComAtivacao,
			NotificationDialog notification, String codigoCartaoSelecionado, ModalidadePagamentoEnum modalidadePagamento, String tipoVeiculo){


		notificationDialog = notification;
		valorAPagar = valor;
		qtdeCAD = qtdCAD;
		tipoVeic = tipoVeiculo;
		codCartaoSelecionado =  codigoCartaoSelecionado;
		DialogCheckoutPagamento.isRecargaComAtivacao = isRecargaComAtivacao;
		modalidadePagamentoEnum = modalidadePagamento;

		// Left empty; the purchase data lives only in the static fields set above.
		Bundle arguments = new Bundle(0);

		DialogCheckoutPagamento dialog = new DialogCheckoutPagamento();
		dialog.setArguments(arguments);

		return dialog;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_dialog_checkout_pagamento, container, false);

		btnConfirmar  = view.findViewById(R.id.dialogButtonFinalizarMasterPass);
		btnCancelar = view.findViewById(R.id.dialogButtonCancelarCheckout);
		logoCredito = view.findViewById(R.id.dialogLogoCredito);
		logoMasterPass = view.findViewById(R.id.dialogLogoMasterPass);
		textViewResumoCompra = view.findViewById(R.id.textViewResumoCompra);
		progressBarCheckout = view.findViewById(R.id.progress_bar_checkout);

		btnConfirmar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);

		// Any other payment mode leaves both logos as the layout defines them.
		if(modalidadePagamentoEnum == ModalidadePagamentoEnum.CREDITO){
			logoCredito.setVisibility(View.VISIBLE);
		}else if(modalidadePagamentoEnum == ModalidadePagamentoEnum.MASTERPASS){
			logoMasterPass.setVisibility(View.VISIBLE);
		}

		// Summary text depends on build flavor: with qtdeCAD "2", BH shows "2 Rotativo(s)" and
		// other CET flavors "2 Cartão(ões)". Salvador and non-CET builds show "R$ " followed by
		// valorAPagar.
		String resumoDaCompra;
		if (Util.isAnyCETBuildFlavor()){
			if(Util.isBhBuildFlavor()){
				resumoDaCompra = qtdeCAD + " Rotativo(s)";
			}else if(Util.isSalvadorBuildFlavor()){
				resumoDaCompra = "R$ " + valorAPagar;
			}else{

				resumoDaCompra = qtdeCAD + " Cartão(ões)";
			}
		}else {
			resumoDaCompra = "R$ " + valorAPagar;
		}

		// Preference file "user_celular", key "getEmailComprovante"; when never saved the default
		// is true, so the box starts checked.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_celular", Context.MODE_PRIVATE);
		isCheck = sharedPreferences.getBoolean("getEmailComprovante", true );

		CheckBox checkBoxEmailComprovante = view.findViewById(R.id.checkbox_email_comprovante);
		checkBoxEmailComprovante.setChecked(isCheck);
		checkBoxEmailComprovante.setOnClickListener(this);

		textViewResumoCompra.setText(resumoDaCompra);

		// Taken when the view is created and handed to every AlarmeUtil.ativarAlarme call in
		// retornoVolleyCallback.
		calendar = Calendar.getInstance();

		return view;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {



		dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Together with the next line, only the cancel button or a server reply can close the
		// dialog.
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	/**
	 * Saves nothing and skips the superclass call, so no state is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Only updates the field; the preference is persisted when confirm is pressed.
			case R.id.checkbox_email_comprovante:
				isCheck = ((CheckBox) view).isChecked();
				break;

			case R.id.dialogButtonCancelarCheckout:
				dialog.dismiss();
				break;

			case R.id.dialogButtonFinalizarMasterPass:
				if(NetworkUtility.hasInternetConnection(getActivity())){

					// The choice is stored before efetuarPagamento, so it is kept even if the
					// device id check then stops the payment.
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_celular", Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("getEmailComprovante", isCheck);
					editor.apply();
					efetuarPagamento();

				}else{
					CompraUtil.emitirErroConexão(getActivity());
				}
				break;
		}
	}	

	private void efetuarPagamento(){

		// With no id, the user may retry fetching advertising info, but that path does not resume
		// the payment; confirm must be pressed again.
		final String iMEIoradvertisingID = UserDeviceIdUtil.getIMEIorUniqueID(getActivity());
		if(iMEIoradvertisingID == null){

			final DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog_erro), getString(R.string.erro_nenhum_id_capturado));
			dialogSimOuNao.setNotificationDialog(new DialogSimOuNao.NotificationDialog() {
				@Override
				public void simDialogNotification() {
					UserDeviceIdUtil.getAdvertisingInfo(getActivity(), getFragmentManager());
					dialogSimOuNao.dismiss();
				}
				@Override
				public void naoDialogNotification() {
					dialogSimOuNao.dismiss();
				}
			});

			AppSession.dialogAtual = dialogSimOuNao;
			AppSession.dialogAtual.show(getFragmentManager(), "");

		}else{		
			// Hides confirm and disables cancel before the request, so no second submission is
			// possible while waiting for the callback.
			ativePagarLoad();

			// The chosen MethodTagEnum comes back as the method name in the callbacks and selects
			// the matching branch there.
			if(isRecargaComAtivacao){
				ContentValues params = CompraUtil.retornaParamsAtivarTicketComCompra(codCartaoSelecionado, valorAPagar, iMEIoradvertisingID, this, getActivity());
				AppSession.webServiceController.executeGatewayRequestOkHttp(params,
						MethodTagEnum.RECARGA_E_ATIVACAO);
			}else{
				ContentValues params = CompraUtil.retornaParamsRecargaSimples(codCartaoSelecionado, valorAPagar, iMEIoradvertisingID, this, getActivity(), tipoVeic, qtdeCAD);
				AppSession.webServiceController.executeGatewayRequestOkHttp(params,
						MethodTagEnum.RECARGA_SALDO_CLIENTE);
			}
		}
	}

	@Override
	public void retornoVolleyCallback(String method, String result) {

		// Balance-only top-ups always report success with the server's user message.
		if (method.equalsIgnoreCase(MethodTagEnum.RECARGA_SALDO_CLIENTE.getDescription())) {

			String msg = JSONParser.retornaMsgUsuario(result);
			treatmentReturn(msg, true);

		} else if (method.equalsIgnoreCase(MethodTagEnum.RECARGA_E_ATIVACAO.getDescription())) {

			Ticket objAtivacao = JSONParser.ativarTiquete(result);

			// Defaults reported when the activation reply cannot be parsed into a Ticket.
			String msgRetorno = "Ops";
			boolean sucesso = false;
			if (objAtivacao != null) {

				// BH schedules alarms only while getTempoRestante() is positive; other flavors
				// always do. Offsets: 20 if time exceeds 20 and avisarCom20Min is on, 5 if
				// avisarCom5Min is on, 0 always. Example: time "30" with both flags gives alarms
				// at 20, 5 and 0; time "15" gives 5 and 0.
				if(Util.isBhBuildFlavor()){
					if(objAtivacao.getTempoRestante() > 0){

						if(Integer.valueOf(objAtivacao.getTime()) > 20 && AppSession.avisarCom20Min){
							AlarmeUtil.ativarAlarme(getActivity(), calendar, objAtivacao, 20);
						}
						if(AppSession.avisarCom5Min){
							AlarmeUtil.ativarAlarme(getActivity(), calendar, objAtivacao, 5);
						}
						AlarmeUtil.ativarAlarme(getActivity(), calendar, objAtivacao, 0);

					}
				}else{
					if(Integer.valueOf(objAtivacao.getTime()) > 20 && AppSession.avisarCom20Min){
						AlarmeUtil.ativarAlarme(getActivity(), calendar, objAtivacao, 20);
					}
					if(AppSession.avisarCom5Min){
						AlarmeUtil.ativarAlarme(getActivity(), calendar, objAtivacao, 5);
					}
					AlarmeUtil.ativarAlarme(getActivity(), calendar, objAtivacao, 0);
				}

				msgRetorno = objAtivacao.getMensagemRetornoCompraTicket();
				sucesso = true;
				treatmentReturn(msgRetorno, sucesso);

			}else if(AppConstants.ID_PROJETO.equalsIgnoreCase(AppId.SERRA.getId())){

				dialog.dismiss();
				notificationDialog.pagamentoCheckoutRetorno("", false);

			}else {
				treatmentReturn(msgRetorno, sucesso);
			}
			

		}

	}

	@Override
	public void erroVolleyCallback(String method, String result) {

		// Only this exact gateway-failure body shows an alert whose button restarts SplashActivity
		// and finishes the activity; this dialog is not dismissed or notified then. Any other
		// error passes the raw body as the failure message.
		if(result.equals("{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}")){
			AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro), getString(R.string.general_ws_error), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), SplashActivity.class));
					getActivity().finish();
				}
			});
			AppSession.dialogAtual.show(getFragmentManager(), "");
			return;
		}else {
			treatmentReturn(result, false);
		}

	}

	/*
	 * METODOS MODULARIZADOS 
	 */
	private void ativePagarLoad(){
		// Spinner replaces the confirm button until a callback dismisses the dialog.
		btnConfirmar.setVisibility(View.GONE);
		btnCancelar.setEnabled(false);
		progressBarCheckout.setVisibility(View.VISIBLE);
	}	

	/**
	 * Dismisses first, then notifies the caller with the message and outcome.
	 */
	private void treatmentReturn(String msgRetorno, boolean sucesso){
		dialog.dismiss();
		notificationDialog.pagamentoCheckoutRetorno(msgRetorno, sucesso);
	}

	/**
	 * 
	 * Interface comunicadora para as actividades que chamam esse Dialogo.
	 *
	 */
	public interface NotificationDialog{
		/**
		 * isOk is true for every parsed reply of a balance top-up and for parsed activations,
		 * false for errors and failed activation parses.
		 */
		public void pagamentoCheckoutRetorno(String msg, boolean isOk);
	}
}
