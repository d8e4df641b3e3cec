/*
 * Runs the second sign-up step: name, birth date and password fields, sex and state spinners and a
 * terms checkbox. Text watchers on name, date and password report codes 0, 2 and 3 to
 * notificacaoCadastro. That method updates the static validity flags through isValidarForm and
 * rebuilds AppSession.cadastroUsuario in salvaUsuario. When all three flags hold, isFlags loops
 * back into notificacaoCadastro with code 1, which saves again. Each save keeps the phone and
 * email already in AppSession.cadastroUsuario, so step one must have filled it before any field
 * here is edited; status goes to the ObServiceCadastroPasso2 observer as 2 after a save and -1
 * while incomplete.
 */
package com.br.renvavex.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.User;
import com.br.renvavex.android.gui.TermosUsoActivity;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.DateUtil;
import com.br.renvavex.android.util.Mask;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.view.component.DialogValidacao;
import com.br.renvavex.android.view.observice.ObServiceCadastro;
import com.br.renvavex.android.view.observice.ObServiceCadastroPasso2;

public class CadastroPasso2Fragment extends Fragment implements View.OnClickListener, ObServiceCadastro,CompoundButton.OnCheckedChangeListener{

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Set by newInstance; static, so the last call replaces it for every instance.
     */
    public static ObServiceCadastroPasso2 obsCadastroPasso2;
    /**
     * Set to this in onCreateView; isFlags sends its completion code 1 through it.
     */
    public static ObServiceCadastro obServiceCadastro;
    
    private EditText editTextSenha;
    private EditText editTextNome;
    public CheckBox checkBox;
    private TextView tViewTermos;
    public Button btVisualizarSenha;
    private Spinner spinnerSexo;
    private Spinner spinnerEstados;

    /**
     * The three validity flags are static: shared by all instances and kept across view recreation
     * until clearFlag resets them.
     */
    private static boolean flagSenha;
    private EditText editTextDataNascimento;
    private static boolean flagDataNascimento;
    private static boolean flagNome;

    private boolean isConclui = false;
    /**
     * Static toggle for password visibility; false means hidden, so the first button press shows
     * the password.
     */
    private static boolean isVisualizarSenha;
    /**
     * Reused for both spinners; after onCreateView it holds the state adapter.
     */
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Copy of the checkbox state kept by onCheckedChanged and readable without an instance; the
     * method of the same name reads the view instead.
     */
    public static boolean isCheckBoxChecked;

    public static CadastroPasso2Fragment newInstance(int sectionNumber,
                                                     ObServiceCadastroPasso2 obsCadastroPasso2) {
        CadastroPasso2Fragment.obsCadastroPasso2 = obsCadastroPasso2;
        CadastroPasso2Fragment fragment = new CadastroPasso2Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cadastro_passo2, container, false);

        editTextNome = (EditText) rootView.findViewById(R.id.editTextNome);
        editTextDataNascimento = (EditText) rootView.findViewById(R.id.editTextDataNascimento);
        editTextSenha=(EditText) rootView.findViewById(R.id.editTextSenha);
        spinnerEstados = (Spinner) rootView.findViewById(R.id.spinnerEstado);
        spinnerSexo = (Spinner) rootView.findViewById(R.id.spinnerSexo);
        btVisualizarSenha  = (Button) rootView.findViewById(R.id.btVisualizarSenha);
        checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        tViewTermos = (TextView) rootView.findViewById(R.id.tViewTermos);
       
