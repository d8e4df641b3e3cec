/*
 * Modal status dialog that shows a message beside a success or error icon, with a single OK
 * button. The message and flag travel in the arguments Bundle, so a recreated dialog still shows
 * them. The OK listener is static, so the latest newInstance call decides it for every instance.
 * Without a listener, OK simply dismisses this dialog.
 */
package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;

public class DialogRequestCallbackStatus extends DialogFragment implements View.OnClickListener {

    private static View.OnClickListener onClickListener;
    private String mDialogMessage;
    private Dialog dialog;
    private boolean dialogSucesso;
    private Button mButtonOk;

    public static final DialogRequestCallbackStatus newInstance(boolean sucesso, String msg, View.OnClickListener onClick){

        DialogRequestCallbackStatus dialogRequestCallbackStatus = new DialogRequestCallbackStatus();
        Bundle arguments = new Bundle(2);
        arguments.putBoolean("sucesso", sucesso);
        arguments.putString("msg", msg);
        dialogRequestCallbackStatus.setArguments(arguments);
        // Set on every call, so passing null clears any listener left by an earlier newInstance.
        onClickListener = onClick;
        return dialogRequestCallbackStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_request_callback_status, container, false);
        TextView textViewMsg = (TextView) rootView.findViewById(R.id.dialogTexto);
        ImageView imgViewStatusRetorno = (ImageView) rootView.findViewById(R.id.imgStatusRetorno);
        mButtonOk = (Button)rootView.findViewById(R.id.dialogBotaoOk);

        // A supplied listener fully replaces the self-dismiss, so closing this dialog becomes that
        // listener's job.
        if(onClickListener != null){
            mButtonOk.setOnClickListener(onClickListener);
        } else {
            mButtonOk.setOnClickListener(this);
        }

        mDialogMessage = getArguments().getString("msg");
        textViewMsg.setText(mDialogMessage);

        dialogSucesso = getArguments().getBoolean("sucesso");

        if(dialogSucesso){
            imgViewStatusRetorno.setImageResource(R.drawable.ic_check_circle_black_48dp);
        } else {
            imgViewStatusRetorno.setImageResource(R.drawable.ic_error_black_48dp);
        }


        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Back presses and outside taps are both blocked, leaving the OK button as the only way to
        // close.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onClick(View v) {

        if(v.getId()== R.id.dialogBotaoOk){
            dialog.dismiss();

        }
    }

}
