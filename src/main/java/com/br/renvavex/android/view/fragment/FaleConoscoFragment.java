/*
 * Shows the app's contact e-mail and phone number and hands each one to another app when its row
 * is tapped. onCreateView reads both values from resources, fills the two texts and registers the
 * fragment as the click listener of both rows. onClick picks sendEmail or makeCall by view id, and
 * sendEmail uses the address kept in a field at view creation. onResume opens SplashActivity
 * whenever no user is logged in.
 */
package com.br.renvavex.android.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.util.AppSession;

/**
 * Tela "FALE CONOSCO": os canais de contato do app (o e-mail e o telefone da SobreActivity),
 * abertos pelas mesmas intents de lá.
 */
public class FaleConoscoFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Set in onCreateView before the click listeners are attached, so sendEmail finds it filled.
     */
    private String email;

    public static FaleConoscoFragment newInstance(int sectionNumber) {
        FaleConoscoFragment fragment = new FaleConoscoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public FaleConoscoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fale_conosco, container, false);

        LinearLayout layoutEmail = (LinearLayout) rootView.findViewById(R.id.layoutFaleConoscoEmail);
        LinearLayout layoutTelefone = (LinearLayout) rootView.findViewById(R.id.layoutFaleConoscoTelefone);
        TextView textViewEmail = (TextView) rootView.findViewById(R.id.textViewFaleConoscoEmail);
        TextView textViewTelefone = (TextView) rootView.findViewById(R.id.textViewFaleConoscoTelefone);

        // O endereço é o segundo item de array_btns_informacoes, como na SobreActivity.
        email = getResources().getStringArray(R.array.array_btns_informacoes)[1];
        textViewEmail.setText(email);
        // telefone_contato é uma URI "tel:"; só o número é mostrado.
        textViewTelefone.setText(getString(R.string.telefone_contato).replace("tel:", ""));

        layoutEmail.setOnClickListener(this);
        layoutTelefone.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the foreground, not only the first display. A session
        // cleared while the screen was in the background leads to the splash screen, and this
        // fragment stays where it is.
        if (AppSession.loggedUser == null) {
            startActivity(new Intent(getActivity(), SplashActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // Both rows share this listener, so the id tells them apart. Any other view is ignored.
        if (v.getId() == R.id.layoutFaleConoscoEmail) {
            sendEmail();
        } else if (v.getId() == R.id.layoutFaleConoscoTelefone) {
            makeCall();
        }
    }

    //Método para chamar o aplicativo de Telefone
    private void makeCall() {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(getString(R.string.telefone_contato)));
        startActivity(intent);
    }

    //Método para enviar E-mail
    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the chooser to apps that handle mail messages. The address goes in
        // EXTRA_EMAIL as a one-element array, the form that extra takes.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        try {
            // If no app can take the intent, startActivity throws ActivityNotFoundException, and
            // the catch turns it into a short toast.
            startActivity(Intent.createChooser(intent, "Enviar E-mail"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Você não tem aplicativos de E-mail instalados.", Toast.LENGTH_SHORT).show();
        }
    }
}