        // Both spinners start at entry 0 of their arrays, which validarCadastroPasso2 treats as no
        // choice made.
        adapter = ArrayAdapter.createFromResource(this.getActivity(), R.array.array_sexo, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerSexo.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(this.getActivity(), R.array.array_estados, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerEstados.setAdapter(adapter);

        // The date mask is added before the date's notifying watcher, so it runs first on each
        // edit.
        editTextDataNascimento.addTextChangedListener( Mask.insert("##/##/####", editTextDataNascimento));
        
        // Codes 0, 2 and 3 match the cases of isValidarForm.
        editTextNome.addTextChangedListener( Util.wrapperEditText(0, this));
        
        editTextDataNascimento.addTextChangedListener(Util.wrapperEditText(2, this));
        
        editTextSenha.addTextChangedListener(Util.wrapperEditText(3, this));
                
        btVisualizarSenha.setOnClickListener(this);

        obServiceCadastro = this;
        tViewTermos.setOnClickListener(this);
        String nomeApp = this.getString(R.string.app_name);
        // The terms text is a format string with the app name inserted, then parsed as HTML for
        // the label.
        Spanned result = Html.fromHtml(String.format(this.getString(R.string.tela_compra_aceitartermos), nomeApp));
        tViewTermos.setText(result);
        return rootView;
    }
    
  
    
    /**
     * Reads the fields plus the phone and email saved by step one; AppSession.cadastroUsuario must
     * not be null when this runs.
     */
    private void salvaUsuario(){
    	String nomeUsuario = editTextNome.getText().toString();
		String dataNascimento = editTextDataNascimento.getText().toString();
		String senha = editTextSenha.getText().toString();
		String email=AppSession.cadastroUsuario.getEmail();
		String phoneNumber = AppSession.cadastroUsuario.getCelPhoneNumber();
		String spinnerSexo = this.spinnerSexo.getSelectedItem().toString();
		String spinnerEstados = this.spinnerEstados.getSelectedItem().toString();
		
		// Slashes and spaces become underscores, e.g. 01/02/1990 becomes 01_02_1990.
		dataNascimento = dataNascimento.replaceAll("[/]", "_");
		dataNascimento = dataNascimento.replaceAll(" ", "_");
    	
		// Maps the spinner text, ignoring case: SEXO and MASCULINO give M, FEMININO gives F, and
		// any other text is kept as it is.
		if (spinnerSexo.equalsIgnoreCase("SEXO")) 
			spinnerSexo = "M";
		else if(spinnerSexo.equalsIgnoreCase("FEMININO"))
			spinnerSexo = "F";
		else if(spinnerSexo.equalsIgnoreCase("MASCULINO"))
				spinnerSexo= "M";
		
		// The prompt ESTADO is replaced by SE; any other state text is kept.
		if (spinnerEstados.equalsIgnoreCase("ESTADO"))
			spinnerEstados = "SE";

		User user=new User();
		user.setName(nomeUsuario);
		user.setCelPhoneNumber(phoneNumber);
		user.setEmail(email);
		user.setUf(spinnerEstados);
		user.setBirthday(dataNascimento);
		user.setSex(spinnerSexo);
		user.setPassword(senha);
    	// A new User replaces the stored one on each call, so every save carries all fields; code
    	// 2 then tells the observer.
    	AppSession.cadastroUsuario = user;

        obsCadastroPasso2.notificacaoCadastroPasso2("", 2);
    }
    
	
    
    public void isValidarForm(String s, int tipo) {
    	
    	switch (tipo) {
		case 0:
			// The name needs at least two characters.
			flagNome = (s.length()>1 && !s.equalsIgnoreCase(""))? true : false;
			break;

		case 2:
			boolean dataNasc = DateUtil.checkDataNascimentoValida(s);
			// Slashes and spaces are removed before counting, so 01/02/1990 leaves 8 digits and
			// passes the length test if DateUtil also accepts it.
			String checkData = s.replaceAll("[/]", "");
			checkData = checkData.replaceAll(" ", "");
			flagDataNascimento = ((checkData.length() > 7) && dataNasc) ? true : false;
			break;

		case 3:
			// The password needs at least six characters, the same limit as validarCadastroPasso2.
			flagSenha = (s.length()>5)? true : false;
			break;
		}
		
    			isFlags();
	}
    
   
    /**
     * Shows the message at the returned index of R.array.erro_cadastro_passso2 and returns false,
     * or returns true when validarCadastroPasso2 gives -1.
     */
    public boolean isCheckForm(){
    	
    	String nomeUsuario = editTextNome.getText().toString();
		String dataNascimento = editTextDataNascimento.getText().toString();
		String senha = editTextSenha.getText().toString();
		String estado = spinnerEstados.getSelectedItem().toString();
		String sexo = spinnerSexo.getSelectedItem().toString();

		int retornoErroPasso2 = validarCadastroPasso2(this.getActivity(),nomeUsuario, dataNascimento,senha,  estado, sexo);
		
		
		if (retornoErroPasso2!=-1) {
			AppSession.dialogAtual = DialogValidacao.newInstance(this.getResources().getString(R.string.titulo_dialog), this.getResources().getStringArray(R.array.erro_cadastro_passso2)[retornoErroPasso2]);
			AppSession.dialogAtual.show(getFragmentManager(), "missiles");
			return false;
		}
    	return true;
	}
    
    public int validarCadastroPasso2(Activity activityContext, String nomeUsuario, String dataNascimento, String senha,String estado, String sexo) {
    	
    	
    	// Entry 0 of each array is the spinner's initial selection, so a spinner left untouched
    	// fails its check.
    	String ufEscolha= activityContext.getResources().getStringArray(R.array.array_estados)[0];
    	String sexoEscolha = activityContext.getResources().getStringArray(R.array.array_sexo)[0];
		boolean check = DateUtil.checkDataNascimentoValida(dataNascimento);

    	// Checks run in the order name, date, state, sex, password and the first failure wins;
    	// each code is an index into the error array, so the codes follow that array rather than
    	// the order of the checks.
    	if (nomeUsuario.equalsIgnoreCase(""))
			return 0;// retorno invalido
        else if(!check)
			return 2;// retorno invalido
        else if(estado.equalsIgnoreCase(ufEscolha))
			return 4;// retorno invalido

        else if(sexo.equalsIgnoreCase(sexoEscolha))
			return 5;// retorno invalido
        else if(senha.equalsIgnoreCase("") || senha.length() <  6)
			return 3;// retorno invalido

        else        	
        	return -1;// retorno valido

    }
    
    /**
     * When all three flags hold, code 1 goes through obServiceCadastro back into
     * notificacaoCadastro, which saves; otherwise the step observer gets -1. The result is false
     * on every path.
     */
    public boolean isFlags(){
		if (flagNome && flagDataNascimento && flagSenha) {
			isConclui = true;
			obServiceCadastro.notificacaoCadastro("", 1);
		}
		else{
			isConclui= false;
			obsCadastroPasso2.notificacaoCadastroPasso2("", -1);
		}
		return false;
	}
    
    public void clearFlag(){
    	flagNome=false;
    	flagDataNascimento=false;
    	flagSenha=false;
    }
    
	
	@Override
	public void notificacaoCadastro(String valor, int tipo) {
		
		// Code 1 only saves and -1 runs the full check with a dialog. Any other code validates
		// that field and then saves, so with all flags set one edit saves twice, once from isFlags
		// and once here.
		if (tipo==1) {
			this.salvaUsuario();
		}
		else {
			if (tipo == -1) {
				this.isCheckForm();
			}
			else{
				this.isValidarForm(valor, tipo);
				this.salvaUsuario();
			}
			
		}
		
	
	}

	/**
	 * Reads the checkbox view directly, unlike the static field of the same name.
	 */
	public boolean isCheckBoxChecked(){
		return checkBox.isChecked();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btVisualizarSenha:
			// Each branch swaps between masked and plain display, flips the static toggle and
			// relabels the button, then puts the cursor after the last character.
			if (isVisualizarSenha) {
				editTextSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isVisualizarSenha = false;
				btVisualizarSenha.setText("MOSTRAR");
				editTextSenha.setSelection(editTextSenha.getText().length());
			}
			else{
				isVisualizarSenha = true;
				editTextSenha.setTransformationMethod(SingleLineTransformationMethod.getInstance());
				btVisualizarSenha.setText("NÃO MOSTRAR");
				editTextSenha.setSelection(editTextSenha.getText().length());
			}
			break;
		
		case R.id.tViewTermos:
			// Opens the terms screen as a new activity.
			getActivity().startActivity(new Intent(getActivity(), TermosUsoActivity.class));		
			break;
		}
		
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the static field is updated; nothing is validated or saved here.
		isCheckBoxChecked = isChecked;
		
	}

}
