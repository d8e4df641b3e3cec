/*
 * Shows parking sensors as clustered markers on a Google map, moves the camera to the user's
 * network location once a fix arrives, and refreshes the sensors every 30 seconds while resumed.
 * onCreateView shows the progress dialog, asks for location permission and adds a
 * SupportMapFragment. onMapReady sets zoom and controls, starts locationWait and requests the
 * sensor list. Each sensor response replaces listSensores and rebuilds the ClusterManager through
 * setUpClusterer and plotarSensores. The progress dialog is closed by the first location fix, a
 * sensor response, an error, or a 10-second timeout, whichever comes first. PullTimer runs on a
 * Timer thread, so it posts the dialog to the handler and reports to the static mapCityFragment.
 */
package com.br.renvavex.android.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Sensor;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.logic.MapUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.MarkerClusterRender;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapCityFragment extends Fragment implements OnMapReadyCallback, RequestCallBack, ClusterManager.OnClusterItemClickListener<Sensor>, ClusterManager.OnClusterClickListener<Sensor>, HomeActivity.NotificacaoRetornoGps {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Set in onAttach; used for permission checks, the location service and as the request
     * context.
     */
    Activity myActivity;
    /**
     * Starts as a bare instance and is repointed by startContext on every onCreateView; PullTimer
     * sends its requests with this instance as the callback.
     */
    public static MapCityFragment mapCityFragment = new MapCityFragment();
    /**
     * Camera target used in onMapReady before any location fix exists.
     */
    public LatLng latLngDefault = new LatLng(-20.199659, -40.253491);
    private ClusterManager<Sensor> mClusterManager;
    private GoogleMap map;
    /**
     * Null until the first fix; once set, the listener in locationWait ignores further fixes.
     */
    private LatLng positionUser;
    private Handler handler;
    private Runnable runnable;
    private SupportMapFragment mapFragment;
    private List<Sensor> listSensores = new ArrayList<>();
    private TransparentProgressDialog transparentProgressDialog;
    private Timer timer;
    /**
     * Written by onClusterItemClick and read by the info window adapter built in plotarSensores,
     * so it must be set before a window is drawn.
     */
    private Sensor selectedMarkerSensor;
    private boolean permissionOK = false;
    private void startContext(MapCityFragment fragmentMap) {
        MapCityFragment.mapCityFragment = fragmentMap;
    }
    private View mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map_city, container, false);
        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(container.getContext());
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        // Shown before the map and location work start, so the map loading and the first fix
        // happen under the dialog.
        ativeLoad();
        MapUtil.checkLocPermissionAndRequestForSensor(myActivity);
        startContext(this);
        mapFragment = SupportMapFragment.newInstance();
        // getMapAsync is called before the map fragment is committed; onMapReady arrives later on
        // the main thread.
        mapFragment.getMapAsync(this);
        mapView = mapFragment.getView();
        // Places the map fragment inside R.id.mapSensor through the child manager, so its
        // lifecycle follows this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.mapSensor, mapFragment).commit();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled Timer cannot schedule again, so each resume creates a new one. The first
        // pull runs 30 s after resume, then every 30 s.
        timer = new Timer();
        timer.schedule(new PullTimer(), 30000, 30000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops future pulls while paused; purge drops the cancelled task from the timer queue.
        timer.cancel();
        timer.purge();

    }

    class PullTimer extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread, so showing the dialog is
            // posted to the handler on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ativeLoad();
                }
            });
            AppSession.webServiceController.retornaParamsListaSensores(mapCityFragment, myActivity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
        myActivity = (Activity) context;

    }

    public void ativeLoad() {
        transparentProgressDialog.show();
        // Fallback close after 10000 ms. Repeated calls each post another timeout; desativarLoad
        // removes them all at once.
        handler.postDelayed(runnable, 10000);
    }

    public void desativarLoad() {
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    public static MapCityFragment newInstance(int sectionNumber) {
        MapCityFragment fragment = new MapCityFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.map = googleMap;
        // Clamps zoom to 15 or closer, so the user cannot zoom out past street level views.
        map.setMinZoomPreference(15);
        MapUtil.updateCameraPositionSensor(map, latLngDefault);
        // Without permission nothing listens here; retornoStatusGps calls locationWait again
        // later.
        if (MapUtil.checkLocPermission(myActivity)) {
            locationWait();
        }

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMapToolbarEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        // setMapToolbarEnabled is called twice; this later false is the value that stays in
        // effect.
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        // First sensor fetch; later ones come from PullTimer.
        AppSession.webServiceController.retornaParamsListaSensores(this, myActivity);
    }

    public void locationWait() {

        // Each call registers a new one-shot listener on the network provider. The first fix
        // stores positionUser, moves the camera and closes the progress dialog.
        LocationManager locationManager = (LocationManager) myActivity.getSystemService(Context.LOCATION_SERVICE);
        final LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {

                // Later fixes are ignored once positionUser is set. Every listener unregisters
                // itself below on its first fix, also when another one set positionUser first.
                if (positionUser == null) {

                    positionUser = new LatLng(location.getLatitude(), location.getLongitude());
                    MapUtil.setarPosicaoSeFoiCapturada(positionUser);

                    MapUtil.updateCameraPosition(map, positionUser);
                    map.stopAnimation();

                    desativarLoad();
                }
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };


        // Listening needs at least one of fine or coarse location; with neither granted the method
        // returns before touching the map.
        if (ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);

        // Zero minimum time and distance ask for updates as soon as the provider has them; the
        // listener removes itself after the first.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }

    @Override
    public void retornoVolleyCallback(String method, String result) {

        if (method.equalsIgnoreCase(MethodTagEnum.RECUPERAR_SENSORES.getDescription())) {
            // Replaces the whole list rather than merging, so sensors missing from a response
            // disappear at the next plot.
            listSensores = JSONParser.recuperarSensores(result);
            // Each response builds a new ClusterManager from the freshly parsed list, once the map
            // is ready (without Google Play services it never is).
            if (map != null) {
                setUpClusterer();
            }
            // Closes the dialog even when the map is not ready yet.
            desativarLoad();
        }
    }

    @Override
    public void erroVolleyCallback(String tag, String error) {
        if (!isAdded()) return;

        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_SENSORES.getDescription())) {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.msg_atencao),
                    error, null);
            // commitAllowingStateLoss lets the alert be added even if the activity's state was
            // already saved, where a plain commit would throw.
            getFragmentManager().beginTransaction()
                    .add(AppSession.dialogAtual, "").commitAllowingStateLoss();
            desativarLoad();
        }
    }

    private void setUpClusterer() {

        // A new ClusterManager per response; repointing the map listeners below leaves the
        // previous manager without camera and marker events.
        mClusterManager = new ClusterManager<>(myActivity, map);
        mClusterManager.setRenderer(new MarkerClusterRender(myActivity, map, mClusterManager));

        // Reclusters whenever the camera stops moving, so zooming splits or merges clusters.
        map.setOnCameraIdleListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
        // The map asks the marker manager for info windows, which forwards to the marker
        // collection's adapter set in plotarSensores.
        map.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        map.setOnInfoWindowClickListener(mClusterManager);

        plotarSensores();

        // Renders the items added by plotarSensores; without this call no markers appear until the
        // camera next goes idle.
        mClusterManager.cluster();
    }

    public void plotarSensores() {

        // Clearing both the manager items and the map removes the previous response's markers
        // before plotting the new list.
        mClusterManager.clearItems();
        map.clear();

        for (int i = 0; i < listSensores.size(); i++) {

            String numVaga = listSensores.get(i).getNumVaga();
            // Only "v" in any case counts as free: "V" gives "Disponível", while "O" or any other
            // value gives "Ocupado".
            String situacao = listSensores.get(i).getSituacao().equalsIgnoreCase("v") ? "Disponível" : "Ocupado";
            String rua = listSensores.get(i).getDescSubSetor();
            // Coordinates arrive as strings; a non-numeric value makes Double.parseDouble throw
            // NumberFormatException and stops the plot.
            LatLng coord = new LatLng(Double.parseDouble(listSensores.get(i).getLatitude()), Double.parseDouble(listSensores.get(i).getLongitude()));
            Sensor offsetItem;
            if (!situacao.equalsIgnoreCase("ocupado")) {
                offsetItem = new Sensor(coord.latitude, coord.longitude, rua, numVaga, situacao);
            } else {
                offsetItem = new Sensor(coord.latitude, coord.longitude, rua, numVaga, situacao);
            }
            mClusterManager.addItem(offsetItem);
        }
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterClickListener(this);

        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker marker) {
                // getInfoWindow returns null, so the Maps API keeps its default frame and puts
                // this view inside it, filled from the last clicked sensor.
                View v = getLayoutInflater().inflate(R.layout.custom_marker, null);

                TextView numVaga = (TextView) v.findViewById(R.id.numVagaSensor);
                TextView situacao = (TextView) v.findViewById(R.id.situacaoSensor);
                TextView endereco = (TextView) v.findViewById(R.id.enderecoSensor);

                numVaga.setText(selectedMarkerSensor.getNumVaga());

                situacao.setText(selectedMarkerSensor.getSituacao());
                endereco.setText(selectedMarkerSensor.getDescSubSetor());

                return (v);
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });
    }

    @Override
    public boolean onClusterItemClick(Sensor sensor) {

        selectedMarkerSensor = sensor;
        // Returning false lets the default marker behaviour run after selectedMarkerSensor is set,
        // which opens the info window.
        return false;
    }

    @Override
    public boolean onClusterClick(Cluster<Sensor> cluster) {

        // Zooms in by 1.5 and rounds down, animated over 300 ms; for example zoom 15.2 becomes
        // floor(16.7) = 16. Returning true suppresses the default marker handling.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(map.getCameraPosition().zoom + 1.5)), 300, null);

        return true;
    }

    @Override
    public void retornoStatusGps(boolean status) {
        // Runs for either status value and retries locationWait once the map is ready; until
        // then onMapReady calls it.
        permissionOK = true;
        if (map != null) {
            locationWait();
        }
    }
}
