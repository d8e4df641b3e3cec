/*
 * Adds a vehicle plate, either to the logged-in user's account through the web service or, during
 * sign-up, by handing it to the registration screen. The user types three letters and four digits,
 * with focus moving forward automatically. A confirmation dialog then leads to addPlaca. The
 * vehicle type sent is the one active in the horizontal type list. On a successful server
 * response, the plate is added to the session list and to preferences, and a dialog closes the
 * screen with RESULT_OK. The "cadastro" intent extra switches between the two paths and also lets
 * onResume skip the login check.
 */
package com.br.renvavex.android.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.controller.adapter.NovoVeiculoAdapter;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.fragment.NavigationDrawerFragment;
import com.br.renvavex.android.view.fragment.NewPlateFragment;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click, radio, web service and yes/no dialog listener; the request tag and view
 * id decide the branch.
 */
public class NovoVeiculoActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RequestCallBack, DialogSimOuNao.NotificationDialog {

    private NewPlateFragment.OnFragmentInteractionListener mListener;
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;
    private EditText textPlacaLetras;
    private EditText textPlacaNumeros;
    private RadioGroup rgTipoVeiculo;

    private String placa;
    private String tipoVeiculo;
    /**
     * Single-letter type codes. onCheckedChanged maps radio buttons to these codes, but addPlaca
     * overwrites tipoVeiculo from the adapter before sending.
     */
    private final static String TYPE_CARRO = "C";
    private final static String TYPE_MOTO = "M";
    private final static String TYPE_CAMINHAO = "D";
    private EditText editTextNomePlaca;
    /**
     * Keeps its earlier value when the name field is left empty, starting from an empty string.
     */
    private String nomeVeiculo = "";
    /**
     * True when the screen is opened from sign-up. Plates then go to NovoCadastroActivity instead
     * of the server, and onResume does not require a logged-in user.
     */
    private Boolean flagCadastro = false;

