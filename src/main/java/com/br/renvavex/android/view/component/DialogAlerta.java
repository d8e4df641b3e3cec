/*
 * Shows a modal alert with a title, a message and one OK button. Title and message travel in the
 * fragment arguments, so they survive recreation, while the OK listener lives only on the instance
 * that newInstance built. Without a listener, OK closes the dialog, and when the message equals
 * the string resource dialog_recuperar_acesso_message_perfil it also restarts at LoginActivity in
 * a fresh task. Neither back nor an outside tap closes it.
 */
package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.LoginActivity;

public class DialogAlerta extends DialogFragment implements View.OnClickListener {
    private String mDialogTitle;
    private String mDialogMessage;
    /**
     * Kept on this instance, set by newInstance. A dialog the system recreates has none, so its OK
     * button only closes it.
     */
    private View.OnClickListener onClickListener;
    private Button mButtonOk;
    private Dialog dialog;

    /**
     * Keys "titulo" and "msg" must match the reads in onCreateView. A null title is allowed and
     * hides the title view.
     */
    public static final DialogAlerta newInstance(String dialogTitle, String dialogMessage, View.OnClickListener listener) {

        DialogAlerta dialogCustom = new DialogAlerta();

        Bundle bundle = new Bundle(2);
        bundle.putString("titulo", dialogTitle);
        bundle.putString("msg", dialogMessage);

        dialogCustom.setArguments(bundle);
        dialogCustom.onClickListener = listener;

        return dialogCustom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog_alerta, container, false);

        TextView textViewDialogMessage = (TextView) v.findViewById(R.id.dialogTexto);
        TextView textViewDialogTitle = (TextView) v.findViewById(R.id.dialogtitulo);
        mButtonOk = (Button) v.findViewById(R.id.dialogBotaoOk);

        if (onClickListener != null) {
            // A caller's listener replaces this dialog's own onClick entirely, so it must dismiss
            // the dialog itself if it should close.
            mButtonOk.setOnClickListener(onClickListener);
        } else {
            mButtonOk.setOnClickListener(this);
        }

        mDialogTitle = getArguments().getString("titulo");
        mDialogMessage = getArguments().getString("msg");

        if (mDialogTitle != null) {
            textViewDialogTitle.setText(mDialogTitle);
        } else {
            textViewDialogTitle.setVisibility(View.GONE);
        }

        textViewDialogMessage.setText(mDialogMessage);

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setCancelable(false) blocks the back button; the next line also blocks taps outside the
        // window.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialogBotaoOk) {

            // Requires a non-null message, since equals is called on it; the comparison is against
            // the resource text in the current locale.
            if (mDialogMessage.equals(getString(R.string.dialog_recuperar_acesso_message_perfil))) {

                dialog.dismiss();

                // CLEAR_TASK with NEW_TASK drops the current task's activities, so LoginActivity
                // becomes the only screen and back cannot return here.
                Intent intent = new Intent(view.getContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                dialog.dismiss();
            }
        }
    }
}
