/*
 * Shows a Google map centred on the device's last known location and, for the vehicle in
 * AppSession, draws KML layers and the tariffs for wherever the camera is moved. onResume checks
 * the location permission through MapUtil, then verifyGpsStatus connects the GoogleApiClient and
 * checks the location settings; success, or an accepted settings dialog, requests the map, and
 * onMapReady centres it through getLastPosition. Each camera move requests the KML list, whose
 * response queues sequential downloads and then requests the tariffs, all routed by tag in
 * retornoVolleyCallback. A denied permission or a refused settings dialog opens
 * TarifasDemoActivity with a null position.
 */
package com.br.renvavex.android.gui;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.logic.AlarmeUtil;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.logic.MapUtil;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.LogUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.util.enums.ModalidadePagamentoEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogEscolhaCartao;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.RowItem;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.kml.KmlLayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Tela de mapa principal.
 */
public class MapActivity extends AppCompatActivity implements View.OnClickListener,  GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, GoogleMap.OnCameraMoveListener,
        DialogSimOuNao.NotificationDialog, RequestCallBack, DialogEscolhaCartao.InterfaceCartaoSelecionado {

    private static final String TAG = "map";
    /**
     * Bundle key under which shouldShowDialog survives recreation; it is written in
     * onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private static final String EXTRA_DIALOG = "dialog";


    /**
     * IMEI em caso de não possuir permissão sobre o mesmo.
     */
    public static final String IMEI_NAO_CAPTURADO = "0";

    /** Solicita permissão para consulta as plataformas */
    private static final int REQUEST_PLAY_SERVICES_ERROR = 1;

    /** Solicita a permissão para verificar o GPS */
    private static final int REQUEST_CHECK_GPS = 2;


    GoogleApiClient googleApiClient;      // Conexao com a API do Google
    GoogleMap googleMap;
    LatLng position;                      // Posicao atual do mapa
    MapFragment mapFragment;
    Button buttonSetPosition;
    List<RowItem> listRow;
    /**
     * Number of delayed retries of getLastPosition while no location is known; capped at 5 and
     * reset to 0 when a location arrives or the settings dialog is accepted.
     */
    int attempts;
    /**
     * Hidden on every camera move and shown again only when a tariff response leaves a non-empty
     * AppSession.taxList.
     */
    public ViewPager viewPagerTarifas;
    /**
     * Blocking overlay shown while a ticket activation runs; runnable closes it by itself if no
     * response arrives in time.
     */
    private TransparentProgressDialog transparentProgressDialog;
    private Calendar calendar;
    private Handler handler;
    private Runnable runnable;
    /**
     * Runs only the delayed location retries, so removeCallbacksAndMessages(null) in onStop and
     * onActivityResult cancels exactly those.
     */
    Handler mHandler;
    RelativeLayout mapViewGroup;
    ResultCallback resultCallback;
    LinearLayout layoutSemTarifas;
    ProgressBar progressBar;
    /**
     * True only on a fresh start and set false once the settings dialog has been launched, so the
     * onResume that follows its answer does not show it a second time.
     */
    boolean shouldShowDialog;
    /**
     * URLs of KML files waiting for download, walked in order by posicaoListaKmlDownload; entries
     * before the index have already been drawn.
     */
    List<String> listaKMLParaDownload;
    int posicaoListaKmlDownload = 0;
    /**
     * The download under way, or the last one. While it runs, a new KML list is added to the
     * files left in listaKMLParaDownload instead of starting a second chain.
     */
    private DownloadKmlFile downloadKmlFile;
    /**
     * Every KML URL already queued or drawn, used to tell which entries of a later list are new;
     * the static list is replaced by an empty one in each onCreate.
     */
    public static List<String> listaKmlPlotada;


    /**
     * Builds the views and the location client without connecting it; the connection and the map
     * request start only from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        // A null bundle marks a fresh start, the only case in which the settings dialog may be
        // offered; on recreation onRestoreInstanceState then sets the saved value.
        shouldShowDialog = savedInstanceState == null;

        setContentView(R.layout.activity_map);

        listRow = new ArrayList<>();

        calendar = Calendar.getInstance();

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapViewGroup = findViewById(R.id.mapViewGroup);
        layoutSemTarifas = findViewById(R.id.layoutSemTarifas);
        buttonSetPosition = findViewById(R.id.buttonDefinirLocal);
        viewPagerTarifas = findViewById(R.id.view_pager_mapa);
        progressBar = findViewById(R.id.progress_bar);
        buttonSetPosition.setOnClickListener(this);

        // Only the location API is added, and its connection callbacks come back to this activity.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        listaKmlPlotada = new ArrayList<>();
        listaKMLParaDownload = new ArrayList<>();
        AlarmeUtil.registrarReceiver(this);
        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);

        // Shared timeout for the overlay: showProgress and showProgress1Segundo post it with a
        // delay and cancelProgress removes it, so the overlay closes even when no response ever
        // arrives.
        runnable = new Runnable() {
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every return to the screen; without the permission the answer comes later
        // through onRequestPermissionsResult.
        if (MapUtil.checkPermissionAndRequest(this)) {
            verifyGpsStatus();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first result is checked. An empty result array, as from a cancelled request,
        // counts as denied.
        boolean negado = (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED);
        // On denial the demo tariff screen opens with a null "position" extra; this activity is
        // not finished and stays in the back stack.
        if (negado) {
            position = null;
            Intent intent = new Intent(this, TarifasDemoActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            verifyGpsStatus();
        }

    }

    /**
     * Asks Play services whether the current settings meet a high-accuracy location request;
     * connect() is called on each run, and the outcome is handled by the callback below.
     */
    private void verifyGpsStatus(){
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.setAlwaysShow(true);
        builder.addLocationRequest(locationRequest);
        googleApiClient.connect();
        final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        mapFragment.getMapAsync(MapActivity.this);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        if (shouldShowDialog){
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(MapActivity.this, REQUEST_CHECK_GPS);
                                // Cleared only after the dialog launched, so a failed launch lets
                                // the next onResume offer it again.
                                shouldShowDialog = false;
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    /**
     * retorno dos dialogos de permissão
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resolved Play services error restarts the whole chain from the settings check.
        if (requestCode == REQUEST_PLAY_SERVICES_ERROR) {
            if (resultCode == RESULT_OK) {
                verifyGpsStatus();
            }
        } else if (requestCode == REQUEST_CHECK_GPS){
            // Accepted settings request the map; pending retries are dropped and the counter reset
            // so getLastPosition begins a fresh series of up to 5.
            if (resultCode == RESULT_OK) {
                mapFragment.getMapAsync(MapActivity.this);
                attempts = 0;
                mHandler.removeCallbacksAndMessages(null);
            } else if (resultCode == RESULT_CANCELED){
                Intent intent = new Intent(this, TarifasDemoActivity.class);
                position = null;
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before getLastPosition and before any KML download can finish, since both the
        // camera update and DownloadKmlFile.onPostExecute draw on this field.
        this.googleMap = googleMap;
        googleMap.setOnCameraMoveListener(this);
        MapUtil.setUpMap(this.googleMap, null);
        getLastPosition();
    }

    private void getLastPosition (){
        // While the fused provider has no location, the read is retried every 2000 ms; after the
        // first read and 5 retries, about 10 seconds, it stops and the camera is left unchanged.
        final Location lastLocation =  LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if  (lastLocation != null){
            attempts = 0;
            position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            MapUtil.updateCameraPosition(this.googleMap, position);
            // The map container is made visible only once a location is known, and only if it was
            // invisible.
            if (mapViewGroup != null && mapViewGroup.getVisibility() == View.INVISIBLE){
                mapViewGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (attempts< 5) {
                attempts++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLastPosition();
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onCameraMove() {
        // Called repeatedly while the camera moves; each call stores the new centre, hides both
        // tariff views and, with a plate set, requests the KML list again, whose response then
        // requests the tariffs for this centre.
        position = this.googleMap.getCameraPosition().target;
        MapUtil.setarPosicaoSeFoiCapturada(position);
        viewPagerTarifas.setVisibility(View.INVISIBLE);
        layoutSemTarifas.setVisibility(View.GONE);
        // An empty plate sends no request, leaving both tariff views hidden.
        if (!AppSession.veiculoProcessoAtivacao.getVehiclePlate().equals("")) {
            if (NetworkUtility.hasInternetConnection(this)) {
                progressBar.setVisibility(View.VISIBLE);
                MapUtil.recuperarListaKML(this, this);
            } else {
                CompraUtil.emitirErroConexão(this);
            }
        }

    }

    /**
     * Callback de conexao, sucesso
     *
     * @param connectionHint
     */
    @Override
    public void onConnected(Bundle connectionHint) {

    }

    /**
     * Callback de conexao, suspensa
     *
     * @param i
     */
    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once on every suspension, with no limit on attempts.
        googleApiClient.connect();
    }

    /**
     * Callback de conexao, falha
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only errors with a resolution are handled; its result returns as
        // REQUEST_PLAY_SERVICES_ERROR and restarts the settings check on RESULT_OK, while any
        // other failure leaves the map unrequested.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, REQUEST_PLAY_SERVICES_ERROR);
            } catch (IntentSender.SendIntentException e){
                // Ignore the error.
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
    }

    /**
     * método chamado quando o fragment / activity está invisível
     */
    @Override
    protected void onStop() {
        // Disconnects and cancels location retries; onResume connects again through
        // verifyGpsStatus.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Clicks do usuário
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chosen point is not returned as an activity result; the last camera centre was
            // already handed to MapUtil.setarPosicaoSeFoiCapturada on each move.
            case R.id.buttonDefinirLocal:
                finish();
                break;

            // dialogBotaoOk comes from dialogs created with this activity as their click listener,
            // such as the activation dialog in retornoVolleyCallback.
            case R.id.dialogBotaoOk:
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
                AppSession.dialogAtual.dismiss();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_DIALOG, shouldShowDialog);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to true when the key is absent.
        shouldShowDialog = savedInstanceState.getBoolean(EXTRA_DIALOG, true);
    }
    @Override
    public void simDialogNotification() {
        try {
            AppSession.dialogAtual.dismiss();
            // When getSaldoInteiro() is "0" no activation is sent; otherwise activation goes out
            // and its answer returns in retornoVolleyCallback under the ATIVAR_TIQUETE tag.
            if(AppSession.loggedUser.getSaldoInteiro().equals("0")){
                //Saldo insuficiente
                AppSession.flagVeioDeTarifas = true;
                String valor = String.valueOf(AppSession.valorCAD);
            } else {
                if (NetworkUtility.hasInternetConnection(this)) {
                    // The overlay closes on the response, on an error callback, or after 30
                    // seconds, whichever comes first.
                    showProgress();
                    if (Util.isAnyCETBuildFlavor()) {
                        String imei = UserDeviceIdUtil.getIMEIorUniqueID(this);
                        // With no device id nothing is sent, and the overlay stays until its
                        // 30-second timeout.
                        if (imei != null) {
                            CompraUtil.ativarTicketSemCompra(this, this, imei);

                        }
                    } else {
                        CompraUtil.ativarTicketSemCompra(this, this, null);
                    }

                } else {
                    CompraUtil.emitirErroConexão(this);
                }

            }
        } catch (Exception e) {
            // Any exception, including a null session user or dialog, is only logged.
            LogUtil.e(this.getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void naoDialogNotification() {
        AppSession.dialogAtual.dismiss();
        // The notice replaces the current dialog; its button shows the overlay for one second and
        // then closes the notice.
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_atencao), getString(R.string.msg_ticket_cancelado), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress1Segundo();
                AppSession.dialogAtual.dismiss();
            }
        });
        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
    }

    private void setKMLLayer() {
        // Starts the download of the file at posicaoListaKmlDownload; onPostExecute advances the
        // index and calls this again, so files are fetched one at a time in list order. Past the
        // end of the list, or without a connection, no task starts and the chain ends.
        if (posicaoListaKmlDownload < listaKMLParaDownload.size()) {
            if (NetworkUtility.hasInternetConnection(this)) {
                downloadKmlFile = new DownloadKmlFile(listaKMLParaDownload.get(posicaoListaKmlDownload));
                downloadKmlFile.execute();
            }
        }
    }

    /**
     * Downloads one KML file in the background and draws it on googleMap in onPostExecute; the URL
     * comes from the constructor, so arguments given to execute() are ignored.
     */
    private class DownloadKmlFile extends AsyncTask<String, Void, byte[]> {
        public final String mUrl;

        public DownloadKmlFile(String url) {
            mUrl = url;
        }

        protected byte[] doInBackground(String... params) {
            try {
                // The whole response is read into memory in 16384-byte chunks before any parsing.
                InputStream is = new URL(mUrl).openStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                final int BUFFER_SIZE = 16384;
                byte[] data = new byte[BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = is.read(data, 0, BUFFER_SIZE)) != -1) {
                    buffer.write(data, 0, bytesRead);
                }
                buffer.flush();
                return buffer.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a
                // failed download ends the chain and the files after it in the list are not
                // fetched.
                cancel(true);
                return null;
            }
        }

        protected void onPostExecute(byte[] byteArray) {
            try {
                // The index advances only after a successful parse, so a malformed file also ends
                // the chain.
                KmlLayer kmlLayer = new KmlLayer(googleMap, new ByteArrayInputStream(byteArray), getApplicationContext());
                kmlLayer.addLayerToMap();
                posicaoListaKmlDownload++;
                setKMLLayer();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String response) {

        // Tags are matched without regard to case. After a camera move the RECUPERAR_LISTA_KML
        // response comes first and itself requests the tariffs, whose RECUPERAR_TARIFAS_MAPA
        // response shows either the pager or the no-tariff layout.
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_TARIFAS_MAPA.getDescription())) {
            JSONParser.recuperarTarifasDeVeiculoMapa(response);
            progressBar.setVisibility(View.GONE);
            // A null or empty list shows layoutSemTarifas instead of the pager.
            if (AppSession.taxList != null && AppSession.taxList.size() > 0) {
                viewPagerTarifas.setVisibility(View.VISIBLE);
            } else {
                layoutSemTarifas.setVisibility(View.VISIBLE);
            }

        } else if (tag.equalsIgnoreCase(MethodTagEnum.ATIVAR_TIQUETE.getDescription())) {

            Ticket ticket = JSONParser.ativarTiquete(response);
            // The success dialog is shown even when parsing yields no ticket; alarms are scheduled
            // only for a parsed ticket.
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket), getString(R.string.text_message_ticket_ativado), this);
            cancelProgress();
            AppSession.dialogAtual.show(getSupportFragmentManager(), "");
            if (ticket != null) {
                // The 20 and 5 calls depend on the user's AppSession flags, while the 0 call is
                // made for every parsed ticket; all three use the calendar created in onCreate.
                if (AppSession.avisarCom20Min) {
                    AlarmeUtil.ativarAlarme(this, calendar, ticket, 20);
                }
                if (AppSession.avisarCom5Min) {
                    AlarmeUtil.ativarAlarme(this, calendar, ticket, 5);
                }
                AlarmeUtil.ativarAlarme(this, calendar, ticket, 0);
            }
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_LISTA_KML.getDescription())) {
            List<String> listaKML = JSONParser.parseListaKML(response);
            if (listaKML.size() > 0) {
                // A chain still downloading keeps its list and index; it goes on through the new
                // entries appended to them.
                boolean baixando = downloadKmlFile != null && downloadKmlFile.getStatus() != AsyncTask.Status.FINISHED && !downloadKmlFile.isCancelled();
                if (!baixando) {
                    listaKMLParaDownload.clear();
                    posicaoListaKmlDownload = 0;
                }
               // With nothing plotted yet, the whole response becomes the queue; afterwards only
               // the entries MapUtil.compareKMLLists returns are queued and recorded as plotted.
               if(listaKmlPlotada.size()==0) {
                   listaKMLParaDownload = listaKML;
                   listaKmlPlotada.addAll(listaKML);
               }else {
                   List<String> novos = MapUtil.compareKMLLists(listaKML);
                   if (baixando) {
                       listaKMLParaDownload.addAll(novos);
                   } else {
                       listaKMLParaDownload = novos;
                   }
                   listaKmlPlotada.addAll(novos);
               }
                // A running chain reaches the appended entries by itself, so a task is started
                // here only when none is running.
                if (!baixando) {
                    setKMLLayer();
                }
            }
            // Tariffs are requested after every KML list response, empty or not, so the progress
            // bar stays until that second response.
            if (NetworkUtility.hasInternetConnection(this)) {
                CompraUtil.recuperarTarifasMapa(this, this);
            } else {
                CompraUtil.emitirErroConexão(this);
                progressBar.setVisibility(View.GONE);
                layoutSemTarifas.setVisibility(View.VISIBLE);
            }
            cancelProgress();
        }
    }

    @Override
    public void erroVolleyCallback(String tag, String error) {
        // Serves every tag: the error text appears under the activation title whichever request
        // failed, and both progress indicators are cleared.
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket), error, null);
        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
        cancelProgress();
        Log.e(tag, error);
        progressBar.setVisibility(View.GONE);
        layoutSemTarifas.setVisibility(View.GONE);
    }


    private void showProgress(){
        transparentProgressDialog.show();
        // Each call posts the runnable again; cancelProgress removes every pending post of it, so
        // the overlay closes after 30 seconds unless a response closes it first.
        handler.postDelayed(runnable, 30000);
    }

    private void showProgress1Segundo(){
        transparentProgressDialog.show();
        // Same overlay with a one-second timeout, used by the cancellation notice's button.
        handler.postDelayed(runnable, 1000);
    }

    private void cancelProgress(){
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void cartaoSelecionado(Card card, ModalidadePagamentoEnum modalidadePagamentoEnum) {

    }
}