    private Handler handler;
    private Runnable runnable;
    private TransparentProgressDialog transparentProgressDialog;
    private Button btnAdicionar;
    private NovoVeiculoAdapter novoVeiculoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_veiculo);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        textPlacaLetras = (EditText) findViewById(R.id.editTextPlacaLetras);
        textPlacaNumeros = (EditText) findViewById(R.id.editTextPlacaNumeros);
        editTextNomePlaca = (EditText) findViewById(R.id.editTextNomePlaca);
        btnAdicionar = (Button) findViewById(R.id.btnAdicionarPlaca);
        // Car is the default type until the adapter supplies the active one in addPlaca.
        tipoVeiculo = TYPE_CARRO;
        btnAdicionar.setOnClickListener(this);

        Intent intent = getIntent();
        flagCadastro = intent.getBooleanExtra("cadastro", false);

        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(NovoVeiculoActivity.this);
        // Posted by showProgress as a timeout that closes the progress dialog.
        runnable = new Runnable() {

            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        textPlacaLetras.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // After the third letter is typed, focus jumps to the number field.
                if (textPlacaLetras.length() == 3) {
                    textPlacaLetras.clearFocus();
                    textPlacaNumeros.requestFocus();
                    textPlacaNumeros.setCursorVisible(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        textPlacaNumeros.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // After the fourth digit is typed, focus moves to the optional vehicle name field,
                // which is made focusable first.
                if (textPlacaNumeros.length() == 4) {
                    textPlacaNumeros.clearFocus();
                    editTextNomePlaca.requestFocus();
                    editTextNomePlaca.setCursorVisible(true);
                    editTextNomePlaca.setFocusable(true);
                    editTextNomePlaca.setFocusableInTouchMode(true);


                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        // The adapter's active entry is what addPlaca later reads as the vehicle type.
        List<Vehicle> listVehicle = criaListaVeiculos();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cv_type_vehicle);
        novoVeiculoAdapter = new NovoVeiculoAdapter(listVehicle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(novoVeiculoAdapter);

    }


    /**
     * Builds the three type entries, with car active and the other two inactive.
     */
    private List<Vehicle> criaListaVeiculos() {
        Vehicle carVehicle = new Vehicle();
        carVehicle.setType("CARRO");
        carVehicle.setActive("true");
        carVehicle.setCadastrado(true);

        Vehicle motoVehicle = new Vehicle();
        // The BH flavor only changes the label of the second entry.
        if (Util.isBhBuildFlavor()) {
            motoVehicle.setType("MotoFrete C/D");
            motoVehicle.setActive("false");
            motoVehicle.setCadastrado(false);
        } else {
            motoVehicle.setType("MOTO");
            motoVehicle.setActive("false");
            motoVehicle.setCadastrado(false);
        }

        Vehicle caminhaoVehicle = new Vehicle();
        caminhaoVehicle.setType("Carga e Descarga");
        caminhaoVehicle.setActive("false");
        caminhaoVehicle.setCadastrado(false);

        return Arrays.asList(carVehicle, motoVehicle, caminhaoVehicle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside the sign-up flow, a missing logged-in user sends the app to the splash screen.
        if ( null == AppSession.loggedUser && !flagCadastro) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnAdicionarPlaca:

                // Builds the plate as letters, a hyphen, then digits, for example "ABC-1234".
                placa = textPlacaLetras.getText() + "-" + textPlacaNumeros.getText();
                if (verificarPlaca()) {
                    // The dialog is stored in AppSession.dialogAtual so the yes/no callbacks can
                    // dismiss it.
                    DialogSimOuNao alerta = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_message_add_placa_part1) + " " + placa + " " + getString(R.string.text_message_add_placa_part2));
                    alerta.setNotificationDialog(NovoVeiculoActivity.this);
                    AppSession.dialogAtual = alerta;
                    AppSession.dialogAtual.show(getSupportFragmentManager(), "");
                } else {
                    AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog),
                            getString(R.string.text_message_placa_invalida), null);
                    AppSession.dialogAtual.show(getSupportFragmentManager(), "");

                }

                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int buttonId) {
        // Maps the radio button ids to the type codes.
        switch (buttonId) {
            case R.id.btMoto:
                tipoVeiculo = TYPE_MOTO;
                break;
            case R.id.btCarro:
                tipoVeiculo = TYPE_CARRO;
                break;
            case R.id.btCaminhao:
                tipoVeiculo = TYPE_CAMINHAO;
                break;
            default:
                break;
        }
    }

    /**
     * Checks only the lengths (3 and 4), not which characters were typed.
     */
    private boolean verificarPlaca() {
        if (textPlacaLetras.getText().length() == 3 && textPlacaNumeros.getText().length() == 4) {
            return true;
        } else {
            return false;
        }
    }

    private void addPlaca() {

        // The active adapter entry replaces any value set by the radio listener.
        tipoVeiculo = novoVeiculoAdapter.getTipoVeiculoAtivo();
        if (editTextNomePlaca.getText().toString().length() > 0) {
            nomeVeiculo = editTextNomePlaca.getText().toString();
        }
        String[] params = new String[]{placa, tipoVeiculo, nomeVeiculo};

        // In the sign-up flow, the array order of plate, type and name must match the indices
        // NovoCadastroActivity reads. That screen replaces this one.
        if (flagCadastro) {
            Intent intent = new Intent(this, NovoCadastroActivity.class);
            intent.putExtra("placa", params);
            startActivity(intent);
            finish();
        } else {
            // The progress dialog is shown after the request is queued, and only when a connection
            // exists.
            if (NetworkUtility.hasInternetConnection(this)) {
                AppSession.webServiceController.adicionarPlaca(params, this, this);
                showProgress();
            } else {
                CompraUtil.emitirErroConexão(this);
            }
        }
    }

    private void showProgress() {
        transparentProgressDialog.show();
        // The dialog is dismissed after 5 seconds at most, even when no response arrives.
        handler.postDelayed(runnable, 5000);

    }

    private void cancelProgress() {
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String response) {
        // Other tags are ignored here, so success handling runs only for the add-plate request.
        if (tag.equalsIgnoreCase(MethodTagEnum.ADICIONAR_PLACA.getDescription())) {
            AppSession.reloga = true;
            Vehicle newPlate = new Vehicle();
            newPlate.setVehiclePlate(placa);
            newPlate.setType(tipoVeiculo);
            // The plate is added to the session list only when that list already exists.
            if (AppSession.vehicleList != null) {
                AppSession.vehicleList.add(newPlate);
            }

            // Records the plate with the value "0" in the same "user_celular" preferences used for
            // the login; commit writes it synchronously.
            SharedPreferences pref = getSharedPreferences("user_celular", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = pref.edit();
            prefsEditor.putString(placa, "0");
            prefsEditor.commit();

            cancelProgress();
            AppSession.dialogAtual = DialogAlerta.newInstance("Adicionar Placa", getString(R.string.text_message_placa_adicionada_com_sucesso), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            AppSession.dialogAtual.show(getSupportFragmentManager(), "");

            // The result is set while the dialog is showing, so it is already in place when the
            // dialog's button calls finish.
            setResult(Activity.RESULT_OK);

        }
    }

    @Override
    public void erroVolleyCallback(String tag, String message) {
        // Stops the timeout and the progress dialog before showing the server's message.
        cancelProgress();
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), message, null);
        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
    }

    @Override
    public void simDialogNotification() {
        // ADICIONA A PLACA POIS FOI DADO SIM NO DIALOG
        AppSession.dialogAtual.dismiss();
        // The confirmation dialog is closed first, then the plate is sent or handed on.
        addPlaca();
    }

    @Override
    public void naoDialogNotification() {
        // DESABILITA O DIALOG
        AppSession.dialogAtual.dismiss();

    }
}
