/*
 * Sets up the Google map and its my-location button, checks and requests location, storage and
 * phone-state permissions, and finds the user's position, which it keeps in
 * AppSession.userCurrentLocation for later requests. verifyGpsStatus checks the device's location
 * settings and, once they pass, hands off to getLastPosition, which polls the fused provider
 * through a Handler until a fix arrives or its retries run out. returnUserPositionStringArray
 * turns the stored position into truncated strings that recuperarListaKML sends to the web
 * service, and compareKMLLists drops layers MapActivity has already drawn. The static fields
 * attempts and shouldShowDialog carry state between calls and between screens.
 */
package com.br.renvavex.android.logic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.br.renvavex.android.gui.MapActivity;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.view.observice.RequestCallBack;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    public static final int REQUEST_PLAY_SERVICES_ERROR = 1;
    /**
     * Request code given to startResolutionForResult, so the answer from the location-settings
     * dialog reaches the activity's onActivityResult under this value.
     */
    public static final int REQUEST_CHECK_GPS = 2;
    /**
     * Retry counter for getLastPosition, shared by all callers because it is static; it goes back
     * to 0 only when a location is found.
     */
    public static int attempts;
    /**
     * Gate for the location-settings dialog: verifyGpsStatus shows the dialog only while this is
     * true and sets it false right after, so the dialog appears once until other code sets it true
     * again.
     */
    public static boolean shouldShowDialog;
    public static final String EXTRA_DIALOG = "dialog";


    /**
     * Expects location permission to be granted already, because setMyLocationEnabled throws
     * SecurityException without it; fragView must be the map fragment's view, in which the lookup
     * below finds the button it moves.
     */
    public static void setUpMap(GoogleMap mMap, View fragView) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setMyLocationEnabled(true);

        mMap.getUiSettings().setMapToolbarEnabled(false);

        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);


        //A linha abaixo altera o posicionamento do botao que localiza o usuario
        View locationButton = ((View) fragView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
        // The cast holds only while the button's parent lays it out with RelativeLayout params;
        // any other params type throws ClassCastException here.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

        // alinha para esquerda
        rlp.addRule(RelativeLayout.ALIGN_PARENT_START);
        // Passing 0 as the subject removes a rule, so the top and end anchors are dropped while
        // start and bottom are added, which places the button in the bottom-start corner.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Margins are in pixels: 30 on the left and 30 at the bottom, none on top or right.
        rlp.setMargins(30, 0, 0, 30);

        //Fim de altera local do botao de localizacao no mapa.
    }

    /**
     * Stores the given position as it is, null included, so a null argument clears any position
     * captured earlier.
     */
    public static void setarPosicaoSeFoiCapturada(LatLng Latlng) {
        AppSession.userCurrentLocation = Latlng != null ? Latlng : null;
    }

    /**
     * Returns true only when storage and both location permissions are already granted; otherwise
     * asks for just the missing ones under request code 0 and returns false, with the user's
     * answer arriving later in the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermissionAndRequest(Activity activity) {
        List<String> listPermissionsNeeded = new ArrayList<>();

        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        int locFineLocPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (locFineLocPermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        int locCoarseLocPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locCoarseLocPermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            String[] array = new String[listPermissionsNeeded.size()];

            listPermissionsNeeded.toArray(array);

            ActivityCompat.requestPermissions(activity, array, 0);
        }
        return listPermissionsNeeded.isEmpty();
    }

    /**
     * Runs the same three checks as checkPermissionAndRequest but never prompts, for callers that
     * only need to know the current state.
     */
    public static boolean checkPermission(Activity activity) {
        List<String> listPermissionsNeeded = new ArrayList<>();

        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        int locFineLocPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (locFineLocPermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        int locCoarseLocPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locCoarseLocPermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        return listPermissionsNeeded.isEmpty();
    }


    /**
     * Either location permission is enough here, unlike checkLocPermissionAndRequest, which wants
     * fine and coarse both.
     */
    public static boolean checkLocPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Works like checkPermissionAndRequest without the storage permission; false means a request
     * for the missing location permissions was just sent with code 0.
     */
    public static boolean checkLocPermissionAndRequest(Activity activity) {
        List<String> listPermissionsNeeded = new ArrayList<>();

        int locFineLocPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (locFineLocPermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        int locCoarseLocPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locCoarseLocPermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            String[] array = new String[listPermissionsNeeded.size()];

            listPermissionsNeeded.toArray(array);

            ActivityCompat.requestPermissions(activity, array, 0);
        }
        return listPermissionsNeeded.isEmpty();
    }

    /**
     * Asks for a high-accuracy settings check with setAlwaysShow(true) and reacts asynchronously:
     * on SUCCESS it starts getLastPosition, on RESOLUTION_REQUIRED it may show the system dialog,
     * and on SETTINGS_CHANGE_UNAVAILABLE it does nothing, leaving the stored position unchanged.
     */
    public static void verifyGpsStatus(GoogleApiClient mGoogleApiClient, Handler locationHandler, final Activity activity) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest
                .Builder().setAlwaysShow(true).addLocationRequest(locationRequest);

        // conecta o mGoogleApiClient antes de verificar o gps
        mGoogleApiClient.connect();

        // Verifica se as configuracoes de localizacao atendem ao pedido
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                builder.build());
        // The callback runs after this method has returned, so callers cannot count on a position
        // being stored when verifyGpsStatus comes back.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            /**
             * @param locationSettingsResult o resultado obtido ao consultar configurações de local.
             */
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        getLastPosition(mGoogleApiClient, locationHandler);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        if (shouldShowDialog) {
                            try {
                                // Mostra o dialog de acessar a localizacao, chamando startResolutionForResult(),
                                status.startResolutionForResult(activity, REQUEST_CHECK_GPS);
                                // The flag is cleared only after the dialog has launched; if
                                // startResolutionForResult throws, it stays true and a later check
                                // tries again.
                                shouldShowDialog = false;
                            } catch (IntentSender.SendIntentException e) {
                                // possivel erro
                            }
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }


    /**
     * Polls the fused provider's last known fix: a hit resets attempts and stores the position,
     * while a miss reposts this same call on locationHandler one second later, up to five times,
     * and then clears the stored position.
     */
    public static void getLastPosition(final GoogleApiClient mGoogleApiClient, final Handler locationHandler) {
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (lastLocation != null) {
            attempts = 0;

            setarPosicaoSeFoiCapturada(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude()));

        } else {
            // Example: with no fix ever, attempts climbs from 0 to 5 over five reposts, so the
            // method runs six times about a second apart before giving up; attempts then stays at
            // 5, so later misses clear the position at once until a hit resets it.
            if (attempts < 5) {
                attempts++;
                final Runnable r = new Runnable() {
                    public void run() {
                        getLastPosition(mGoogleApiClient, locationHandler);
                    }
                };
                locationHandler.postDelayed(r, 1 * 1000);
            } else {
                AppSession.userCurrentLocation = null;
            }

        }
    }

    /**
     * Jumps to the point without animation at zoom level 17, closer in than the 15 used by
     * updateCameraPositionSensor.
     */
    public static void updateCameraPosition(GoogleMap mMap, LatLng latLng) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                latLng, 17);
        mMap.moveCamera(cameraUpdate);
    }


    /**
     * Sends the stored position as strings, "0" and "0" when none is known, to the web service
     * controller; the answer comes back through requestCallBack.
     */
    public static void recuperarListaKML(Activity activity, RequestCallBack requestCallBack) {

        String[] positionArray = returnUserPositionStringArray();
        AppSession.webServiceController.recuperaListaKML(positionArray[0], positionArray[1], requestCallBack, activity);

    }

    /**
     * Removes from kmls, in place, every entry already listed in MapActivity.listaKmlPlotada and
     * returns the same list object, so the caller's list changes too and must allow removal.
     */
    public static List<String> compareKMLLists(List<String> kmls) {

        for (int i = 0, size = kmls.size(); i < size; i++) {
            if (MapActivity.listaKmlPlotada.contains(kmls.get(i))) {
                // After a removal the next element shifts into index i, so i and size step back to
                // look at it again. Example: [a, b, c] with b already drawn removes b at index 1,
                // then revisits index 1, which now holds c.
                kmls.remove(i);
                i--;
                size--;
            }
        }
        return kmls;
    }

    /**
     * Converts the stored position into two strings, latitude first and longitude second.
     */
    public static String[] returnUserPositionStringArray() {

        String latitude;
        String longitude;

        if (AppSession.userCurrentLocation == null) {
            latitude = "0";
            longitude = "0";
        } else {

            // Cuts the decimal part to at most seven digits without rounding: -23.550520123
            // becomes -23.5505201, while -23.55 is kept as it is.
            String[] parts = String.valueOf(AppSession.userCurrentLocation.latitude).split("\\.");
            latitude = parts[1].length() > 7 ? parts[0] + "." + parts[1].substring(0, 7) : String.valueOf(AppSession.userCurrentLocation.latitude);
            String[] parts2 = String.valueOf(AppSession.userCurrentLocation.longitude).split("\\.");
            longitude = parts2[1].length() > 7 ? parts2[0] + "." + parts2[1].substring(0, 7) : String.valueOf(AppSession.userCurrentLocation.longitude);
        }
        return new String[]{
                latitude,
                longitude
        };
    }

    /**
     * Unlike the other checks this returns nothing: it asks in a single prompt, under request code
     * 0, for whichever of phone state, storage and both location permissions are missing.
     */
    public static void checkAndRequestLocAndIMEI(Activity activity) {
        List<String> listPermissionsNeeded = new ArrayList<>();

        int phone_state = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // The device identifier is handled only when phone state is already granted; when it is
        // missing, the permission joins the request at the end instead.
        if (phone_state != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                @SuppressLint("HardwareIds") String androidId = android.provider.Settings.Secure.getString(activity.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

                SubscriptionManager manager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                @SuppressLint("MissingPermission") List<SubscriptionInfo> activeSubscriptions = manager.getActiveSubscriptionInfoList();
                if (activeSubscriptions != null) {
                    for (SubscriptionInfo subscriptionInfo : activeSubscriptions) {
                        if (subscriptionInfo != null) {
                            subscriptionInfo.getIccId();
                        }
                    }
                }
            } else {
                // Below API 22, checkPermissaoIMEI stores the device identifier under
                // imeiAparelho; phone state is already granted in this branch, so it does not
                // prompt.
                UserDeviceIdUtil.checkPermissaoIMEI(activity);
            }
        }


        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        int locFineLocPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (locFineLocPermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        int locCoarseLocPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locCoarseLocPermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            String[] array = new String[listPermissionsNeeded.size()];

            listPermissionsNeeded.toArray(array);

            ActivityCompat.requestPermissions(activity, array, 0);
        }
    }


    /**
     * Zoom 15 shows a wider area than the 17 used by updateCameraPosition.
     */
    public static void updateCameraPositionSensor(GoogleMap mMap, LatLng latLng) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                latLng, 15);
        mMap.moveCamera(cameraUpdate);
    }

    /**
     * Checks only fine location and asks for it under request code 1, so
     * onRequestPermissionsResult can tell this request apart from the code 0 requests above.
     */
    public static boolean checkLocPermissionAndRequestForSensor(Activity activity) {

        List<String> listPermissionsNeeded = new ArrayList<>();

        int locFineLocPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (locFineLocPermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            String[] array = new String[listPermissionsNeeded.size()];

            listPermissionsNeeded.toArray(array);

            ActivityCompat.requestPermissions(activity, array, 1);
        }
        return listPermissionsNeeded.isEmpty();

    }
}
