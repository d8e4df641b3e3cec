/*
 * Lets the user register a vehicle plate, typed as three letters plus four digits with a car,
 * motorcycle or truck type. A tap on the add button joins the two fields into `placa` and
 * validates them. A valid plate opens a yes/no dialog, and an invalid one opens an alert. Choosing
 * yes sends the plate to the web service and shows a progress dialog. A timed runnable hides that
 * dialog after five seconds unless a Volley callback cancels it first. On success the plate is
 * added to the session's vehicle list and saved in preferences, and the drawer switches to the
 * activation section.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;

public class NewPlateFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RequestCallBack, DialogSimOuNao.NotificationDialog {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Type codes are sent as the second request parameter and later stored on the new Vehicle; the
     * truck code is "D".
     */
    private static final String TYPE_CARRO = "C";
    private static final String TYPE_MOTO = "M";
    private static final String TYPE_CAMINHAO = "D";

    private OnFragmentInteractionListener mListener;

    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;
    private EditText textPlacaLetras;
    private EditText textPlacaNumeros;
    private Button btnAdicionar;
    /**
     * The handler and runnable together give the progress dialog a timeout. `showProgress` posts
     * the runnable and `cancelProgress` removes it.
     */
    private Handler handler;
    private Runnable runnable;
    private TransparentProgressDialog transparentProgressDialog;
    private RadioGroup rgTipoVeiculo;
    private String tipoVeiculo;
    private String placa;

    public static NewPlateFragment newInstance(int sectionNumber) {
        NewPlateFragment fragment = new NewPlateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public NewPlateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_plate, container, false);
        textPlacaLetras = (EditText) view.findViewById(R.id.editTextPlacaLetras);
        textPlacaNumeros = (EditText) view.findViewById(R.id.editTextPlacaNumeros);
        btnAdicionar = (Button) view.findViewById(R.id.btnAdicionarPlaca);
        rgTipoVeiculo = (RadioGroup) view.findViewById(R.id.rgTipoVeiculo);
        rgTipoVeiculo.setOnCheckedChangeListener(this);
        // The type starts as car each time the view is created; it changes only when the radio
        // group reports a new checked id.
        tipoVeiculo = TYPE_CARRO;
        btnAdicionar.setOnClickListener(this);
        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(getActivity());
        // Hides the progress dialog when the five-second delay runs out, so the screen is not
        // blocked when no callback arrives.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        btnAdicionar.setText("ADICIONAR");
        textPlacaLetras.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit of the letters field, so focus moves to the digits as soon as
                // the field holds three characters, whether by typing or by deleting back down to
                // three.
                if (textPlacaLetras.length() == 3) {
                    textPlacaLetras.clearFocus();
                    textPlacaNumeros.requestFocus();
                    textPlacaNumeros.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        try {
            mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppSession.loggedUser == null) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnAdicionarPlaca:
                // The plate is built from the raw text before validation, so "abc" and "1234" give
                // "abc-1234". The same value is shown in the dialog, sent to the server and used
                // when the response arrives.
                placa = textPlacaLetras.getText() + "-" + textPlacaNumeros.getText();
                if (verificarPlaca()) {

                    DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_message_add_placa_part1) + " " + placa + " " + getString(R.string.text_message_add_placa_part2));
                    dialogSimOuNao.setNotificationDialog(this);
                    // `AppSession.dialogAtual` is shared across screens. The yes/no handlers below
                    // dismiss whatever it holds, so it must still be this dialog when they run.
                    AppSession.dialogAtual = dialogSimOuNao;

                    AppSession.dialogAtual.show(getFragmentManager(), "");

                } else {
                    AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_message_placa_invalida), null);
                    AppSession.dialogAtual.show(getFragmentManager(), "");
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Ids other than the three type buttons leave `tipoVeiculo` unchanged.
        switch (i) {
            case R.id.btCarro:
                tipoVeiculo = TYPE_CARRO;
                break;
            case R.id.btMoto:
                tipoVeiculo = TYPE_MOTO;
                break;
            case R.id.btCaminhao:
                tipoVeiculo = TYPE_CAMINHAO;
                break;

        }
    }

    /**
     * A plate is valid only with exactly three ASCII letters and exactly four digits. For example,
     * "ABC" and "1234" pass, "AB1" fails the letters regex, and "123" fails the length check.
     */
    private boolean verificarPlaca() {

        boolean check = true;
        check = check && textPlacaLetras.getText().length() == 3 && textPlacaNumeros.getText().length() == 4;
        check = textPlacaNumeros.getText().toString().matches("\\d{4}") ? check : false;
        check = textPlacaLetras.getText().toString().matches("[a-zA-Z]+") ? check : false;

        return check;
    }

    private void addPlaca() {

        String parametros[] = new String[3];


        parametros[0] = placa;
        parametros[1] = tipoVeiculo;
        // adicionarPlaca reads the vehicle's name third; this screen has no name field, so it is
        // sent empty, as NovoVeiculoActivity does when its name field is left empty.
        parametros[2] = "";

        // The request is dispatched before the progress dialog opens. Without a connection nothing
        // is sent and no progress is shown.
        if (NetworkUtility.hasInternetConnection(getActivity())) {
            AppSession.webServiceController.adicionarPlaca(parametros, this, getActivity());
            showProgress();
        } else {
            CompraUtil.emitirErroConexão(getActivity());
        }

    }

    /**
     * Shows the dialog and schedules its dismissal 5000 ms later.
     */
    private void showProgress() {

        transparentProgressDialog.show();
        handler.postDelayed(runnable, 5000);

    }

    private void cancelProgress() {

        // Removing the pending runnable first stops a stale timeout from firing later.
        handler.removeCallbacks(runnable);

        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    @Override
    public void retornoVolleyCallback(String responseTag, String response) {
        // Callbacks can arrive after the fragment is detached; `getActivity`, `getString` and
        // `getFragmentManager` need it attached.
        if (!isAdded()) return;

        // Only the add-plate tag is handled here. Any other tag leaves the progress dialog up
        // until the five-second timeout.
        if (responseTag.equalsIgnoreCase(MethodTagEnum.ADICIONAR_PLACA.getDescription())) {
            AppSession.reloga = true;
            // The Vehicle takes `placa` and `tipoVeiculo` as they are when the response arrives,
            // not when the request was sent.
            Vehicle vehicle = new Vehicle();
            vehicle.setVehiclePlate(placa);
            vehicle.setType(tipoVeiculo);
            if (AppSession.vehicleList != null) {
                AppSession.vehicleList.add(vehicle);
            }
            // Saves the plate as a key with value "0" in the "user_celular" file, the same file
            // `PerfilFragment` clears keys from on logout.
            SharedPreferences preferences = getActivity().getSharedPreferences("user_celular", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(placa, "0");
            editor.commit();
            cancelProgress();
            AppSession.dialogAtual = DialogAlerta.newInstance("Adicionar Placa", getString(R.string.text_message_placa_adicionada_com_sucesso), null);
            AppSession.dialogAtual.show(getFragmentManager(), "");
            // Switches the drawer to the activation section after the success alert is shown.
            mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_ATIVAR);
        }
    }

    @Override
    public void erroVolleyCallback(String responseTag, String message) {
        if (!isAdded()) return;
        cancelProgress();
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), message, null);
        AppSession.dialogAtual.show(getFragmentManager(), "");
    }

    @Override
    public void simDialogNotification() {
        // Choosing yes dismisses the shared dialog and only then starts the request.
        AppSession.dialogAtual.dismiss();
        addPlaca();
    }

    @Override
    public void naoDialogNotification() {

        AppSession.dialogAtual.dismiss();

    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
