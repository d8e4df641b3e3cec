package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.view.fragment.NavigationDrawerFragment;

/**
 * Shown after the user gives feedback. The nota argument (the rating, 1 to 5) decides whether the
 * negative texts and buttons replace what the layout inflates.
 */
public class DialogAvalieNosFeedback extends DialogFragment implements View.OnClickListener{

	private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;
	
	private static final String notaBundleKey = "nota";
	private static final int NOTA_PADRAO = 1;
	
	private int nota;
	
	TextView tituloTextView;
	TextView corpoTextView;
	LinearLayout botaoLoja;
	LinearLayout botaoFaleConosco;
	
	
	public static final DialogAvalieNosFeedback newInstance(int nota){
		
		Bundle arguments = new Bundle(1);
		
		arguments.putInt(notaBundleKey, nota);
		
		DialogAvalieNosFeedback dialog= new DialogAvalieNosFeedback();
		dialog.setArguments(arguments);
		
		return dialog;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_dialog_avalie_nos_feedback, container, false);
		
		tituloTextView = (TextView) view.findViewById(R.id.tituloDialogFeedbackAvalieNos);
		corpoTextView = (TextView) view.findViewById(R.id.corpoDialogFeedbackAvalieNos);
		
		botaoLoja = (LinearLayout) view.findViewById(R.id.layout_feedback_loja);
		botaoFaleConosco = (LinearLayout) view.findViewById(R.id.layout_feedback_fale_conosco);
		
		botaoLoja.setOnClickListener(this);
		botaoFaleConosco.setOnClickListener(this);
		
		// Read only after the views are bound, because dialogSetup writes into them. If the key is
		// missing, the value is NOTA_PADRAO (1), which counts as negative.
		nota = getArguments().getInt(notaBundleKey, NOTA_PADRAO);
		
		dialogSetup(nota);
		
		return view;
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature must be requested before the dialog gets its content. That happens
		// here, before the view from onCreateView is attached.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;

	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.layout_feedback_loja:
			
			sendToStore();
			
			dismiss();
			
			break;

		case R.id.layout_feedback_fale_conosco:
			
			// The host activity performs the navigation, through the callbacks captured in
			// onAttach.
			mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_FALE_CONOSCO);
			
			dismiss();
			
			break;

		default:
			
			dismiss();
			
			break;
		}
		
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The host must implement NavigationDrawerCallbacks. If it does not, attaching fails
			// at once instead of failing later on a click.
			mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}
	
	/**
	 * Método que define a quantidade de botões a ser utilizado e os seus textos
	 * dependendo do tipo de feedback que a aplicação está recebendo do usuário
	 * (positivo ou negativo).
	 * 
	 * @param feedback - nota do usuário, de 1 a 5 (até 3 é negativo)
	 */
	private void dialogSetup(int feedback){
		
		// Any value up to 3 counts as negative: it swaps in the negative texts, hides the store
		// button and shows the contact button. Values above 3 keep the layout as inflated.
		if(feedback <= 3){
			
			tituloTextView.setText(getString(R.string.titulo_dialog_feedback_negativo));
			
			corpoTextView.setText(getString(R.string.corpo_dialog_feedback_negativo));
			
			botaoLoja.setVisibility(View.GONE);
			
			botaoFaleConosco.setVisibility(View.VISIBLE);
			
		}
		
	}
	
	/**
	 * Método que redireciona o usuário para a Google Play Store.
	 */
	private void sendToStore(){
		
		String packageName = getActivity().getPackageName();
		// The running app's own package name is used, so the link always opens this app's listing.
		Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(viewIntent);
        
	}
}
