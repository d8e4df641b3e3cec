/*
 * Lets the user pick a time from a spinner before going on. The spinner's entries come from the
 * shared AppSession.ativacaoEntreHorarios object, and every selection is written back to that same
 * object as the chosen time, so whatever reads it later sees the last pick. Title and message are
 * carried in the fragment arguments; the OK listener is kept only on the instance. Without a
 * caller's listener, OK closes the dialog and opens MapsActivity.
 */
package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.MapsActivity;
import com.br.renvavex.android.util.AppSession;

public class DialogAntesHorario extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private String mDialogTitle;
    private String mDialogMessage;
    /**
     * Kept on this instance, set by newInstance. A dialog the system recreates has none, so its OK
     * button opens the map.
     */
    private View.OnClickListener onClickListener;
    private Button mButtonOkHorario;
    private Dialog dialog;
    Spinner spinnerAntesHorario;
    ArrayAdapter<String> adapter;

    public static final DialogAntesHorario newInstance(String dialogTitle, String dialogMessage, View.OnClickListener listener) {

        DialogAntesHorario dialogCustom = new DialogAntesHorario();

        Bundle bundle = new Bundle(2);
        bundle.putString("titulo", dialogTitle);
        bundle.putString("msg", dialogMessage);

        dialogCustom.setArguments(bundle);
        dialogCustom.onClickListener = listener;

        return dialogCustom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog_antes_horario, container, false);

        TextView textViewDialogMessage = (TextView) v.findViewById(R.id.dialogTexto);
        TextView textViewDialogTitle = (TextView) v.findViewById(R.id.dialogtitulo);
        mButtonOkHorario = (Button) v.findViewById(R.id.dialogBotaoOkHorario);
        spinnerAntesHorario = (Spinner) v.findViewById(R.id.spinnerAntesHorario);

        if (onClickListener != null) {
            mButtonOkHorario.setOnClickListener(onClickListener);
        } else {
            mButtonOkHorario.setOnClickListener(this);
        }

        mDialogTitle = getArguments().getString("titulo");
        mDialogMessage = getArguments().getString("msg");

        {
            // Set even when null, which shows an empty title; unlike DialogAlerta, the title view
            // is never hidden here.
            textViewDialogTitle.setText(mDialogTitle);
        }

        textViewDialogMessage.setText(mDialogMessage);

        // AppSession.ativacaoEntreHorarios must be set before this runs. The selection callbacks
        // index the same list by position, so it must not change while the dialog is open.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, AppSession.ativacaoEntreHorarios.getListaInicioOperacao());
        spinnerAntesHorario.setAdapter(adapter);

        // A Spinner reports its first selection when laid out, so entry 0 becomes the chosen time
        // even if the user never opens the list.
        spinnerAntesHorario.setOnItemSelectedListener(this);

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cancelable stays at its default, so back still closes the dialog without going to the
        // map, while outside taps do not.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialogBotaoOkHorario) {
            dialog.dismiss();
            // Dismisses first, then starts the map on the dialog's context; the chosen time is
            // already stored by the spinner callback.
            startActivity(new Intent(view.getContext(), MapsActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppSession.ativacaoEntreHorarios.setHorarioEscolhido(AppSession.ativacaoEntreHorarios.getListaInicioOperacao().get(position));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppSession.ativacaoEntreHorarios.setHorarioEscolhido(AppSession.ativacaoEntreHorarios.getListaInicioOperacao().get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
