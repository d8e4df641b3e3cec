/*
 * Main screen after login, hosting the navigation drawer and the content container. Drawer
 * selections are mapped by MenuUtil to fragments, which either replace the container or are shown
 * as dialogs, but only when a network connection exists. The options menu's first item is kept in
 * a static field so other code can toggle its visibility. Permission results are routed by request
 * code, to the settings or map fragment's static instance or to device-id handling. onResume sends
 * the user to SplashActivity whenever no logged user is in AppSession.
 */
package com.br.renvavex.android.gui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.logic.MenuUtil;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.util.AppConstantsComuns;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.view.component.DialogAvalieNos;
import com.br.renvavex.android.view.fragment.ConfiguracaoFragment;
import com.br.renvavex.android.view.fragment.MapCityFragment;
import com.br.renvavex.android.view.fragment.NavigationDrawerFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class HomeActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, ActivityCompat.OnRequestPermissionsResultCallback {
    private CharSequence mTitle;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Static and reassigned each time the menu is inflated; it stays null until
     * onCreateOptionsMenu first runs with the drawer closed, so setVisibleAvisoIrregularidade
     * needs the menu to exist.
     */
    public static MenuItem avisoIrregularidade;


    public int backButtonCount=0;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Crashlytics instance taken at construction; logUser uses it to tag crash reports with the
     * user.
     */
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The drawer fragment comes from the layout, and setUp receives both its id and the
        // DrawerLayout so it can wire itself to this activity.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // drawer com opções do menu.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        logUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the session user is gone, for example after the process was recreated, Splash is
        // started again; this activity is not finished here.
        if(AppSession.loggedUser == null) {
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int posicao) {
        // The fragment is chosen before the connection check; a null result for a position is
        // silently ignored.
        Fragment fragment = MenuUtil.selectFragment(posicao);
        if(NetworkUtility.hasInternetConnection(this)) {
            if (fragment != null) {
                // Dialog entries are kept in AppSession.dialogAtual and shown over the current
                // content, so the container and the title stay unchanged.
                if (fragment instanceof DialogAvalieNos) {
                    AppSession.dialogAtual = (DialogAvalieNos) fragment;
                    AppSession.dialogAtual.show(getSupportFragmentManager(),"");
                }
                else {
                    // commitAllowingStateLoss lets the replacement go through even after state was
                    // saved; the title is updated only for real content fragments.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                    onSectionAttached(posicao);
                }
            }
        }
        else
            CompraUtil.emitirErroConexão(this);
    }



    public void onSectionAttached(int nrFragment) {
        mTitle = "";
        mTitle = MenuUtil.getFragmentTitle(nrFragment, this);
        restoreActionBar();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar !=null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            // The title is applied through Util only when an action bar exists.
            Util.setActionBar(this, getSupportActionBar(), mTitle.toString());
        }
    }

    public void setVisibleAvisoIrregularidade(boolean visible, Context context){
        if(context != null) {
            HomeActivity homeActivity  = (HomeActivity)context;
            avisoIrregularidade.setVisible(visible);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open, no menu is inflated and avisoIrregularidade keeps the item
        // from the last inflation.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.menu_home, menu);
            avisoIrregularidade = menu.getItem(0);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the notifications screen, then still returns the superclass result.
        if (id == R.id.action_irregularitys) {
            Intent in = new Intent(this, NotificacoesActivity.class);
            startActivity(in);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback used to report whether GPS-related permissions were granted.
     */
    public interface NotificacaoRetornoGps{
        void retornoStatusGps(boolean callGps);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 0 and 1 are request codes used by the settings and map fragments; results are
        // delivered through their static instances only if those are currently set.
        switch (requestCode) {
            //REQUISIÇÃO DO FRAGMENT DE CONFIGURAÇÃO
            case 0:
            {
                boolean callGps=true;

                // callGps ends true only if every requested permission was granted. For example,
                // two permissions with one denied give false, and empty arrays from a cancelled
                // request leave it true.
                for(int i=0;i<permissions.length;i++){
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                        callGps=false;
                    }
                }

                if (ConfiguracaoFragment.configuracaoFragment != null) {
                    ConfiguracaoFragment.configuracaoFragment.retornoStatusGps(callGps);
                }

                break;
            }
            //REQUISIÇÃO FRAGMENT DE MAPA
            case 1: {
                // The map case ignores grantResults and checks fine location at this moment
                // instead.
                boolean callGps = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                if(MapCityFragment.mapCityFragment!=null){
                    MapCityFragment.mapCityFragment.retornoStatusGps(callGps);
                }
                break;
            }

            case AppConstantsComuns.REQUEST_READ_PHONE_STATE:{
                String imeiPhone=null;

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // From Android 10 the device ID is refused to ordinary apps with a
                    // SecurityException; imeiPhone then stays null.
                    try {
                        imeiPhone = telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                    }
                    // An advertising id is requested only when no device id was read and none is
                    // stored yet.
                    if (imeiPhone == null && SharedPreferencesUtil.getStringFromSharedPreferences("advertisingID", this) == null) {
                        UserDeviceIdUtil.getAdvertisingInfo(this, this.getSupportFragmentManager());
                    }
                }else{
                    if(SharedPreferencesUtil.getStringFromSharedPreferences("advertisingID", this)==null) {
                        UserDeviceIdUtil.getAdvertisingInfo(this, this.getSupportFragmentManager());
                    }
                }

                // Runs on both branches, so a denied or unavailable device id is stored as null
                // under "imeiAparelho".
                SharedPreferencesUtil.setStringOnSharedPreferences("imeiAparelho", imeiPhone, this);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        if(this.backButtonCount >= 0){
            // Sends the user to the launcher's home screen with a HOME intent; this activity is
            // not finished and stays in its task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            Toast.makeText(this, "Para sair, aperte o botão voltar novamente", Toast.LENGTH_SHORT).show();
            this.backButtonCount++;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Tags Crashlytics reports with the user's global id; skipped when no user is logged in.
     */
    private void logUser() {
        if(AppSession.loggedUser != null) {
            crashlytics.setUserId(AppSession.loggedUser.getGlobalId());
        }
    }

}
