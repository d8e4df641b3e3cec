/*
 * Takes a vehicle plate as three letters and four digits, plus a vehicle type from a radio group,
 * and starts activating a one-off ticket for it. On the button tap the plate is validated and
 * checked against vehicles already in the session. A valid new plate becomes an inactive Vehicle
 * stored in AppSession.veiculoProcessoAtivacao, then the map screen opens and the drawer callback
 * switches to the activation section. The host must be a HomeActivity that implements
 * NavigationDrawerCallbacks, and onAttach casts to both.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.MapsActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.view.component.DialogAlerta;

public class AtivarTicketAvulsoFragment extends Fragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private EditText textPlacaLetras;
    private EditText textPlacaNumeros;
    private RadioGroup rgTipoVeiculo;
    private Button btnAtivarAvulso;

    /**
     * Type codes stored on the Vehicle, chosen in onCheckedChanged from the motorcycle, truck and
     * car radio buttons.
     */
    private static final String TYPE_MOTO = "M";
    private static final String TYPE_CAMINHAO = "D";
    private static final String TYPE_CARRO = "C";

    private String placa;
    private String tipoVeiculo;

    private OnFragmentInteractionListener mListener;
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;


    public AtivarTicketAvulsoFragment() {
        // Required empty public constructor
    }

    /**
     * The section number is read back in onAttach to tell HomeActivity which section is showing.
     */
    public static AtivarTicketAvulsoFragment newInstance(int sectionNumber) {
        AtivarTicketAvulsoFragment fragment = new AtivarTicketAvulsoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ativar_ticket_avulso,
                container, false);

        textPlacaLetras = (EditText) view
                .findViewById(R.id.editTextPlacaLetras);
        textPlacaNumeros = (EditText) view
                .findViewById(R.id.editTextPlacaNumeros);

        rgTipoVeiculo = (RadioGroup) view.findViewById(R.id.rgTipoVeiculo);
        btnAtivarAvulso = (Button) view.findViewById(R.id.btAtivarAvulso);

        rgTipoVeiculo.setOnCheckedChangeListener(this);
        // Car is the default until the user checks another radio button.
        tipoVeiculo = TYPE_CARRO;


        btnAtivarAvulso.setOnClickListener(this);

        btnAtivarAvulso.setText("ATIVAR AVULSO");

        textPlacaLetras.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Move focus to the digits once the three letters are typed
                if (textPlacaLetras.length() == 3) {
                    textPlacaLetras.clearFocus();
                    textPlacaNumeros.requestFocus();
                    textPlacaNumeros.setCursorVisible(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * The HomeActivity cast has no guard, so another host throws a plain ClassCastException. The
     * callback cast is rethrown with a clearer message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(getArguments().getInt(
                ARG_SECTION_NUMBER));
        try {
            mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a logged-in user the splash screen is started; this fragment is left as it is.
        if (AppSession.loggedUser == null) {
            startActivity(new Intent(getActivity(), SplashActivity.class));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btMoto:
                tipoVeiculo = TYPE_MOTO;
                break;
            case R.id.btCaminhao:
                tipoVeiculo = TYPE_CAMINHAO;
                break;
            case R.id.btCarro:
                tipoVeiculo = TYPE_CARRO;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btAtivarAvulso) {
            // Builds letters-dash-digits, so 'ABC' and '1234' give 'ABC-1234', the form used for
            // both the duplicate check and the Vehicle.
            placa = textPlacaLetras.getText() + "-"
                    + textPlacaNumeros.getText();

            if (!verificarPlaca()) {
                AppSession.dialogAtual = DialogAlerta.newInstance(
                        getString(R.string.titulo_dialog), getString(R.string.text_message_placa_invalida), null);
                AppSession.dialogAtual
                        .show(getFragmentManager(), "");
            } else if (AppSession.hasVehicleAlreadyBeenAdded(placa)) {
                AppSession.dialogAtual = DialogAlerta.newInstance(
                        getString(R.string.titulo_dialog), getString(R.string.placa_ja_existe_na_galeria), null);
                AppSession.dialogAtual
                        .show(getFragmentManager(), "");
                // After a duplicate, both fields are cleared so the user starts over.
                textPlacaLetras.setText("");
                textPlacaNumeros.setText("");
            } else {

                AppSession.reloga = true;
                Vehicle veiculo = new Vehicle();
                veiculo.setVehiclePlate(placa);
                veiculo.setType(tipoVeiculo);
                veiculo.setActive("N");
                // The new vehicle is handed over through the session, not through the Intent
                // extras.
                AppSession.veiculoProcessoAtivacao = veiculo;
                startActivity(new Intent(getActivity(), MapsActivity.class));
                // Also tells the drawer host to switch to the activation position after the map
                // starts.
                mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_ATIVAR);

            }
        }
    }

    /**
     * Valid only with exactly three letters and exactly four digits. 'abc' with '1234' passes,
     * because lower case is allowed. 'AB1' fails the letter pattern even though its length is 3,
     * and '12a4' fails the digit pattern.
     */
    private boolean verificarPlaca() {
        boolean isPlacaValida = textPlacaLetras.getText().length() == 3
                && textPlacaNumeros.getText().length() == 4;

        if (!textPlacaNumeros.getText().toString().matches("\\d{4}"))
            isPlacaValida = false; // Números

        if (!textPlacaLetras.getText().toString().matches("[a-zA-Z]+"))
            isPlacaValida = false; // Letras

        return isPlacaValida;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
