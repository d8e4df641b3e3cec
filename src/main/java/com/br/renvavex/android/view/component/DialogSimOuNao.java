/*
 * Shows a yes/no dialog fragment. One of the two newInstance factories puts the title, the message
 * and optionally a plate text into the arguments Bundle, and onCreateView reads them back. Button
 * captions set through setButtonsText and a NotificationDialog listener are read only when the
 * view is built and clicked, so they must be set before the fragment is shown. Each click goes to
 * the listener, which decides what happens next.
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

public class DialogSimOuNao extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private Button mButtonOk;
    private Button mButtonNao;
    /**
     * Read from the arguments in onCreateView; PLACA is null when the two-argument factory was
     * used.
     */
    private String TITULO, MSG, PLACA;
    public DialogSimOuNao.NotificationDialog notificationDialog;
    private String textButtonYes = "";
    private String textButtonNo = "";


    public static final DialogSimOuNao newInstance(String titulo, String msg) {
        DialogSimOuNao f = new DialogSimOuNao();
        Bundle bdl = new Bundle(2);
        bdl.putString("titulo", titulo);
        bdl.putString("msg", msg);

        f.setArguments(bdl);
        return f;

    }
    /**
     * Adds a "placa" entry, which makes onCreateView fill and show texto_placa.
     */
    public static final DialogSimOuNao newInstance(String titulo, String msg, String placa) {
        DialogSimOuNao f = new DialogSimOuNao();
        Bundle bdl = new Bundle(2);
        bdl.putString("titulo", titulo);
        bdl.putString("msg", msg);
        bdl.putString("placa", placa);

        f.setArguments(bdl);
        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog_sim_ou_nao, container, false);
        TextView textMsg = (TextView) v.findViewById(R.id.dialogTexto);
        TextView textTitulo  = (TextView)v.findViewById(R.id.dialogtitulo);
        TextView textPlaca  = (TextView)v.findViewById(R.id.texto_placa);

        mButtonOk = (Button) v.findViewById(R.id.dialogBotaoSim);
        mButtonNao = (Button) v.findViewById(R.id.dialogBotaoNao);

        mButtonOk.setOnClickListener(this);
        mButtonNao.setOnClickListener(this);


        //Para mudar o nome dos botões
        if (!textButtonYes.equals(""))
            mButtonOk.setText(textButtonYes);

        // Captions are applied only while the view is built, and an empty string keeps the caption
        // from the layout.
        if (!textButtonNo.equals(""))
            mButtonNao.setText(textButtonNo);

        TITULO = getArguments().getString("titulo");
        MSG = getArguments().getString("msg");
        PLACA = getArguments().getString("placa");

        textTitulo.setText(TITULO);
        textMsg.setText(MSG);

        // Any non-null plate, even an empty one, makes the view visible; otherwise the view keeps
        // the visibility the layout gives it.
        if(PLACA!=null){
            textPlaca.setText(PLACA);
            textPlaca.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onClick(View v) {
        // Only forwards the choice and never dismisses the dialog itself; with no listener set, a
        // click does nothing.
        switch (v.getId()) {
            case R.id.dialogBotaoNao:
                if (notificationDialog != null)
                    notificationDialog.naoDialogNotification();
                break;
            case R.id.dialogBotaoSim:
                if (notificationDialog != null)
                    notificationDialog.simDialogNotification();
                break;
        }
    }

    public NotificationDialog getNotificationDialog() {
        return notificationDialog;
    }

    public void setNotificationDialog(DialogSimOuNao.NotificationDialog notificationDialog) {
        this.notificationDialog = notificationDialog;
    }

    /**
     * The "no" caption comes first, then the "yes" caption.
     */
    public void setButtonsText(String textButtonNo, String textButtonYes){
        this.textButtonYes = textButtonYes;
        this.textButtonNo = textButtonNo;
    }

    public interface NotificationDialog {
        void naoDialogNotification();
        void simDialogNotification();
    }


}
