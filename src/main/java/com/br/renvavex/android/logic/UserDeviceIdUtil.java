/*
 * Gets device identifiers and stores them in SharedPreferences: the advertising ID, fetched on a
 * background AsyncTask with up to three attempts, and under imeiAparelho either the telephony
 * device ID or, from Android Q on, Util.uniqueID. getIMEIorUniqueID reads that stored value back,
 * padding it to 15 characters, and falls back to Util.uniqueID when nothing was stored, so
 * checkPermissaoIMEI has to have stored a value first for it to be used.
 */
package com.br.renvavex.android.logic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.br.renvavex.android.util.AppConstantsComuns;
import com.br.renvavex.android.util.DownloadListener;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class UserDeviceIdUtil {

    /**
     * Counts failed advertising-ID lookups across calls; it is static, so overlapping calls share
     * one count.
     */
    private static int contadorTentativasAdvertisingID = 0;

    // region Recupera Advertising ID
    public static void getAdvertisingInfo(Activity activity, FragmentManager fragmentManager) {
        // Each failure starts a fresh task: the counter goes to 1, then 2, then 3, so at most
        // three lookups run before it is reset to 0 and no further retry is made.
        GetDeviceId getDeviceId = new GetDeviceId(activity, new DownloadListener() {
            @Override
            public void onSuccess() {
                contadorTentativasAdvertisingID = 0;
            }

            @Override
            public void onError() {
                contadorTentativasAdvertisingID++;
                if (contadorTentativasAdvertisingID < 3) {
                    getAdvertisingInfo(activity, fragmentManager);
                } else {
                    contadorTentativasAdvertisingID = 0;
                }
            }
        });
        getDeviceId.execute(new String[]{});
    }

    // Metodo para recuperar o IMEI (a partir do Android Q, usa o ID unico do aparelho)
    public static void checkPermissaoIMEI(Activity activity) {

        // Without the permission it only asks, under REQUEST_READ_PHONE_STATE, and stores nothing;
        // the value is written on a later call once the permission is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, AppConstantsComuns.REQUEST_READ_PHONE_STATE);
        } else {
            try {
                String idUnico = null;
                idUnico = Util.uniqueID(activity);
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

                // From Android Q the unique ID takes the place of the telephony device ID under
                // the same key, so readers of imeiAparelho get one or the other without knowing
                // which.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    SharedPreferencesUtil.setStringOnSharedPreferences("imeiAparelho", idUnico, activity);
                } else {
                    SharedPreferencesUtil.setStringOnSharedPreferences("imeiAparelho", telephonyManager.getDeviceId(), activity);
                }
            } catch (Exception e) {
                // Any failure while reading or storing is logged, and nothing new is written.
                Log.d("TAG", "checkPermissaoIMEI: ", e);
            }
        }
    }

    /**
     * Example: a stored 12345 returns 123450000000000, a value of 15 or more characters returns
     * unchanged, and an empty string returns Util.uniqueID. It relies on the stored value never
     * being null, since equals is called on it.
     */
    public static String getIMEIorUniqueID(Activity activity) {
        String deviceID = Util.uniqueID(activity);
        String checkIMEI = SharedPreferencesUtil.getStringFromSharedPreferences("imeiAparelho", activity);
        final String ID;

        boolean isImei = !checkIMEI.equals("");

        if (!isImei) ID = deviceID;
        else {
            String IMEI = checkIMEI;
            int IMEIlength = IMEI.length();
            while (IMEIlength < 15) {
                IMEI = IMEI.concat("0");
                IMEIlength++;
            }
            ID = IMEI;
        }

        return ID;
    }

    /**
     * Runs the advertising-ID lookup off the main thread, where
     * AdvertisingIdClient.getAdvertisingIdInfo must not be called, and handles the result back on
     * the main thread in onPostExecute.
     */
    public static class GetDeviceId extends AsyncTask<String, Void, String> {
        AdvertisingIdClient.Info adInfo = null;
        Activity activity;
        DownloadListener downloadListener;

        public GetDeviceId(Activity activity, DownloadListener downloadListener) {
            this.activity = activity;
            this.downloadListener = downloadListener;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String id = null;
            try {
                // Any of the three caught exceptions leaves id null, which onPostExecute treats as
                // a failure.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                id = adInfo.getId();
            } catch (IOException e) {
            } catch (GooglePlayServicesNotAvailableException e) {
            } catch (GooglePlayServicesRepairableException e) {
            }
            return id;
        }

        @Override
        protected void onPostExecute(String id) {
            // The result is stored even when it is null, before the listener hears of the failure.
            SharedPreferencesUtil.setStringOnSharedPreferences("advertisingID", id, activity);

            if (id == null) {
                downloadListener.onError();
            }
        }
    }
    // endregion
}
