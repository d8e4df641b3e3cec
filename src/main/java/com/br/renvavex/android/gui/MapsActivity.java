/*
 * Lets the user pick a tariff for the vehicle in AppSession.veiculoProcessoAtivacao and activate a
 * ticket for it, with the location taken either from a Google map whose centre the user drags or
 * from a subsector chosen on another screen. Tariff, activation and purchase requests go out
 * through CompraUtil and come back to retornoVolleyCallback or erroVolleyCallback, keyed by the
 * MethodTagEnum tag. A list click leads to confirmarAtivacao, whose yes and no answers arrive in
 * simDialogNotification and naoDialogNotification; these either activate or open the payment
 * dialog. The map state is kept both in fields (mapa_on_off, isFirstTimeLaunching, position) and
 * in the "user_celular" preferences under "ativarMapa" and "primeiraVezNoMapa", and the
 * build-flavor checks in Util choose among the branches. A 30-second inactivity timer warns the
 * user and then backs out of the screen.
 */
package com.br.renvavex.android.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Tax;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.logic.AlarmeUtil;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.logic.MapUtil;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppConstantsComuns;
import com.br.renvavex.android.util.AppId;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.LogUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.util.enums.ModalidadePagamentoEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogFormasPagamento;
import com.br.renvavex.android.view.component.DialogRequestCallbackStatus;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.RowItem;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.ObServicePadrao;
import com.br.renvavex.android.view.observice.RequestCallBack;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.data.kml.KmlLayer;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnCameraMoveListener, View.OnClickListener, RequestCallBack,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, DialogSimOuNao.NotificationDialog,
        DialogFormasPagamento.NotificacaoRetorno, GoogleMap.OnMapClickListener, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveCanceledListener,
        ObServicePadrao {


    /**
     * Static, so it keeps pointing at the last instance created until another onCreate replaces
     * it.
     */
    public static MapsActivity activity;
    private static final String EXTRA_DIALOG = "dialog";
    private ListView listTarifas;
    /**
     * Index into AppSession.taxList of the chosen tariff; -1 means none. Each new tariff list
     * resets it to -1, and both validaBotaoAtivar methods refuse activation while it is negative.
     */
    private int posicaoListaTarifas = -1;
    private LinearLayout linear_mapa_off, linear_mapa_on, mapViewGroup,
            linear_botao, list_pai_tarifas, layoutRegrasCET, linear_gps, linear_sem_tarifa;
    private TextView textoInformativo, trocar_logradouro, text_desc_subsetor, mensagemSubsetorVazio,
            txt_trocar_placa;
    private EditText editTextJustificativa;
    private RadioButton radioRegraGeral, radioRegraEspecial;
    private RadioGroup radioGroup;
    private Button botaoAtivar, btn_placa_tarifas;
    private GoogleMap mMap;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private Location mLastKnownLocation;
    /**
     * Coordinate the tariffs are looked up for. It is first set from a location fix, then replaced
     * by the camera target while the map moves. The network listeners only fill it while it is
     * null, and a cancelled GPS settings request sets it back to null.
     */
    private LatLng position;
    LinearLayout coordinatorLayout;
    /**
     * Marker kept at the map centre. It is created the first time a position is shown and is only
     * moved after that.
     */
    Marker middleMarker;
    /**
     * isFirstTimeLaunching allows camera idle or cancel events to start the first automatic tariff
     * request until it is cleared. cameraMoveBoolean is true once the camera has settled, and
     * botaoAtivar only fetches map tariffs then. tarifaCarregada keeps linear_mapa_on visible
     * after a non-CET list arrives. firstTimeSalvador keeps isFirstTimeLaunching set in
     * onCameraMoveCanceled. isClicked tells onRequestPermissionsResult that the request came from
     * the map-off panel.
     */
    private Boolean isFirstTimeLaunching = true, cameraMoveBoolean = true,
            tarifaCarregada = false, firstTimeSalvador = false,
            isClicked = false;
    /**
     * Filled from the "code/description" text given to notificacaoPadrao. While the code is empty,
     * the map-off path falls back to AppSession.subSetorEscolhido.
     */
    private String codSubSetor = "", descSubSetor = "";
    /**
     * In-memory map state. shouldShowMap(false) clears it, and solicitarTarifasMapa and
     * onCameraIdle request nothing while it is false.
     */
    boolean mapa_on_off = true;
    private TextView textTarifa;
    private SupportMapFragment mapFragment;
    /**
     * handler and runnable form the progress-dialog timeout: showProgress posts runnable, and
     * cancelProgress removes it again.
     */
    private Handler handler;
    private TransparentProgressDialog transparentProgressDialog;
    private Runnable runnable;
    /**
     * Shared by locationWait and onCameraMove, so each position() call overwrites this one
     * builder. getLastPosition builds its own.
     */
    private final MarkerOptions options = new MarkerOptions();
    /**
     * Taken once in onCreate and passed to every AlarmeUtil.ativarAlarme call.
     */
    private Calendar calendar;
    private ImageView ative_gps;
    private View mapView;
    /**
     * True while shouldShowMap is clearing the rule radios, so that the onCheckedChanged call made
     * by clearCheck starts no tariff request.
     */
    boolean isCleaning = true;
    public static final String SETOR_OU_SUBSETOR_NAO_CAPTURADO = "";
    private List<RowItem> listRow;

    /**
     * Request codes matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_GPS = 2,
            REQUEST_PLAY_SERVICES_ERROR = 1;


    /**
     * Set by the location permission answer and by onMapReady. getLastPosition only uses the fused
     * provider while it is true.
     */
    private Boolean mLocationPermissionGranted = false;
    /**
     * Kept as a field so the click listener built in onItemClick can dismiss the alert it belongs
     * to.
     */
    public DialogAlerta dialogAlerta = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mHandler must exist before onActivityResult can run, because that method clears its
        // callbacks.
        mHandler = new Handler();
        setContentView(R.layout.activity_maps);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        coordinatorLayout = (LinearLayout) findViewById(R.id.ll_content); // layout
        list_pai_tarifas = findViewById(R.id.list_pai_tarifas);
        linear_mapa_off = findViewById(R.id.linear_mapa_off);
        linear_mapa_on = findViewById(R.id.linear_mapa_on);
        mapViewGroup = findViewById(R.id.mapViewGroup);
        linear_botao = findViewById(R.id.linear_botao);
        listTarifas = findViewById(R.id.listViewTarifas);
        textoInformativo = findViewById(R.id.textoInformativo);
        mensagemSubsetorVazio = findViewById(R.id.mensagemSubsetorVazio);
        layoutRegrasCET = findViewById(R.id.layoutRegrasCET);
        textTarifa = findViewById(R.id.textoInformativoRegra);
        txt_trocar_placa = findViewById(R.id.txt_trocar_placa);
        editTextJustificativa = findViewById(R.id.edt_text_justificativa);
        botaoAtivar = findViewById(R.id.botaoAtivar);
        btn_placa_tarifas = findViewById(R.id.btn_placa_tarifas);
        trocar_logradouro = findViewById(R.id.trocar_logradouro);
        linear_gps = findViewById(R.id.linear_gps);
        text_desc_subsetor = findViewById(R.id.text_desc_subsetor);
        ative_gps = findViewById(R.id.ative_gps);
        linear_sem_tarifa = findViewById(R.id.linear_sem_tarifa);

        botaoAtivar.setOnClickListener(this);
        linear_mapa_on.setOnClickListener(this);
        linear_mapa_off.setOnClickListener(this);
        txt_trocar_placa.setOnClickListener(this);
        trocar_logradouro.setOnClickListener(this);
        ative_gps.setOnClickListener(this);

        radioRegraGeral = findViewById(R.id.radioRegraGeral);
        radioRegraEspecial = findViewById(R.id.radioRegraEspecial);
        radioGroup = findViewById(R.id.radioGroup);
        // clearCheck runs before the listener is attached, so it cannot start a tariff request.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(this);
        listTarifas.setOnItemClickListener(this);
        // radioRegraCaminhao is hidden when Util.isBhBuildFlavor() is true, so only rules "1" and
        // "3" can be picked there.
        if (Util.isBhBuildFlavor()) {
            RadioButton btnRegraCaminhao = findViewById(R.id.radioRegraCaminhao);
            btnRegraCaminhao.setVisibility(View.GONE);
        }

        // AppSession.veiculoProcessoAtivacao must be set before this screen starts; its plate goes
        // into the title.
        getSupportActionBar().setTitle("VEÍCULO    " + AppSession.veiculoProcessoAtivacao.getVehiclePlate());
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapView = mapFragment.getView();
        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);
        // Dismisses a progress dialog left on screen. showProgress schedules it as a timeout for
        // requests that never answer.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };
        calendar = Calendar.getInstance();
        // Registers AlarmeUtil's receiver for the alarms set after an activation.
        AlarmeUtil.registrarReceiver(this);
        // SubSetorActivity and locationWaitSalvador deliver their results through this reference.
        activity = this;

        // CET flavors fetch no tariffs here; the list comes from the map or from a rule radio. The
        // Salvador check sits inside this branch. With permission and GPS it reads the position,
        // with permission but no GPS it prompts for GPS, and without permission it shows
        // linear_gps and asks for permission.
        if (Util.isAnyCETBuildFlavor()) {
            checkAtivarPreferencias();
            if (Util.isSalvadorBuildFlavor()) {
                if (MapUtil.checkLocPermission(this)) {
                    if (isGpsEnabled()) {
                        firstTimeSalvador = true;
                        getLastPosition();
                    } else {
                        dialogGpsEnabled();
                    }
                } else {
                    linear_gps.setVisibility(View.VISIBLE);
                    MapUtil.checkPermissionAndRequest(this);
                }
            }

        } else {
            // Together with checkAtivarPreferencias, one subsector fetch happens at start-up
            // unless the map takes over. With a saved "sim" and permission plus GPS, neither
            // method fetches and the camera events do. With "sim" but no permission,
            // checkAtivarPreferencias fetches and this branch skips. With "sim", permission but no
            // GPS, the value is first rewritten to "nao", so this branch fetches.
            checkAtivarPreferencias();
            AppSession.codSetorEscolhido = SETOR_OU_SUBSETOR_NAO_CAPTURADO; // Resseta o setor capturando o logradouro pela primeira vez
            if (!AppSession.veiculoProcessoAtivacao.getVehiclePlate().equals("")) {
                if (NetworkUtility.hasInternetConnection(this)) {
                    SharedPreferences getAtivarMapa = getSharedPreferences("user_celular", MODE_PRIVATE);
                    if (!getAtivarMapa.getString("ativarMapa", "").equals("sim")) {
                        showProgress();
                        CompraUtil.recuperarTarifas(this, this, AppSession.subSetorEscolhido.getCodSubSetor());
                    }
                } else CompraUtil.emitirErroConexão(this);
            }
        }
        // Starts the 30-second inactivity timer. runnableCode warns and then backs out unless
        // handleStop removes it first.
        handlerBack.postDelayed(runnableCode, 30000);
    }

    //verifica se o usuário logado ou a placa é diferente de null, se não for encaminha ao splash
    @Override
    protected void onResume() {
        super.onResume();
        if (AppSession.loggedUser == null || AppSession.veiculoProcessoAtivacao == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Restores the map state saved under "ativarMapa". The map opens only when the saved value is
     * "sim" and location permission is held. Without GPS the saved value is downgraded to "nao",
     * so the next start opens without the map. The last branch fetches subsector tariffs for
     * non-CET flavors whose map was saved on but whose permission is missing.
     */
    public void checkAtivarPreferencias() {
        SharedPreferences getAtivarMapa = getSharedPreferences("user_celular", MODE_PRIVATE);
        if (getAtivarMapa.getString("ativarMapa", "").equals("sim") && MapUtil.checkLocPermission(this)) {
            if (isGpsEnabled()) {
                mapFragment.getMapAsync(this);
                // mapa_on_off still holds its initial true here, so these calls pass true and
                // false.
                shouldShowMap(mapa_on_off);
            } else {
                dialogGpsEnabled();
                SharedPreferences.Editor editor = getAtivarMapa.edit();
                editor.putString("ativarMapa", "nao");
                editor.apply();
                shouldShowMap(!mapa_on_off);
            }
        } else {
            shouldShowMap(!mapa_on_off);
            if (!Util.isAnyCETBuildFlavor()) {
                if (getAtivarMapa.getString("ativarMapa", "").equals("sim")) {
                    showProgress();
                    CompraUtil.recuperarTarifas(this, this, AppSession.subSetorEscolhido.getCodSubSetor());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Activity.onTouchEvent only receives touches that no view consumed. Such a touch stops
        // the inactivity timer without restarting it.
        handleStop();
        return super.onTouchEvent(ev);
    }

    private void handleStop() {
        // Removes every pending post of runnableCode, so a timer that is already queued never
        // fires.
        handlerBack.removeCallbacks(runnableCode);
    }

    private void handleStart() {
        // Callers run handleStop first, so the 30 seconds count again from that action and only
        // one post is pending.
        handlerBack.postDelayed(runnableCode, 30000);
    }

    /**
     * A field initializer, so it exists before onCreate posts to it. The no-argument Handler binds
     * to the looper of the thread that builds the activity.
     */
    Handler handlerBack = new Handler();
    /**
     * Fires after 30 idle seconds. It shows a red snackbar on coordinatorLayout, then schedules
     * runnableCode2 three seconds later on a new Handler, which handleStop does not reach.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            Log.d("Handlers", "Called on main thread");
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "ativação cancelada por inatividade", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(MapsActivity.this, android.R.color.holo_red_dark));

            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(MapsActivity.this, android.R.color.white));

            snackbar.show();
            new Handler().postDelayed(runnableCode2, 3000);
        }
    };

    private Runnable runnableCode2 = new Runnable() {
        @Override
        public void run() {
            Log.d("Handlers2", "Called on main thread");
            // Leaves through onBackPressed, which also sets AppSession.flagAtivarDiretoHome.
            onBackPressed();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Two kinds of request are handled. The phone-state request records a device identifier
        // for activation; every other request code is treated as the location request. For
        // location, the flag starts true and any denied entry clears it.
        mLocationPermissionGranted = true;
        if (requestCode == AppConstantsComuns.REQUEST_READ_PHONE_STATE) {

            String imeiNumber = null;

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // imeiNumber stays null when the permission is denied or the device returns none.
                // That null is still written to preferences below.
                // From Android 10 the device ID is refused to ordinary apps with a
                // SecurityException; imeiNumber then stays null.
                try {
                    imeiNumber = tm.getDeviceId();
                } catch (SecurityException e) {
                }

                // When no device ID was read and no advertising ID is stored, UserDeviceIdUtil
                // fetches one. simDialogNotification later stops unless
                // UserDeviceIdUtil.getIMEIorUniqueID returns non-null.
                if (imeiNumber == null &&
                        SharedPreferencesUtil.getStringFromSharedPreferences("advertisingID", this) == null) {

                    UserDeviceIdUtil.getAdvertisingInfo(this, getSupportFragmentManager());
                }
            } else if (SharedPreferencesUtil.getStringFromSharedPreferences("advertisingID", this) == null) {

                UserDeviceIdUtil.getAdvertisingInfo(this, getSupportFragmentManager());
            }


            SharedPreferencesUtil.setStringOnSharedPreferences("imeiAparelho", imeiNumber, this);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = false;
                }
            }
            SharedPreferences getAtivarMapa = getSharedPreferences("user_celular", MODE_PRIVATE);
            SharedPreferences.Editor editor = getAtivarMapa.edit();
            // Location was denied: the map is turned off in memory and on screen, "checkGps" is
            // stored as false, and non-CET flavors fall back to the subsector's tariff list.
            if (!mLocationPermissionGranted) {
                mapa_on_off = false;
                shouldShowMap(mLocationPermissionGranted);

                editor.putBoolean("checkGps", false);
                editor.apply();

                if (!Util.isAnyCETBuildFlavor()) {
                    showProgress();
                    CompraUtil.recuperarTarifas(this, this, AppSession.subSetorEscolhido.getCodSubSetor());
                }
                linear_mapa_on.setVisibility(View.GONE);
            } else {
                if (isGpsEnabled()) {
                    // Loads the map asynchronously; onMapReady continues the set-up once it is
                    // ready.
                    mapFragment.getMapAsync(this);
                    // isClicked is true only after the user tapped the map-off panel. It
                    // separates "turn the map on" from the Salvador start-up request made in
                    // onCreate or from ative_gps.
                    if (isClicked) {
                        mapa_on_off = true;
                        editor.putString("ativarMapa", "sim");
                        // Only an empty "primeiraVezNoMapa" becomes "sim", so the choose-on-map
                        // prompt appears the first time the map is ever opened. A "nao" written by
                        // botaoAtivar is kept.
                        if (getAtivarMapa.getString("primeiraVezNoMapa", "").equalsIgnoreCase("")) {
                            editor.putString("primeiraVezNoMapa", "sim");
                        }
                        editor.apply();
                        shouldShowMap(mapa_on_off);
                        // Collapses the list so the user picks a point on the map first.
                        abrir_fecharMapa(false);
                    } else {
                        if (Util.isSalvadorBuildFlavor()) {
                            firstTimeSalvador = true;
                            getLastPosition();
                            linear_gps.setVisibility(View.GONE);
                        }
                    }
                } else {
                    dialogGpsEnabled();
                }
            }
        }
    }

    /**
     * Finds the starting position. The Salvador flavor with the map off, or with the permission
     * flag unset, waits for a network fix that also requests map tariffs and does not touch mMap.
     * Otherwise it asks the fused provider for the last known location. If there is one, the map
     * is centred and the marker placed; if there is none, locationWait takes over. The fused path
     * uses mMap, which onMapReady sets before calling here.
     */
    private void getLastPosition() {
        try {
            // A fresh builder, separate from the options field.
            MarkerOptions options = new MarkerOptions();
            SharedPreferences preferences = getSharedPreferences("user_celular", MODE_PRIVATE);
            if (mLocationPermissionGranted) {
                if (Util.isSalvadorBuildFlavor() && !preferences.getString("ativarMapa", "").equals("sim")) {
                    showProgress();
                    locationWaitSalvador();
                } else {

                    Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                    locationResult.addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            mLastKnownLocation = location;

                            // getLastLocation can succeed with a null location when the device has
                            // no cached fix.
                            if (mLastKnownLocation != null) {
                                position = new LatLng(
                                        mLastKnownLocation.getLatitude(),
                                        mLastKnownLocation.getLongitude());
                                MapUtil.setarPosicaoSeFoiCapturada(position);
                                MapUtil.updateCameraPosition(mMap, position);
                                MapUtil.setUpMap(mMap, mapView);
                                if (middleMarker == null) {
                                    middleMarker = mMap.addMarker(options.position(position));
                                    middleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.menu_header_localizador));
                                } else {
                                    middleMarker.setPosition(position);
                                }
                            } else {
                                locationWait();
                            }
                        }
                    });
                }
            } else {
                if (Util.isSalvadorBuildFlavor()) {
                    showProgress();
                    locationWaitSalvador();
                }
            }


        } catch (SecurityException e) {
        }
    }

    @Override
    public void onClick(View v) {

        // Besides the screen's own views, the dialog button ids are handled here for dialogs that
        // are given this activity as click listener, as the ticket-activation reply does.
        switch (v.getId()) {
            // Tapping the map-on panel turns the map off. The choice is saved as "nao", and
            // isFirstTimeLaunching is cleared so later camera events fetch nothing. Tariffs are
            // then reloaded without the map: by codSubSetor, or the session subsector when that is
            // empty, in non-CET flavors, and by captured position in the Salvador flavor.
            case R.id.linear_mapa_on:
                SharedPreferences getAtivarMapa = getSharedPreferences("user_celular", MODE_PRIVATE);
                SharedPreferences.Editor custom = getAtivarMapa.edit();
                custom.putString("ativarMapa", "nao");
                custom.apply();
                firstTimeSalvador = true;
                mapa_on_off = false;
                shouldShowMap(mapa_on_off);
                isFirstTimeLaunching = false;
                if (!Util.isAnyCETBuildFlavor()) {
                    tarifaCarregada = false;
                    showProgress();
                    if (codSubSetor.equalsIgnoreCase("")) {
                        codSubSetor = AppSession.subSetorEscolhido.getCodSubSetor();
                    }
                    CompraUtil.recuperarTarifas(this, this, codSubSetor);
                }
                if (Util.isSalvadorBuildFlavor()) {
                    showProgress();
                    CompraUtil.recuperarTarifasMapa(this, this);
                }
                editTextJustificativa.setVisibility(View.GONE);
                text_desc_subsetor.setVisibility(View.GONE);
                linear_botao.setVisibility(View.GONE);

                break;

            case R.id.linear_mapa_off:
                // Tapping the map-off panel turns the map on. isClicked is set first so that, when
                // checkPermissionAndRequest returns false, a later answer in
                // onRequestPermissionsResult finishes the same job.
                isClicked = true;

                if (MapUtil.checkPermissionAndRequest(this)) {
                    if (isGpsEnabled()) {
                        firstTimeSalvador = false;
                        mapFragment.getMapAsync(this);
                        SharedPreferences getAtivarMapa1 = getSharedPreferences("user_celular", MODE_PRIVATE);
                        SharedPreferences.Editor editorCustom = getAtivarMapa1.edit();
                        editorCustom.putString("ativarMapa", "sim");

                        if (getAtivarMapa1.getString("primeiraVezNoMapa", "").equalsIgnoreCase("")) {
                            editorCustom.putString("primeiraVezNoMapa", "sim");
                        }
                        editorCustom.commit();
                        mapa_on_off = true;
                        shouldShowMap(mapa_on_off);
                        // In non-CET flavors this keeps linear_mapa_on visible when a subsector
                        // list later arrives.
                        if (!Util.isAnyCETBuildFlavor()) {
                            tarifaCarregada = true;
                        }
                    } else {
                        dialogGpsEnabled();
                    }
                }

                editTextJustificativa.setVisibility(View.GONE);
                text_desc_subsetor.setVisibility(View.GONE);
                break;

            case R.id.botaoAtivar:
                // botaoAtivar has two roles, chosen by its current text. With the activate text it
                // validates the selection and confirms; with any other text it fetches tariffs for
                // the current map centre.
                if (botaoAtivar.getText().toString().equalsIgnoreCase(getString(R.string.text_button_activate_plate))) {
                    if (Util.isCETEmpresaBuildFlavor()) {
                        // The justification is copied to the session before validation, because
                        // validaBotaoAtivarEmpresa reads it from there.
                        AppSession.justificativaAtivacao = editTextJustificativa.getText().toString();
                        if (validaBotaoAtivarEmpresa()) {
                            confirmarAtivacao();
                        }
                    } else if (validaBotaoAtivarUsuarioFinal()) {
                        confirmarAtivacao();
                    }
                } else {
                    // Only after the camera is idle. While it moves, onCameraMoveStarted and
                    // onMapClick hold this false.
                    if (cameraMoveBoolean) {
                        SharedPreferences getAtivarMapa2 = getSharedPreferences("user_celular", MODE_PRIVATE);
                        SharedPreferences.Editor editor = getAtivarMapa2.edit();
                        // Writing "nao" ends the first-use prompt. From now on onCameraIdle and
                        // onCameraMoveCanceled may fetch by themselves.
                        editor.putString("primeiraVezNoMapa", "nao");
                        editor.commit();
                        isFirstTimeLaunching = false;
                        if (Util.isAnyCETBuildFlavor()) {
                            solicitarTarifasMapa();
                        } else {
                            tarifaCarregada = true;
                            MapUtil.setarPosicaoSeFoiCapturada(position);
                            showProgress();
                            CompraUtil.recuperarTarifas(this, this, AppSession.subSetorEscolhido.getCodSubSetor());
                        }
                        linear_botao.setVisibility(View.GONE);
                    }
                }

                break;

            case R.id.txt_trocar_placa:
                // Finishes this screen and returns to HomeActivity with flagAtivarDiretoHome set.
                finish();
                AppSession.flagAtivarDiretoHome = true;
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;

            case R.id.trocar_logradouro:
                // The chosen subsector comes back through notificacaoPadrao, which refills these
                // views.
                text_desc_subsetor.setVisibility(View.GONE);
                linear_sem_tarifa.setVisibility(View.GONE);
                intent = new Intent(this, SubSetorActivity.class);
                startActivity(intent);
                break;

            case R.id.dialogBotaoSim:
                finish();
                break;
            case R.id.ative_gps:
                // The answer arrives in onRequestPermissionsResult. Unless the map-off panel was
                // tapped before, isClicked is still false there, so the Salvador flavor reads the
                // position and hides linear_gps.
                MapUtil.checkPermissionAndRequest(this);
                break;
            case R.id.dialogBotaoOk:
                // Closes the alert held in AppSession.dialogAtual and leaves the screen.
                AppSession.dialogAtual.dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Set after super, which has already started finishing; every exit through back marks the
        // flag.
        AppSession.flagAtivarDiretoHome = true;

    }

    /**
     * Fetches tariffs for the map position. CET flavors always look up by position. Other flavors
     * use the session subsector, and only once the first-use prompt is over, that is when
     * "primeiraVezNoMapa" is not "sim". Nothing happens while the map is off, and with no
     * connection the shared error is shown.
     */
    public void solicitarTarifasMapa() {
        if (NetworkUtility.hasInternetConnection(this)) {
            if (mapa_on_off) {


                if (Util.isAnyCETBuildFlavor()) {
                    MapUtil.setarPosicaoSeFoiCapturada(position);
                    showProgress();
                    CompraUtil.recuperarTarifasMapa(this, this);
                } else {
                    SharedPreferences getAtivarMapa2 = getSharedPreferences("user_celular", MODE_PRIVATE);
                    if (!getAtivarMapa2.getString("primeiraVezNoMapa", "").equals("sim")) {
                        MapUtil.setarPosicaoSeFoiCapturada(position);
                        showProgress();
                        CompraUtil.recuperarTarifas(this, this, AppSession.subSetorEscolhido.getCodSubSetor());

                    }
                }
            }
        } else {
            CompraUtil.emitirErroConexão(this);
        }
    }

    /**
     * fechar true shows the tariff list under the map. False collapses it and turns botaoAtivar
     * into the choose-on-map button, hiding the justification field, the street switcher and the
     * subsector label. Camera moves and map taps call it with false.
     */
    public void abrir_fecharMapa(Boolean fechar) {
        if (Util.isSalvadorBuildFlavor()){
            linear_gps.setVisibility(View.GONE);
        }

        if (fechar) {


            if (Util.isSalvadorBuildFlavor()) {
                trocar_logradouro.setVisibility(View.VISIBLE);
            }
            isFirstTimeLaunching = false;
            list_pai_tarifas.setVisibility(View.VISIBLE);
            linear_mapa_on.setVisibility(View.VISIBLE);
        } else {
            list_pai_tarifas.setVisibility(View.GONE);
            linear_mapa_on.setVisibility(View.VISIBLE);
            botaoAtivar.setText(R.string.text_escolher_tarifa_mapa);
            linear_botao.setVisibility(View.VISIBLE);
            editTextJustificativa.setVisibility(View.GONE);
            trocar_logradouro.setVisibility(View.GONE);
            text_desc_subsetor.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Play Services branch takes no action on any result.
        if (requestCode == REQUEST_PLAY_SERVICES_ERROR) {
            if (resultCode == RESULT_OK) {
            }
        } else if (requestCode == REQUEST_CHECK_GPS) {
            // GPS was turned on: attempts is reset and any retry posted on mHandler is dropped.
            if (resultCode == RESULT_OK) {
                attempts = 0;
                mHandler.removeCallbacksAndMessages(null);
            } else if (resultCode == RESULT_CANCELED) {
                // The user refused GPS: the position is forgotten and the map is hidden, so a
                // later fix can set position again.
                position = null;
                shouldShowMap(false);
            }
        }
    }

    /**
     * Called after a subsector tariff list arrives. It records a network fix through
     * MapUtil.setarPosicaoSeFoiCapturada when no position is known, without moving the map.
     */
    public void locationWaitGet() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String locationProvider = LocationManager.NETWORK_PROVIDER;
        // minTime 0 and minDistance 0 ask for every update. Only the first fix is used: the
        // listener then unregisters itself.
        locationManager.requestLocationUpdates(locationProvider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (position == null) {
                    mLastKnownLocation = location;
                    position = new LatLng(
                            mLastKnownLocation.getLatitude(),
                            mLastKnownLocation.getLongitude());
                    MapUtil.setarPosicaoSeFoiCapturada(position);
                }
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        });
    }

    /**
     * Salvador start-up path. The first network fix sets the position and at once requests tariffs
     * for it, which later arrive in the RECUPERAR_TARIFAS_MAPA branch. The listener unregisters
     * itself after its first callback.
     */
    public void locationWaitSalvador() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String locationProvider = LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(locationProvider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (position == null) {
                    mLastKnownLocation = location;
                    position = new LatLng(
                            mLastKnownLocation.getLatitude(),
                            mLastKnownLocation.getLongitude());
                    MapUtil.setarPosicaoSeFoiCapturada(position);
                    CompraUtil.recuperarTarifasMapa(activity, activity);
                }
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        });
    }

    /**
     * Fallback when the fused provider has no last location. The first network fix dismisses the
     * progress dialog, centres the map and places or moves the marker. stopAnimation halts any
     * camera animation that the update started.
     */
    public void locationWait() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String locationProvider = LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(locationProvider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (position == null) {
                    cancelProgress();
                    mLastKnownLocation = location;
                    position = new LatLng(
                            mLastKnownLocation.getLatitude(),
                            mLastKnownLocation.getLongitude());
                    MapUtil.setarPosicaoSeFoiCapturada(position);
                    MapUtil.updateCameraPosition(mMap, position);
                    MapUtil.setUpMap(mMap, mapView);
                    mMap.stopAnimation();
                    if (middleMarker == null) {
                        middleMarker = mMap.addMarker(options.position(position));
                        middleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.menu_header_localizador));
                    } else {
                        middleMarker.setPosition(position);
                    }
                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        });
    }

    /**
     * The result depends only on the GPS provider: it is true only when that provider is enabled,
     * and an exception while checking counts as disabled.
     */
    public boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = false;

        // getting network status
        boolean isNetworkEnabled = false;

        try {
            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        try {
            // getting network status

            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        if (!isGPSEnabled) {
            return false;
        }
        return true;
    }

    /**
     * Reset with mHandler's callbacks when the GPS settings request returns OK.
     */
    int attempts;

    /**
     * Asks the user to turn location on. Yes opens the system location settings and finishes this
     * screen, so it has to be opened again afterwards. No only closes the dialog.
     */
    public void dialogGpsEnabled() {
        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance("Localização desabilitada", "É necessário ativar sua localização (GPS) para usar o mapa.");
        dialogSimOuNao.setNotificationDialog(new DialogSimOuNao.NotificationDialog() {
            @Override
            public void simDialogNotification() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialogSimOuNao.dismiss();
                finish();
            }

            @Override
            public void naoDialogNotification() {
                dialogSimOuNao.dismiss();
            }
        });

        AppSession.dialogAtual = dialogSimOuNao;
        // commitAllowingStateLoss lets the dialog be added from callbacks that arrive after the
        // activity state has been saved.
        getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
    }

    @Override
    public void onCameraMove() {

        if (position != null) {
            position = mMap.getCameraPosition().target;
            // A position taken by a network listener comes with no marker: it is added here.
            if (middleMarker == null) {
                middleMarker = mMap.addMarker(options.position(position));
                middleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.menu_header_localizador));
            } else {
                middleMarker.setPosition(position);
            }
            // Shows the footer while the camera moves; onCameraIdle switches it back to
            // btn_padrao_footer.
            botaoAtivar.setBackground(getResources().getDrawable(R.drawable.btn_ativar_footer));
            linear_botao.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without permission or GPS the map is left unused and the GPS prompt is shown. mMap is
        // assigned before getLastPosition, whose success listener draws on it.
        if (MapUtil.checkLocPermission(this) && isGpsEnabled()) {
            mMap = googleMap;
            mLocationPermissionGranted = true;
            getLastPosition();
            if (Util.isAnyCETBuildFlavor()) {
                // Only CET flavors draw the KML overlay.
                setKmlLayer();
            }

            // This activity receives all five camera and click events. Together they switch
            // between map-picking and list display.
            mMap.setOnCameraMoveListener(this);
            mMap.setOnMapClickListener(this);
            mMap.setOnCameraMoveStartedListener(this);
            mMap.setOnCameraMoveCanceledListener(this);
            mMap.setOnCameraIdleListener(this);
        } else {
            dialogGpsEnabled();
        }

    }

    //executar quando retornar algo do webservice
    @Override
    public void retornoVolleyCallback(String tag, String resposta) {

        // Every request started here answers through this method with its MethodTagEnum tag,
        // compared case-insensitively.
        if (tag.equalsIgnoreCase(MethodTagEnum.ATIVAR_TIQUETE.getDescription())) {

            Ticket ticket = JSONParser.ativarTiquete(resposta);
            // The alert gets this activity as listener, so its OK button reaches onClick, which
            // closes it and finishes the screen.
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket), getString(R.string.text_message_ticket_ativado), this);
            cancelProgress();
            // commit throws IllegalStateException once the activity state is saved; the retry with
            // commitAllowingStateLoss still shows the dialog.
            try {
                getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commit();
            } catch (IllegalStateException e) {
                getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
            }

            if (ticket != null) {

                // Alarms are set for 20, 5 and 0 minutes left, and the BH flavor sets them only
                // while getTempoRestante() is above zero. Example: getTime() "30" with both
                // warnings on gives alarms at 20, 5 and 0; "15" gives only 5 and 0, since 15 is
                // not above 20.
                if (Util.isBhBuildFlavor()) {
                    if (ticket.getTempoRestante() > 0) {
                        if (Integer.valueOf(ticket.getTime()) > 20) {
                            if (AppSession.avisarCom20Min) {
                                AlarmeUtil.ativarAlarme(this, calendar, ticket, 20);  // ativar alarme faltando 20 min
                            }
                        }
                        if (AppSession.avisarCom5Min) {
                            AlarmeUtil.ativarAlarme(this, calendar, ticket, 5);  // ativar alarme faltando 5 min
                        }
                        AlarmeUtil.ativarAlarme(this, calendar, ticket, 0);  // ativar alarme final
                    }
                } else {
                    if (Integer.valueOf(ticket.getTime()) > 20) {
                        if (AppSession.avisarCom20Min) {
                            AlarmeUtil.ativarAlarme(this, calendar, ticket, 20);  // ativar alarme faltando 20 min
                        }
                    }
                    if (AppSession.avisarCom5Min) {
                        AlarmeUtil.ativarAlarme(this, calendar, ticket, 5);  // ativar alarme faltando 5 min
                    }
                    AlarmeUtil.ativarAlarme(this, calendar, ticket, 0);  // ativar alarme final
                }

            }

        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_TARIFAS_VEICULO.getDescription())) {
            // Tarifa normal - MAPA fechado
            JSONParser.recuperarTarifasDeVeiculo(resposta);

            // Records a network fix in the background; the tariff list does not wait for it.
            if (MapUtil.checkLocPermission(this)) {
                if (isGpsEnabled()) {
                    locationWaitGet();
                }
            }
            linear_gps.setVisibility(View.GONE);
            // The parser's return value is not kept here; the list is rebuilt by
            // CompraUtil.setAdapter.
            listRow = CompraUtil.setAdapter(this, listTarifas);
            // The list is new, so an earlier selection must not index into it.
            posicaoListaTarifas = -1;
            if (listTarifas.getCount() > 0) {
                listTarifas.setVisibility(View.VISIBLE);
                list_pai_tarifas.setVisibility(View.VISIBLE);
                linear_sem_tarifa.setVisibility(View.GONE);
            } else {
                listTarifas.setVisibility(View.GONE);
                linear_sem_tarifa.setVisibility(View.VISIBLE);
            }
            // Non-CET lists are shown through abrir_fecharMapa(true). The map-on panel stays
            // visible only on first launch or after a previous load.
            if (!Util.isAnyCETBuildFlavor()) {
                list_pai_tarifas.setVisibility(View.VISIBLE);
                abrir_fecharMapa(true);

                SharedPreferences getAtivarMapa2 = getSharedPreferences("user_celular", MODE_PRIVATE);
                if (isFirstTimeLaunching || tarifaCarregada) {
                    tarifaCarregada = true;
                } else {
                    linear_mapa_on.setVisibility(View.GONE);
                }

            }
            // The progress dialog closes only after the list views are updated.
            cancelProgress();
            CompraUtil.verificarExibeDialogHorario(this);
            // Hides the choose-on-map button now that a list is present.
            linear_botao.setVisibility(View.GONE);

        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_TARIFAS_MAPA.getDescription())) {
            // Tarifa normal - MAPA aberto
            JSONParser.recuperarTarifasDeVeiculoMapa(resposta);

            // Same list handling as the vehicle branch, but an empty result also hides
            // list_pai_tarifas, and no location fix is requested here.
            listRow = CompraUtil.setAdapter(this, listTarifas);

            posicaoListaTarifas = -1;
            if (listTarifas.getCount() > 0) {
                listTarifas.setVisibility(View.VISIBLE);
                list_pai_tarifas.setVisibility(View.VISIBLE);
                linear_sem_tarifa.setVisibility(View.GONE);
            } else {
                listTarifas.setVisibility(View.GONE);
                list_pai_tarifas.setVisibility(View.GONE);
                linear_sem_tarifa.setVisibility(View.VISIBLE);
            }
            // The CETEmpresa flavor needs a justification for activation, so its field appears
            // with the list.
            if (editTextJustificativa.getVisibility() != View.VISIBLE) {
                if (Util.isCETEmpresaBuildFlavor()) {
                    editTextJustificativa.setVisibility(View.VISIBLE);
                }
            }
            cancelProgress();
            abrir_fecharMapa(true);
            CompraUtil.verificarExibeDialogHorario(this);
            linear_botao.setVisibility(View.GONE);

        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECARGA_E_ATIVACAO.getDescription())) {

            // Reply to a combined top-up and activation. Alarms are set as for ATIVAR_TIQUETE but
            // with no remaining-time check, then the payment result dialog is shown.
            Ticket ticket = JSONParser.ativarTiquete(resposta);

            if (ticket != null) {

                if (Integer.valueOf(ticket.getTime()) > 20) {
                    if (AppSession.avisarCom20Min) {
                        AlarmeUtil.ativarAlarme(this, calendar, ticket, 20);  // ativar alarme faltando 20 min
                    }
                }
                if (AppSession.avisarCom5Min) {
                    AlarmeUtil.ativarAlarme(this, calendar, ticket, 5);  // ativar alarme faltando 5 min
                }
                AlarmeUtil.ativarAlarme(this, calendar, ticket, 0);  // ativar alarme final


                retornoStatusPagamento(ticket.getMensagemRetornoCompraTicket(), true, ModalidadePagamentoEnum.MASTERPASS);
            } else {
                // A null ticket means the purchase failed. The dialog currently in
                // AppSession.dialogAtual is closed before the error alert takes its place.
                AppSession.dialogAtual.dismiss();
                AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro), "Desculpe, não foi possível realizar a compra", null);
                getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
            }
        }
    }

    //executar quando der algum erro no webservice
    @Override
    public void erroVolleyCallback(String tag, String mensagem) {

        // Any request error closes the progress dialog and shows the server message.
        cancelProgress();

        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket), mensagem, null);
        getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();

        // A failed map lookup returns to map-picking mode with the button shown, so the user can
        // try again.
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_TARIFAS_MAPA.getDescription())) {
            abrir_fecharMapa(false);
            linear_botao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the map and the list-only layout and resets the rule radios in CET flavors.
     * Map off hides the map, shows the map-off panel and, outside the Salvador flavor, the rule
     * radios of CET flavors. Map on hides the lists until the user chooses a point, or starts a
     * fetch when the first-use prompt is already over.
     */
    public void shouldShowMap(Boolean show) {
        SharedPreferences getAtivarMapa2 = getSharedPreferences("user_celular", MODE_PRIVATE);
        if (!show) {
            mapa_on_off = false;
            mapViewGroup.setVisibility(View.GONE);
            linear_mapa_off.setVisibility(View.VISIBLE);
            listTarifas.setVisibility(View.GONE);
            linear_mapa_on.setVisibility(View.GONE);
            list_pai_tarifas.setVisibility(View.VISIBLE);
            if (Util.isAnyCETBuildFlavor()) {
                layoutRegrasCET.setVisibility(View.VISIBLE);
                // Example: with radioRegraGeral checked, isCleaning becomes true, and clearCheck
                // calls onCheckedChanged with -1, which therefore fetches nothing. That call then
                // finds nothing checked and sets isCleaning back to false, so the next real choice
                // fetches.
                if (checkRadioGroup()) {
                    isCleaning = true;
                    radioGroup.clearCheck();
                    textTarifa.setText("");
                } else {
                    isCleaning = false;
                }
                if (Util.isSalvadorBuildFlavor()) {
                    layoutRegrasCET.setVisibility(View.GONE);
                    trocar_logradouro.setVisibility(View.VISIBLE);
                }

            } else {
                layoutRegrasCET.setVisibility(View.GONE);
            }
        } else {
            mapViewGroup.setVisibility(View.VISIBLE);
            linear_mapa_off.setVisibility(View.GONE);
            linear_mapa_on.setVisibility(View.VISIBLE);
            // On first use the list stays hidden and the choose-on-map button waits for the user's
            // point.
            if (getAtivarMapa2.getString("primeiraVezNoMapa", "").equalsIgnoreCase("sim")) {
                list_pai_tarifas.setVisibility(View.GONE);
                listTarifas.setVisibility(View.GONE);
                botaoAtivar.setText(R.string.text_escolher_tarifa_mapa);
                linear_botao.setVisibility(View.VISIBLE);
                botaoAtivar.setBackground(getResources().getDrawable(R.drawable.btn_ativar_footer));
            } else {
                list_pai_tarifas.setVisibility(View.GONE);
                listTarifas.setVisibility(View.GONE);
                linear_botao.setVisibility(View.GONE);

                // On first launch the camera events start the fetch instead, so it is not sent
                // twice.
                if (!isFirstTimeLaunching) {
                    solicitarTarifasMapa();
                }
            }
            if (Util.isAnyCETBuildFlavor()) {
                if (checkRadioGroup()) {
                    isCleaning = true;
                    radioGroup.clearCheck();
                    textTarifa.setText("");
                } else {
                    isCleaning = false;
                }
            }

            // Rule radios are never shown while the map is on.
            layoutRegrasCET.setVisibility(View.GONE);
        }

    }

    /**
     * True when one of the three rule radios is checked; -1 after clearCheck gives false.
     */
    public Boolean checkRadioGroup() {
        if (radioGroup.getCheckedRadioButtonId() == R.id.radioRegraGeral ||
                radioGroup.getCheckedRadioButtonId() == R.id.radioRegraCaminhao ||
                radioGroup.getCheckedRadioButtonId() == R.id.radioRegraEspecial) {
            return true;
        }
        return false;
    }

    /**
     * Created in onCreate. onActivityResult drops its pending callbacks when GPS is turned on.
     */
    Handler mHandler;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A rule choice counts as activity: the inactivity timer restarts.
        handleStop();
        handleStart();
        if (editTextJustificativa.getVisibility() != View.VISIBLE) {
            if (Util.isCETEmpresaBuildFlavor()) {
                editTextJustificativa.setVisibility(View.VISIBLE);
            }
        }
        // The rule code, "1", "2" or "3", is kept in the session and passed to recuperarTarifas in
        // place of a subsector code.
        if (checkedId == R.id.radioRegraGeral) {
            AppSession.regraCETAreaSelecionada = "1";
        } else if (checkedId == R.id.radioRegraCaminhao) {
            AppSession.regraCETAreaSelecionada = "2";
        } else if (checkedId == R.id.radioRegraEspecial) {
            AppSession.regraCETAreaSelecionada = "3";
        }
        // Skipped while shouldShowMap is clearing the group, so clearing starts no request.
        if (!isCleaning) {
            if (NetworkUtility.hasInternetConnection(this)) {
                showProgress();
                CompraUtil.recuperarTarifas(this, this, AppSession.regraCETAreaSelecionada);

            } else
                CompraUtil.emitirErroConexão(this);
            // The rule text is set from the checked id even without a connection.
            setTaxTextbyID(checkedId);


        }
        // Clears isCleaning once the group is empty, as it is after clearCheck, so the next real
        // choice fetches.
        if (!checkRadioGroup()) {
            isCleaning = false;
        }
    }

    /**
     * Any id other than the truck and general rules, radioRegraEspecial included, shows the
     * special text.
     */
    private void setTaxTextbyID(int id) {
        switch (id) {
            case R.id.radioRegraCaminhao:
                textTarifa.setText(R.string.textViewMensagemTarifaCaminhao);
                break;
            case R.id.radioRegraGeral:
                textTarifa.setText(R.string.textViewMensagemTarifaGeral);
                break;
            default:
                textTarifa.setText(R.string.textViewMensagemTarifaEspecial);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int posicao, long l) {
        // A tariff tap counts as activity: the timer restarts, the position is recorded and the
        // tariff's CAD count is saved for the balance check.
        handleStop();
        handleStart();
        final Tax tax;
        posicaoListaTarifas = posicao;
        tax = AppSession.taxList.get(posicao);
        AppSession.qtdCadSelecionado = tax.getQtdCad();
        botaoAtivar.setBackground(getResources().getDrawable(R.drawable.btn_padrao_footer));
        // Only non-Salvador CET flavors check the CAD limit, and only for an active vehicle ("S")
        // outside the BH flavor. All other cases confirm at once.
        if (Util.isAnyCETBuildFlavor() && !Util.isSalvadorBuildFlavor()) {
            if (NetworkUtility.hasInternetConnection(this)) {
                if (AppSession.veiculoProcessoAtivacao.getActive().equals("S") && !Util.isBhBuildFlavor()) {
                    String exibir = verificarLimiteCad(tax);
                    if (exibir.equals("")) {
                        if (Util.isCETEmpresaBuildFlavor()) {
                            AppSession.justificativaAtivacao = editTextJustificativa.getText().toString();
                            if (validaBotaoAtivarEmpresa()) {
                                confirmarAtivacao();
                            }
                        } else {
                            confirmarAtivacao();
                        }
                    } else {
                        // The warning does not block activation. Its button closes the alert and
                        // continues with the same confirmation, including the justification check
                        // for CETEmpresa.
                        AppSession.dialogAtual = dialogAlerta = DialogAlerta.newInstance(getString(R.string.text_atencao), exibir, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogAlerta.dismiss();
                                if (Util.isCETEmpresaBuildFlavor()) {
                                    AppSession.justificativaAtivacao = editTextJustificativa.getText().toString();
                                    if (validaBotaoAtivarEmpresa()) {
                                        confirmarAtivacao();
                                    }
                                } else {
                                    confirmarAtivacao();
                                }
                            }
                        });
                        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
                    }
                } else {
                    confirmarAtivacao();
                }
            } else CompraUtil.emitirErroConexão(this);
        } else {
            confirmarAtivacao();
        }
    }


    /**
     * Returns a warning when the CADs already active plus those of the chosen tariff exceed two,
     * and "" otherwise. Examples: 1 + 2 = 3 with only one active gives msg_ativacao_1cad_mais_2; 2
     * + 1 = 3 with two active gives msg_ativacao_2cads_ja_ativos; 1 + 1 = 2 gives "".
     */
    public String verificarLimiteCad(Tax tax) {
        Integer qtdCadAtual = Integer.valueOf(AppSession.qtdCadAtualVeiculoSelecionado);
        Integer qtdCadSelecionado = Integer.valueOf(AppSession.qtdCadSelecionado);
        String tempoRegraCET = AppSession.veiculoProcessoAtivacao.getTicket().getTempoRegraCET();
        String cadSelecionado = tax.getCodMenu();
        if (tempoRegraCET.equals(cadSelecionado)) {

        }
        /*A soma dos valores atual e selecionado é maior que 2; a mensagem depende de o valor atual ser maior que 1*/
        if ((qtdCadAtual + qtdCadSelecionado) > 2) {
            if (qtdCadAtual > 1) {
                return getString(R.string.msg_ativacao_2cads_ja_ativos);
            } else {
                return getString(R.string.msg_ativacao_1cad_mais_2);
            }
        } else return "";
    }

    /**
     * Each call queues another post of runnable, and cancelProgress's removeCallbacks drops all of
     * them at once.
     */
    private void showProgress() {
        transparentProgressDialog.show();
        handler.postDelayed(runnable, 90000);
    }

    /**
     * Used after the cancel alert to show the spinner only briefly.
     */
    private void showProgress1Segundo() {
        transparentProgressDialog.show();
        handler.postDelayed(runnable, 1000);
    }

    private void cancelProgress() {
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    /**
     * CETEmpresa check: a tariff must be selected and the justification copied to the session must
     * be non-empty. Otherwise a matching alert is shown and false returned.
     */
    private boolean validaBotaoAtivarEmpresa() {
        boolean ok = false;
        if (posicaoListaTarifas >= 0) {
            if (AppSession.justificativaAtivacao.length() != 0)
                return true;
            else {
                AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket),
                        getString(R.string.mensagemInserirJustificativa), null);
                AppSession.dialogAtual.show(getSupportFragmentManager(), "");
            }
        } else {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket),
                    getString(R.string.mensagemEscolherTarifa), null);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "");
        }
        return ok;
    }

    /**
     * Callers must have made posicaoListaTarifas a valid index first. Non-Salvador CET flavors use
     * the CET confirmation; the others use the standard one.
     */
    private void confirmarAtivacao() {
        Tax tax = AppSession.taxList.get(posicaoListaTarifas);
        if (NetworkUtility.hasInternetConnection(this)) {
            if (Util.isAnyCETBuildFlavor() && !Util.isSalvadorBuildFlavor()) {
                CompraUtil.confirmarAtivacaoCET(tax, this, this);
            } else {
                CompraUtil.confirmarAtivacao(tax, this, this);
            }
        } else
            CompraUtil.emitirErroConexão(this);
    }

    /**
     * End-user check: a tariff must be selected; otherwise an alert is shown and false returned.
     */
    private boolean validaBotaoAtivarUsuarioFinal() {

        if (posicaoListaTarifas >= 0) {
            return true;
        } else {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket),
                    getString(R.string.mensagemEscolherTarifa), null);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "");
        }

        return false;
    }

    /******
     * Diálogo Padrao que direciona o usuário a compra pg jun ou CAD/MasterPass
     *****/
    @Override
    public void simDialogNotification() {
        // The inactivity timer is stopped and not restarted, so it cannot close the screen during
        // the activation or payment that follows.
        handleStop();
        try {
            AppSession.dialogAtual.dismiss();
            float saldoAtual = AppSession.loggedUser.getSaldo();
            // The value is stored with a decimal comma, so "2,50" becomes "2.50" and parses as
            // 2.50. taxa2 keeps this price even when taxa is later replaced by a CAD count.
            float taxa = Float.parseFloat(AppSession.ultimaTaxaSelecionada.getValue().replace(",", "."));
            float taxa2 = Float.parseFloat(AppSession.ultimaTaxaSelecionada.getValue().replace(",", "."));

            // CET flavors compare the balance with the tariff's CAD count instead of its price.
            if (Util.isAnyCETBuildFlavor()) {
                taxa = Float.parseFloat(AppSession.ultimaTaxaSelecionada.getQtdCad());
            }
            boolean semSaldo = saldoAtual < taxa;

            // BH flavor: type "M" is checked against getTotalRotativos(); types "F" and "D" never
            // count as lacking balance. Any other type is checked against getTotalRotativos()
            // unless the tariff's menu code is "5", in which case the check made just above
            // stands.
            if (Util.isBhBuildFlavor()) {
                if (AppSession.veiculoProcessoAtivacao.getType().equalsIgnoreCase("M")) {
                    saldoAtual = AppSession.veiculoProcessoAtivacao.getTotalRotativos();
                    if (saldoAtual < taxa) {
                        semSaldo = true;
                    }
                } else if (AppSession.veiculoProcessoAtivacao.getType().equalsIgnoreCase("F") ||
                           AppSession.veiculoProcessoAtivacao.getType().equalsIgnoreCase("D")) {
                    semSaldo = false;
                } else if (!AppSession.ultimaTaxaSelecionada.getCodMenu().equals("5")){
                    saldoAtual = AppSession.veiculoProcessoAtivacao.getTotalRotativos();
                    if (saldoAtual < taxa) {
                        semSaldo = true;
                    }
                }
            }else if (Util.isSalvadorBuildFlavor()){
                taxa = Float.parseFloat(AppSession.ultimaTaxaSelecionada.getValue().replace(",", "."));
                semSaldo = saldoAtual < taxa;
            }

            // With enough balance the ticket is activated directly, which needs a device
            // identifier and a connection.
            if (!semSaldo) {
                if (NetworkUtility.hasInternetConnection(this)) {
                    String idParaAtivacao = UserDeviceIdUtil.getIMEIorUniqueID(this);
                    // Activation needs a device identifier (IMEI or the app's unique ID). Without one,
                    // the user is offered a retry to fetch the advertising ID, and activation
                    // stops here.
                    if (idParaAtivacao == null) {
                        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog_erro), getString(R.string.erro_nenhum_id_capturado));
                        dialogSimOuNao.setNotificationDialog(new DialogSimOuNao.NotificationDialog() {
                            @Override
                            public void simDialogNotification() {
                                UserDeviceIdUtil.getAdvertisingInfo(dialogSimOuNao.getActivity(), getSupportFragmentManager());
                                dialogSimOuNao.dismiss();
                            }

                            @Override
                            public void naoDialogNotification() {
                                dialogSimOuNao.dismiss();
                            }
                        });

                        AppSession.dialogAtual = dialogSimOuNao;
                        AppSession.dialogAtual.show(getSupportFragmentManager(), "");

                        return;
                    }
                    showProgress();
                    CompraUtil.ativarTicketSemCompra(this, this, idParaAtivacao);
                } else
                    CompraUtil.emitirErroConexão(this);
            } else {

                // Shortfall. Example: price 2.50 and balance 1.00 give 1.50.
                float valorComprado = taxa - saldoAtual;
                String valorCompradoString;
                // CET-user and BH flavors charge the CAD shortfall at AppSession.valorCAD,
                // formatted in US style with the point swapped for a comma. Fortaleza charges the
                // full price taxa2; the rest format the shortfall in the default locale.
                if (Util.isUserCETBuildFlavor() || Util.isBhBuildFlavor()) {
                    // Example: valorCAD 2.5 times a shortfall of 2 gives 5.0, which prints as
                    // "5.00" and, after the swap, "5,00".
                    valorCompradoString = String.format(Locale.US, "%.2f", AppSession.valorCAD * valorComprado).replace(".", ",");
                } else if (Util.isFortalezaBuildFlavor()) {
                    valorCompradoString = String.format("%.2f", taxa2);
                } else {
                    valorCompradoString = String.format("%.2f", valorComprado);
                }

                AppSession.flagVeioDeTarifas = true;
                // Opens no second payment dialog while one is already added.
                if(!(AppSession.dialogFormasPagamento != null && AppSession.dialogFormasPagamento.isAdded())) {
                    AppSession.dialogFormasPagamento = DialogFormasPagamento.newInstance(valorCompradoString,
                            AppSession.qtdCadSelecionado, true, this, "");

                    AppSession.dialogFormasPagamento.show(getSupportFragmentManager(), "");
                }



            }
        } catch (Exception e) {
            // Any failure in this flow, such as an unparseable price, is only logged, and no
            // dialog is shown.
            LogUtil.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /******
     * Diálogo Padrao de cancelamento de compra
     *****/
    @Override
    public void naoDialogNotification() {
        // The user declined: the timer restarts and a cancellation alert replaces the
        // confirmation. Its button shows the spinner for one second and closes the alert.
        handleStop();
        handleStart();
        AppSession.dialogAtual.dismiss();

        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_atencao), getString(R.string.msg_ticket_cancelado), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress1Segundo();
                AppSession.dialogAtual.dismiss();
            }
        });
        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
    }

    /**
     * In the Serra project an empty message closes the screen at once. Otherwise a status dialog
     * shows the result, and its button closes the screen.
     */
    @Override
    public void retornoStatusPagamento(String mensagem, boolean sucesso, ModalidadePagamentoEnum modalidadePagamento) {
        if(AppConstants.ID_PROJETO.equalsIgnoreCase(AppId.SERRA.getId()) && mensagem.equalsIgnoreCase("")){
            finish();
        }else {

            AppSession.dialogAtual = DialogRequestCallbackStatus.newInstance(sucesso, mensagem, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
        }
    }

    @Override
    public void onCameraIdle() {

        // Fires when the camera settles; the map centre becomes the recorded position and
        // botaoAtivar may fetch again.
        if (NetworkUtility.hasInternetConnection(this)) {
            if (mapa_on_off) {

                MapUtil.setarPosicaoSeFoiCapturada(position);
                botaoAtivar.setBackground(getResources().getDrawable(R.drawable.btn_padrao_footer));
                cameraMoveBoolean = true;
                SharedPreferences getAtivarMapa2 = getSharedPreferences("user_celular", MODE_PRIVATE);

                // Automatic first fetch: only after the first-use prompt is over and while
                // isFirstTimeLaunching is set. The flag is cleared so that later idles do not
                // repeat the request.
                if (getAtivarMapa2.getString("primeiraVezNoMapa", "").equalsIgnoreCase("nao") && isFirstTimeLaunching) {
                    if (Util.isAnyCETBuildFlavor()) {
                        showProgress();
                        isFirstTimeLaunching = false;
                        CompraUtil.recuperarTarifasMapa(this, this);
                    } else {
                        showProgress();
                        isFirstTimeLaunching = false;
                        CompraUtil.recuperarTarifas(this, this, AppSession.subSetorEscolhido.getCodSubSetor());
                    }
                }

            }
        } else {
            CompraUtil.emitirErroConexão(this);
        }

    }

    /**
     * Overlays the bundled KML file on the map. A parse or read error is printed and the map stays
     * without the overlay.
     */
    public void setKmlLayer() {
        try {
            KmlLayer layer = new KmlLayer(mMap, R.raw.arquivo_kml, getApplicationContext());
            layer.addLayerToMap();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Only CET flavors get the help menu; returning true still shows an empty menu elsewhere.
        if (Util.isAnyCETBuildFlavor()) {
            inflater.inflate(R.menu.menu_como_funciona_estacionamento, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.itemComoFunciona:
                Intent intent = new Intent(this, ComoFuncionaActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map enters picking mode: the list collapses and the button is disabled for
        // fetching until the camera is idle.
        abrir_fecharMapa(false);
        cameraMoveBoolean = false;
        botaoAtivar.setBackground(getResources().getDrawable(R.drawable.btn_ativar_footer));
        linear_botao.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCameraMoveStarted(int i) {

        // Gesture and API-animation moves enter picking mode just like a map tap. Moves started by
        // the app's own camera updates (REASON_DEVELOPER_ANIMATION) leave the panels as they are.
        if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            abrir_fecharMapa(false);
            cameraMoveBoolean = false;
            botaoAtivar.setBackground(getResources().getDrawable(R.drawable.btn_ativar_footer));
            linear_botao.setVisibility(View.VISIBLE);

        } else if (i == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
            abrir_fecharMapa(false);
            cameraMoveBoolean = false;
            botaoAtivar.setBackground(getResources().getDrawable(R.drawable.btn_ativar_footer));
            linear_botao.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCameraMoveCanceled() {
        // A cancelled camera move can also start the first automatic fetch, under the same
        // conditions as onCameraIdle.
        SharedPreferences getAtivarMapa2 = getSharedPreferences("user_celular", MODE_PRIVATE);
        if (mapa_on_off && getAtivarMapa2.getString("primeiraVezNoMapa", "").equalsIgnoreCase("nao")) {
            if (isFirstTimeLaunching) {
                if (Util.isAnyCETBuildFlavor()) {
                    showProgress();
                    // While firstTimeSalvador is true, CET flavors leave isFirstTimeLaunching set,
                    // so a later idle or cancel can fetch again.
                    if (!firstTimeSalvador) {
                        isFirstTimeLaunching = false;
                    }
                    CompraUtil.recuperarTarifasMapa(this, this);
                } else {
                    tarifaCarregada = true;
                    showProgress();
                    isFirstTimeLaunching = false;
                    CompraUtil.recuperarTarifas(this, this, AppSession.subSetorEscolhido.getCodSubSetor());
                }
            }
        }
    }

    //Menu Principal (Seletor de SubSetor)
    @Override
    public void notificacaoPadrao(String descricao, int requestCode) {
        // Receives the subsector chosen in SubSetorActivity and reloads the tariffs for it,
        // showing the street switcher and the subsector label.
        linear_gps.setVisibility(View.GONE);
        trocar_logradouro.setVisibility(View.VISIBLE);
        text_desc_subsetor.setVisibility(View.VISIBLE);
        showProgress();
        // descricao must contain "/"; it is split into code and label. Example: "123/Centro" gives
        // code "123" and label "Centro", and the code is also written into
        // AppSession.subSetorEscolhido.
        String[] codeDescSetor = descricao.split("/");
        codSubSetor = codeDescSetor[0];
        descSubSetor = codeDescSetor[1];
        text_desc_subsetor.setText(descSubSetor);
        AppSession.subSetorEscolhido.setCodSubSetor(codSubSetor);
        CompraUtil.recuperarTarifas(this, this, codSubSetor);
    }
}
