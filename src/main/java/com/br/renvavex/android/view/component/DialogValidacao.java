/*
 * Shows a one-button information dialog. newInstance stores a title and a message in the arguments
 * Bundle, onCreateView reads them into the layout's two text views, and the OK button closes the
 * dialog. The Dialog created in onCreateDialog is kept in a field so onClick can dismiss it.
 */
package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;

public class DialogValidacao extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private Button mButtonOk;
    private String TITULO, MSG;


    public static final DialogValidacao newInstance(String titulo, String msg) {
        DialogValidacao f = new DialogValidacao();
        Bundle bdl = new Bundle(2);
        bdl.putString("titulo", titulo);
        bdl.putString("msg", msg);

        f.setArguments(bdl);
        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog_validacao, container, false);
        TextView textMsg = (TextView) v.findViewById(R.id.dialogTexto);
        TextView textTitulo  = (TextView)v.findViewById(R.id.dialogtitulo);
        mButtonOk = (Button) v.findViewById(R.id.dialogBotaoOk);

        mButtonOk.setOnClickListener(this);

        TITULO = getArguments().getString("titulo");
        MSG = getArguments().getString("msg");

        textTitulo.setText(TITULO);
        textMsg.setText(MSG);

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept so onClick can call dismiss on it; the title bar is removed because the layout
        // shows its own title.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onClick(View v) {
        // Only dialogBotaoOk is wired to this listener, so every click closes the dialog.
        switch (v.getId()) {
            case R.id.dialogBotaoOk:
                dialog.dismiss();
                break;
        }
    }

}
