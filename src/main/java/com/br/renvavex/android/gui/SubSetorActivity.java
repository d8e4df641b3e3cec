/*
 * Lets the user pick a subsector from a spinner or by typing into an autocomplete field, and hands
 * the choice to MapsActivity. onCreate requests the subsector list for codSetor "0" behind a
 * progress overlay. The reply fills both widgets, with a disabled "Selecione..." placeholder first
 * in the spinner. flagCampos tracks which widget is visible and is flipped by txt_troca. The
 * selection listeners keep codSubSetor and descSubSetor current, and the continue button checks
 * the active mode before sending them. The permission and GPS methods open MapsActivity or the
 * location settings.
 */
package com.br.renvavex.android.gui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.SubSetor;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class SubSetorActivity extends AppCompatActivity implements View.OnClickListener, RequestCallBack,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * codSetor "0" is the sector sent with the subsector request. codSubSetor and descSubSetor
     * hold the latest pick from either widget.
     */
    private String codSubSetor = "", codSetor = "0", descSubSetor = "";
    private Button dialogBtnContinuar;
    private AutoCompleteTextView edit_setor;
    private RelativeLayout relative_spinner;
    private Spinner spinner_setor;
    private List<SubSetor> subSetorList = new ArrayList<>();
    /**
     * flagCampos true means spinner mode and false means typing mode.
     */
    private boolean flagCampos = true, mLocationPermissionGranted = false;
    /**
     * It is set only when a suggestion is clicked and cleared on each mode switch, so typed text
     * alone never passes checkCampos.
     */
    private boolean isAutoCompleteSelected = false;
    private TransparentProgressDialog transparentProgressDialog;
    private Runnable runnable;
    private Handler handlerAnimation;
    private TextView txt_troca;
    private int posList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setor_subsetor);

        dialogBtnContinuar = (Button)findViewById(R.id.dialogBtnContinuar);
        relative_spinner = (RelativeLayout) findViewById(R.id.relative_spinner);
        spinner_setor = (Spinner)findViewById(R.id.spinner_setor);
        edit_setor = (AutoCompleteTextView) findViewById(R.id.edit_setor);
        txt_troca = (TextView) findViewById(R.id.txt_troca);

        // Suggestions appear only once two characters have been typed.
        edit_setor.setThreshold(2);

        dialogBtnContinuar.setOnClickListener(this);
        txt_troca.setOnClickListener(this);
        spinner_setor.setOnItemSelectedListener(this);
        edit_setor.setOnItemClickListener(this);

        handlerAnimation = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing())
                    transparentProgressDialog.dismiss();
            }
        };

        getSubSetores();
    }

    private void getSubSetores(){
        try {
            // Without a connection no request is made and CompraUtil shows its connection error.
            // The overlay is shown only when a request goes out.
            if (NetworkUtility.hasInternetConnection(this)) {
                ativeLoad();
                AppSession.webServiceController.recuperarSubSetores(this, this, codSetor);
            } else {
                CompraUtil.emitirErroConexão(this);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void retornoVolleyCallback(String methodTAG, String result) {
        if(methodTAG.equalsIgnoreCase(MethodTagEnum.RECUPERAR_SUBSETORES.getDescription())){
            // The autocomplete adapter is created before the placeholder with code "0" is inserted
            // at index 0 of subSetorList.
            subSetorList = JSONParser.parseSubSetores(result);
            desativarLoad();

            ArrayAdapter<SubSetor> adapterSetor = new ArrayAdapter<SubSetor>(this,
                    R.layout.spinner_item, subSetorList);

            SubSetor subSetor = new SubSetor();
            subSetor.setCodSubSetor("0");
            subSetor.setDescSubSetor("Selecione...");
            subSetorList.add(0,subSetor);

            ArrayAdapter<SubSetor> arrayAdapter =
                    new ArrayAdapter<SubSetor>(this,
                            android.R.layout.simple_spinner_item, subSetorList){

                        @Override
                        public View getDropDownView(int position, View convertView,
                                                    ViewGroup parent) {
                            View mView = super.getDropDownView(position, convertView, parent);
                            TextView mTextView = (TextView) mView;
                            // Row 0 is the placeholder. It is drawn gray and reported as disabled,
                            // so it cannot be picked from the dropdown, though the spinner shows
                            // it until the user chooses.
                            if (position == 0) {
                                mTextView.setTextColor(Color.GRAY);
                            } else {
                                mTextView.setTextColor(Color.BLACK);
                            }
                            return mView;
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            if (position == 0) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    };
            arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spinner_setor.setAdapter(arrayAdapter);

            edit_setor.setAdapter(adapterSetor);
        }
    }

    @Override
    public void erroVolleyCallback(String methodTAG, String result) {
        desativarLoad();
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro), result, null);
        // commitAllowingStateLoss lets the dialog be added even when the reply arrives after the
        // activity state was saved.
        getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
    }

    private void ativeLoad() {
        transparentProgressDialog.show();
        // The overlay dismisses itself after 30000 ms, 30 seconds, unless a reply removes the
        // runnable first.
        handlerAnimation.postDelayed(runnable, 30000);
    }

    private void desativarLoad() {
        // Removing the pending runnable stops an old timeout from dismissing an overlay shown by a
        // later request.
        handlerAnimation.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing())
            transparentProgressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * In spinner mode the form is valid when an item past the placeholder at position 0 is
     * selected. In typing mode it is valid when the field is non-empty and a suggestion was
     * clicked since the last mode switch.
     */
    public boolean checkCampos(){
        //if at first page (list page)
        if (flagCampos){
            if(spinner_setor.getSelectedItemPosition()>0){
                return spinner_setor.getSelectedItem() != null;
            }
            return false;
        }
        //if at second page
        else {
            //if edit is not empty and AutoComplete is selected return true
            return  ( !edit_setor.getText().toString().equalsIgnoreCase("") && isAutoCompleteSelected );
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialogBtnContinuar:
                if (checkCampos()){
                    // In spinner mode the spinner's shown item is sent, not a suggestion picked
                    // while typing.
                    if (flagCampos) {
                        codSubSetor = ((SubSetor) spinner_setor.getSelectedItem()).getCodSubSetor();
                        descSubSetor = ((SubSetor) spinner_setor.getSelectedItem()).getDescSubSetor();
                    }
                    // The choice is sent as code, slash, description: code "12" and "Centro" give
                    // "12/Centro", with 0 as the second argument. The static MapsActivity.activity
                    // must be non-null here, and this screen then closes.
                    MapsActivity.activity.notificacaoPadrao(codSubSetor + "/" + descSubSetor, 0);
                    finish();
                } else {
                    AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro),
                            getString(R.string.erro_setor), null);
                    getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
                }
                break;

            case R.id.txt_troca:
                // Each switch clears the text and the clicked-suggestion flag. The label decides
                // the direction: "Digitar logradouro" switches to typing mode, and any other label
                // switches back to the spinner.
                isAutoCompleteSelected = false;
                edit_setor.setText("");
                if(txt_troca.getText().toString().equalsIgnoreCase("Digitar logradouro")){
                    txt_troca.setText(R.string.escolher_logradouro);
                    edit_setor.setVisibility(View.VISIBLE);
                    relative_spinner.setVisibility(View.GONE);
                    flagCampos = false;
                } else {
                    txt_troca.setText(R.string.digitar_logradouro);
                    edit_setor.setVisibility(View.GONE);
                    relative_spinner.setVisibility(View.VISIBLE);
                    flagCampos = true;
                }
                break;
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        SubSetor setorSelecionado = (SubSetor)adapterView.getItemAtPosition(i);
        // Position 0 is the placeholder, so selecting it never overwrites the current code and
        // description.
        if(i>0) {
            posList = i;

            descSubSetor = setorSelecionado.getDescSubSetor();
            codSubSetor = setorSelecionado.getCodSubSetor();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubSetor setorSelecionado = (SubSetor)parent.getItemAtPosition(position);

        // Records that the typed text came from a chosen suggestion, which checkCampos requires in
        // typing mode.
        isAutoCompleteSelected = true;

        posList = position;

        descSubSetor = setorSelecionado.getDescSubSetor();
        codSubSetor = setorSelecionado.getCodSubSetor();

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Any denied permission clears mLocationPermissionGranted. If the flag is still true, the
        // map opens when GPS is on, and the GPS dialog is shown otherwise.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = false;
            }
        }
        if (mLocationPermissionGranted) {
            if (isGpsEnabled()){
                startActivity(new Intent(this, MapsActivity.class));
            } else {
                dialogGpsEnabled();
            }
        }
    }

    /**
     * The result depends only on the GPS provider; an exception while querying it counts as
     * disabled.
     */
    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        try {
            networkEnabled = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

        if (!gpsEnabled) {
            return false;
        }
        return true;
    }


    public void dialogGpsEnabled(){
        final DialogSimOuNao dialog =
                DialogSimOuNao.newInstance("Localização desabilitada",
                        "É necessário ativar sua localização (GPS) para usar o mapa.");

        dialog.setNotificationDialog(new DialogSimOuNao.NotificationDialog() {
            @Override
            public void simDialogNotification() {
                // "Sim" opens the system location settings, and both answers dismiss the dialog.
                Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(onGPS);
                dialog.dismiss();
            }

            @Override
            public void naoDialogNotification() {
                dialog.dismiss();
            }
        });

        // The dialog is stored in AppSession.dialogAtual, as the other dialogs on this screen are.
        AppSession.dialogAtual = dialog;
        AppSession.dialogAtual.show(getSupportFragmentManager(),"");
    }

}
