/*
 * Lets the user type a new mobile number under a "(##) #####-####" mask and confirm it in a
 * DialogInserirSMS of type TROCAR_NUMERO_CELULAR, which receives the digits only. editarCelular
 * validates the field and sends name, password, phone, email and cgccpf to
 * AppSession.webServiceController.atualizarDadosUsuario. While that request runs, it shows a
 * progress overlay that a handler runnable closes after 50 seconds. onResume logs out and opens
 * SplashActivity whenever no user is in session.
 */
package com.br.renvavex.android.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Mask;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogInserirSMS;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;

public class EditarCelularActivity extends AppCompatActivity implements View.OnClickListener, RequestCallBack,
		DialogInserirSMS.NotificationSMS {

	public String celular;
	public EditText editTextNumeroNovo;
	public Button btnConfirmarNumero;
	private TransparentProgressDialog transparentProgressDialog;
	private Handler handler;
	private Runnable runnable;
	/**
	 * Index into R.array.erro_login of the message for an empty number.
	 */
	private static final int CELULAR_INVALIDO = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editar_celular);
		editTextNumeroNovo = (EditText) findViewById(R.id.editTextNumeroNovo);
		btnConfirmarNumero = (Button) findViewById(R.id.btnConfirmarNumero);
		// Formats input as typed, e.g. 11987654321 shows as (11) 98765-4321.
		editTextNumeroNovo.addTextChangedListener(Mask.insert("(##) #####-####", editTextNumeroNovo));
		btnConfirmarNumero.setOnClickListener(this);
		// With no logged user (process recreated) onResume sends the user to the splash screen.
		if (AppSession.loggedUser != null) {
			editTextNumeroNovo.setText(AppSession.loggedUser.getCelPhoneNumber());
		}
		handler = new Handler();
		transparentProgressDialog = new TransparentProgressDialog(this);
		runnable = new Runnable() {
			public void run() {
				if (transparentProgressDialog.isShowing()) {
					transparentProgressDialog.dismiss();
				}
			}
		};

	}

	/**
	 * Strips '.', '-', '/', '(', ')' and spaces from the field's current text, e.g. "(11)
	 * 98765-4321" becomes "11987654321".
	 */
	public String retirarMask(String variavel) {
		return editTextNumeroNovo.getText().toString().replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "")
				.replaceAll("[(]","").replaceAll(" ","").replaceAll("[)]","");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnConfirmarNumero:{
				DialogInserirSMS confirmarSMS = DialogInserirSMS.newInstance(this,retirarMask(editTextNumeroNovo.getText().toString()),
						DialogInserirSMS.TipoSolicitacao.TROCAR_NUMERO_CELULAR,false);
				confirmarSMS.show(getSupportFragmentManager(),"");
				break;
			}
			case R.id.dialogBotaoOk:{
				// Closes the alert held in AppSession.dialogAtual, which editarCelular shows with
				// this activity as its click listener.
				AppSession.dialogAtual.dismiss();
				break;
			}
		}
	}

	private void desativarLoad() {
		handler.removeCallbacks(runnable);
		if (transparentProgressDialog.isShowing()) {
			transparentProgressDialog.dismiss();
		}
	}

	private void ativeLoad() {
		transparentProgressDialog.show();
		// 50000 ms is 50 seconds before the runnable closes the overlay.
		handler.postDelayed(runnable, 50000L);
	}

	/**
	 * Requires a logged user, since the password is read from AppSession.loggedUser before
	 * validation.
	 */
	public void editarCelular() {
		celular = editTextNumeroNovo.getText().toString();
		// The same stored password fills both password slots of the request.
		String senha = AppSession.loggedUser.getPassword();
		int errorCode = validarDados();
		if (errorCode != -1) {
			AppSession.dialogAtual = DialogAlerta.newInstance(getResources()
							.getString(R.string.titulo_dialog),
					getResources().getStringArray(R.array.erro_login)[errorCode],
					this);

			AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");

		} else {
			// Same stripping as retirarMask, applied to the value saved in celular.
			String phone = celular.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "")
					.replaceAll(" ", "").replaceAll("[)]", "");
			// Positional order for atualizarDadosUsuario: name, password, password, phone, email,
			// cgccpf.
			String[] nDados = new String[]{AppSession.loggedUser.name,
					AppSession.loggedUser.getPassword(), senha,
					phone, AppSession.loggedUser.email,
					AppSession.loggedUser.cgccpf};
			ativeLoad();
			AppSession.webServiceController.atualizarDadosUsuario(nDados, this, this);
		}
	}

	/**
	 * Only an empty field fails, returning 6; a partly typed number such as "(11" passes and
	 * returns -1.
	 */
	public int validarDados() {
		if (celular.equalsIgnoreCase("")) {
			return CELULAR_INVALIDO;
		} else {
			return -1;
		}
	}

	@Override
	public void retornoVolleyCallback(String tag, String message) {

	}

	@Override
	public void erroVolleyCallback(String tag, String message) {


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a session user, state is cleared with AppSession.logout and SplashActivity is
		// started; this activity is not finished here.
		if (AppSession.loggedUser == null){
			AppSession.logout();
			Intent i = new Intent(this, SplashActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void notificarValidacao(String token) {

	}

}
