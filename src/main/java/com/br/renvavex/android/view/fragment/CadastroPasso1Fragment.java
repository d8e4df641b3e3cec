/*
 * Runs the first sign-up step: a masked phone field and an email field whose every edit is
 * reported back to the fragment through notificacaoCadastro, which validates and sends status
 * codes to the ObServiceCadastroPasso1 observer given to newInstance. Code 11 starts the existence
 * check. The fields are locked, the phone is stripped of its punctuation and sent with the email
 * through AppSession.webServiceController. The result arrives in retornoVolleyCallback or
 * erroVolleyCallback, which unlock the fields. On success the phone and email are stored in
 * AppSession.cadastroUsuario for the next step. The observers, email flag and pattern are static,
 * so every instance shares them and the latest newInstance or onCreateView call wins.
 */
package com.br.renvavex.android.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.User;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.LogUtil;
import com.br.renvavex.android.util.Mask;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogValidacao;
import com.br.renvavex.android.view.observice.ObServiceCadastro;
import com.br.renvavex.android.view.observice.ObServiceCadastroPasso1;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CadastroPasso1Fragment extends Fragment implements ObServiceCadastro, View.OnClickListener,RequestCallBack {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private EditText editTextPhone;
    private EditText editTextEmail;
    /**
     * Static, so the result of the last email check is shared with other instances and survives
     * view recreation until clearFlag resets it.
     */
    private static boolean flagEmail;
    /**
     * Area codes from R.array.array_ddd, loaded in onCreateView; isCheckDdd must not run before
     * that.
     */
    private String[] arrayDdd;

    /**
     * Set by newInstance and read by every status notification; a later newInstance call replaces
     * it for all instances.
     */
    public static ObServiceCadastroPasso1 obsCadastroPasso1;
    /**
     * Points to the most recently created view of this fragment, so outside code can push codes
     * such as 11 or -1 into notificacaoCadastro.
     */
    public static ObServiceCadastro obServiceCadastro;
    /**
     * Mirrors the last outcome of isFlags: true when it reported code 1, false when it reported
     * -1.
     */
    private boolean isConclui = false;

    public static final int CELULAR = 0;
    public static final int EMAIL = 1;
    private static Pattern patternEmail;

    /**
     * Stores the observer in the static field before creating the fragment, and keeps the section
     * number in the arguments so it survives recreation by the framework.
     */
    public static CadastroPasso1Fragment newInstance(int sectionNumber, ObServiceCadastroPasso1 obsCadastroPasso1) {
    	CadastroPasso1Fragment.obsCadastroPasso1 = obsCadastroPasso1;
    	CadastroPasso1Fragment fragment = new CadastroPasso1Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cadastro_passo1, container, false);
        editTextPhone = (EditText) rootView.findViewById(R.id.editTextPhone);
        editTextEmail = (EditText) rootView.findViewById(R.id.editTextEmail);
        // Android calls text watchers in the order they are added, so the mask watcher runs before
        // the one that notifies the fragment.
        editTextPhone.addTextChangedListener( Mask.insert("(##) #####-####", editTextPhone));
        editTextPhone.addTextChangedListener(this.wrapperEditText(CELULAR,this));
        editTextEmail.addTextChangedListener(this.wrapperEditText(EMAIL,this));
        // Set here rather than in newInstance, so it refers to an instance whose view has been
        // inflated.
        obServiceCadastro=this;
        arrayDdd= getActivity().getResources().getStringArray(R.array.array_ddd);
        return rootView;
	}


	/**
	 * Builds a watcher that, after each change, passes the whole field text and the field code
	 * (CELULAR or EMAIL) to the given observer; with a null observer it does nothing.
	 */
	public TextWatcher wrapperEditText(final int tipo, final ObServiceCadastro obServiceCadastro){

		return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
               if(obServiceCadastro!=null)
                obServiceCadastro.notificacaoCadastro(s.toString(), tipo);
            }
        };
	}
	
	/**
	 * The phone and email fields stay disabled until retornoVolleyCallback or erroVolleyCallback
	 * sets mode 0; without a connection no request is sent and they are enabled again at once.
	 */
	private void celularJaExiste(){
    	// The fields are locked first so the values sent cannot be edited while the request is
    	// pending.
    	this.setBloqueioCampos(1);
		String phoneNumberWithDot = editTextPhone.getText().toString();
    	String email =  editTextEmail.getText().toString();

    	// Removes dots, dashes, slashes, parentheses and spaces, so a masked value such as (11)
    	// 98765-4321 becomes 11987654321.
    	String phoneNumber = phoneNumberWithDot.replaceAll("[.]", "");
    	phoneNumber = phoneNumber.replaceAll("[-]", "");
    	phoneNumber= phoneNumber.replaceAll("[/]", "");
		phoneNumber= phoneNumber.replaceAll("[(]", "");
		phoneNumber= phoneNumber.replaceAll(" ", "");
    	phoneNumber= phoneNumber.replaceAll("[)]", "");

    	// The request takes the digits-only phone first and the email second.
    	String[] params = new String[] { phoneNumber, email};
    	if(NetworkUtility.hasInternetConnection(this.getActivity())) {
					AppSession.webServiceController.usuarioJaExiste(params, this, this.getActivity());
				}
				else{
    		this.setBloqueioCampos(0);
    		CompraUtil.emitirErroConexão(this.getActivity());
				}
    }

    /**
     * Mode 0 enables both fields and mode 1 disables them; any other value leaves them as they
     * are.
     */
    private void setBloqueioCampos(int tipo){

    	switch (tipo) {
    	case 0:
    		editTextPhone.setEnabled(true);
    		editTextEmail.setEnabled(true);
    		break;
    	case 1:
    		editTextPhone.setEnabled(false);
    		editTextEmail.setEnabled(false);	
    		break;
    	}

    }
    
    /**
     * Only EMAIL changes a flag; a CELULAR change falls straight through to isFlags, which
     * re-reports the current email state.
     */
    public void isValidarForm(String s, int tipo) {
		switch (tipo) {
		case EMAIL:
			// Since checkEmail returns true, the flag turns true after the first email edit and
			// stays so until clearFlag.
			flagEmail = this.checkEmail(s) ? true : false;
			break;
		}
		isFlags();
	}
    
    /**
     * Recompiles the case-insensitive pattern into the static field on every call.
     */
    public boolean checkEmail(String email) {
		patternEmail = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", Pattern.CASE_INSENSITIVE);
		// The match result is not used: every address is accepted.
		patternEmail.matcher(email);
		return true;
	}
    
    /**
     * Once the field checks pass, sends code 1 to the step observer when the email flag is set and
     * -1 otherwise, recording the same in isConclui; the boolean result is false on every path.
     */
    public boolean isFlags(){
		if (editTextPhone!=null || editTextEmail!=null) {
			if (!(editTextPhone.getText().equals("") && editTextEmail.getText().equals(""))) {
				if (flagEmail) {
					isConclui = true;
					obsCadastroPasso1.notificacaoCadastroPasso1("", 1);
				}
				else {
					isConclui= false;
					obsCadastroPasso1.notificacaoCadastroPasso1("", -1);
				}
			}
		}
		
		return false;
	}
    
    public void clearFlag(){
    	flagEmail=false;
    }
    
    /**
     * Returns true only when the unmasked value has more than two characters and its first two
     * match an entry of arrayDdd, ignoring case; a value of exactly two characters gives false.
     */
    public boolean isCheckDdd(String ddd){
    	String mask= Mask.unmask(ddd);
    	
    	if (mask.length() > 2 ) {
    		
    	// The first two characters are taken as the area code, e.g. 11 from an unmasked value
    	// starting 11987.
    	String ddd1 = mask.substring(0, 2);
		boolean check= false;
		for (int i = 0; i < arrayDdd.length; i++) {
			if (arrayDdd[i].equalsIgnoreCase(ddd1)) {
				check=true;
				break;
			}else
				check=false;
		}
		return check;
    	}
    	return false;
    	
    }
    
    /**
     * Shows a DialogValidacao with the message at the returned index of R.array.erro_login and
     * returns false, or returns true when validarCadastroPasso1 gives -1.
     */
    public boolean isCheckForm(){
    	
		String phoneNumber = editTextPhone.getText().toString();
		String email = editTextEmail.getText().toString();
		
    	int retornoErro = validarCadastroPasso1(phoneNumber, email);
    	if (retornoErro!=-1) {
			AppSession.dialogAtual = DialogValidacao.newInstance("Atenção!", this.getResources().getStringArray(R.array.erro_login)[retornoErro]);
			AppSession.dialogAtual.show(getFragmentManager(), "missiles");
			return false;
		}
    	return true;
	}
    
    /**
     * Checks in order and returns the first failure: 0 for an empty phone, 2 for an empty email, 5
     * when checkEmail rejects it; -1 means valid, and the other codes index R.array.erro_login.
     */
    public int validarCadastroPasso1(String phoneNumber, String email) {
    	
    	if (phoneNumber.equalsIgnoreCase("")) {
			return 0;
		}// retorno invalido
    	
    	else if (email.equalsIgnoreCase("")) {
			return 2;
		}                                          // retorno invalido

    	else if (!this.checkEmail(email)) {
			return 5;
		}// retorno invalido

    	else
    		return -1;// retorno valido
    	
	}

	@Override
	public void onClick(View v) {
		// Clears whichever of the two fields was clicked; other views are ignored.
		switch (v.getId()) {
		case R.id.editTextPhone: editTextPhone.setText("");
			break;

		case R.id.editTextEmail: editTextEmail.setText("");
			break;

		}
		
	}

	@Override
	public void notificacaoCadastro(String valor, int tipo) {
		
			// Code 11 asks for the existence check, -1 for a full form check with a dialog on
			// error, and any other code is taken as a field code for isValidarForm.
			if (tipo==11) {

				// Both fields must hold text; otherwise an alert is shown and neither the request
				// nor any observer notification happens.
				if ((editTextEmail.getText().toString().length() == 0) || (editTextPhone.getText().toString().length() == 0)) {
                    AppSession.dialogAtual = DialogAlerta.newInstance("Atenção", "Preencha os campos de telefone e email!", null);
                    AppSession.dialogAtual.show(getFragmentManager(), "missiles");
                }
                else {
                    // The observer hears code 4 before the request starts.
                    obsCadastroPasso1.notificacaoCadastroPasso1("", 4);
                    celularJaExiste();
                }
			}
			else {
				if (tipo == -1) {
					isCheckForm();
				}
				else {
					isValidarForm(valor, tipo);
				}
			}
		
		
	}

	@Override
	public void retornoVolleyCallback(String methodTag, String json) {
		// Responses for other method tags are ignored.
		if(methodTag.equalsIgnoreCase(MethodTagEnum.USUARIO_JA_EXISTE.getDescription())){
    		try{
    			// Fields are unlocked before parsing, so a malformed response that throws
    			// JSONException still leaves them editable.
    			this.setBloqueioCampos(0);

    			JSONObject jsonObject = new JSONObject(json);
    			// Expects an object RespostaSolicitacao with a boolean erro; when it is true, its
    			// msgUsuario text is shown in an alert.
    			boolean erro = jsonObject.getJSONObject("RespostaSolicitacao").getBoolean("erro");

    			if (erro) {
    				AppSession.dialogAtual = DialogAlerta.newInstance("Atenção", jsonObject.getJSONObject("RespostaSolicitacao").getString("msgUsuario"), null);
    				AppSession.dialogAtual.show(getFragmentManager(), "missiles");
    			}
    			else{
					// The fields are read again here; they stayed disabled during the request, so
					// they hold the values that were sent.
					String phoneNumberWithDot = editTextPhone.getText().toString();
					String email =  editTextEmail.getText().toString();

					// Same stripping as in celularJaExiste, so the stored phone holds only digits.
					String phoneNumber = phoneNumberWithDot.replaceAll("[.]", "");
					phoneNumber = phoneNumber.replaceAll("[-]", "");
					phoneNumber= phoneNumber.replaceAll("[/]", "");
					phoneNumber= phoneNumber.replaceAll("[(]", "");
					phoneNumber= phoneNumber.replaceAll(" ", "");
					phoneNumber= phoneNumber.replaceAll("[)]", "");

					User user = new User();
					user.setCelPhoneNumber(phoneNumber);
                    user.setEmail(email);

                    // Replaces any earlier sign-up data; the second step reads phone and email
                    // from this object, and code 2 then tells the observer this step is done.
                    AppSession.cadastroUsuario = user;
                    obsCadastroPasso1.notificacaoCadastroPasso1("", 2);
    			}
    		} catch (JSONException e) {
    			// A parse failure is only logged; the observer gets no code.
    			LogUtil.e(getClass() .getSimpleName(), e.getMessage());
    		}
    	}
	}
    
    @Override
    public void erroVolleyCallback(String methodTag, String message) {
    	
    	// Unlocks the fields and dismisses any visible dialog first, so AppSession.dialogAtual
    	// tracks only the error dialog shown next.
    	this.setBloqueioCampos(0);
    	if(AppSession.dialogAtual!=null) {
          if((AppSession.dialogAtual).isVisible()) {
            AppSession.dialogAtual.dismiss();
          }
        AppSession.dialogAtual = null;
    	}
      // The title depends on whether the method tag equals this text, ignoring case; any other tag
      // gets the title Atenção.
      if(methodTag.equalsIgnoreCase("Ops, um probleminha!")) {
        AppSession.dialogAtual = DialogAlerta.newInstance("Ops, um probleminha!",message, null);
        AppSession.dialogAtual.show(getFragmentManager(), "missiles");
      }else{
        AppSession.dialogAtual = DialogAlerta.newInstance("Atenção", message, null);
        AppSession.dialogAtual.show(getFragmentManager(), "missiles");
      }
    	// Code 5 tells the observer the request failed, after the dialog is shown.
    	obsCadastroPasso1.notificacaoCadastroPasso1("", 5);
    }
}
