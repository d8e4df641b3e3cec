/*
 * Shows the signed-in user's current e-mail, taken from AppSession.loggedUser, above a field for
 * the new address; the confirm button's click reaches onClick, whose matching case runs no action.
 */
package com.br.renvavex.android.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppSession;

/**
 * Tela de alteração de e-mail.
 */
public class MudarEmailActivity extends AppCompatActivity implements View.OnClickListener {

    public Button btnConfirmar;
    public EditText emailAntigo;
    public EditText emailNovo;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mudar_email);
        emailAntigo = (EditText) findViewById(R.id.editTextEmailAntigo);
        emailNovo = (EditText) findViewById(R.id.editTextEmailNovo);
        btnConfirmar = (Button) findViewById(R.id.btnEditarEmail);
        emailAntigo.setSelection(emailAntigo.getText().length());


        btnConfirmar.setOnClickListener(this);
        // Reads loggedUser directly, so a null session user throws here while the screen is
        // created.
        emailAntigo.setText(AppSession.loggedUser.email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEditarEmail:

                break;
        }
    }

}
