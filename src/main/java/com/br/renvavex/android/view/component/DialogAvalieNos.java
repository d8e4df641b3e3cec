/*
 * Asks the user for a one-to-five rating with a radio group and, on OK, opens
 * DialogAvalieNosFeedback with that rating and closes itself. The rating is held in userRating,
 * which a radio check sets, and it stays 0 until one is checked.
 */
package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;

public class DialogAvalieNos extends DialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    ButtonGothamBook botaoOK;
    RadioGroup radioGroup;
    private int userRating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_avalie_nos, container, false);
        botaoOK = (ButtonGothamBook) v.findViewById(R.id.dialogBotaoOk);
        botaoOK.setOnClickListener(this);
        radioGroup = (RadioGroup) v.findViewById(R.id.radioGroupAvalie);
        // clearCheck runs before the listener is attached, so starting with nothing checked
        // triggers no callback.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(this);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // The button is shown on any change but enabled only for the five known ids; for example,
        // checking radioButtonNeutral sets userRating to 3 and enables OK, while a change to no
        // selection (id -1) leaves its enabled state as it was.
        botaoOK.setVisibility(View.VISIBLE);
        switch (id) {

            case R.id.radioButtonVeryDissatisfied:
                this.userRating = 1;
                botaoOK.setEnabled(true);
                break;
            case R.id.radioButtonDissatisfied:
                this.userRating = 2;
                botaoOK.setEnabled(true);
                break;
            case R.id.radioButtonNeutral:
                this.userRating = 3;
                botaoOK.setEnabled(true);
                break;
            case R.id.radioButtonSatisfied:
                this.userRating = 4;
                botaoOK.setEnabled(true);
                break;
            case R.id.radioButtonVerySatisfied:
                this.userRating = 5;
                botaoOK.setEnabled(true);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.dialogBotaoOk) {
            this.dismiss();
        } else {
            // The feedback dialog is shown through this fragment's own fragment manager with an
            // empty tag, before this one is dismissed.
            DialogAvalieNosFeedback.newInstance(userRating).show(getFragmentManager(), "");
            this.dismiss();
        }
    }
}
