/*
 * Entry screen with login, signup and info buttons; it starts a web-service session on creation
 * and again after each login or signup tap. The session reply arrives in retornoVolleyCallback and
 * is parsed into AppSession. Result codes set by the child screens decide whether to open Home,
 * Login or signup next. A gateway failure or Back returns to SplashActivity.
 */
package com.br.renvavex.android.gui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.R;
import com.br.renvavex.android.controller.volley.VolleySingletonQueue;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.LogUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.observice.RequestCallBack;
import com.google.gson.Gson;

public class IntroducaoActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RequestCallBack {
    private static final String ARG_SECTION_NUMBER = "section_number";

    private Button btLoginIntroducao;
    private Button btCadastroIntroducao;
    private Button btFbIntroducao;
    private LinearLayout btn_info;
    private TextView texto_aviso_app_frota;
    private TextView text_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introducao);

        btLoginIntroducao = (Button) findViewById(R.id.btLoginIntroducao);
        btCadastroIntroducao = (Button) findViewById(R.id.btCadastroIntroducao);
        btn_info = (LinearLayout)findViewById(R.id.btn_info);
        texto_aviso_app_frota = (TextView)findViewById(R.id.textview_introducao_aviso_frota);
        text_info = (TextView)findViewById(R.id.text_info);

        btLoginIntroducao.setOnClickListener(this);
        btCadastroIntroducao.setOnClickListener(this);
        btn_info.setOnClickListener(this);

        // ORs the underline flag into the existing paint flags, so the others are kept.
        text_info.setPaintFlags(text_info.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);

        this.getSupportActionBar().hide();
        iniciarSessao();
    }

    @Override
    public void onClick(View v) {
        if(NetworkUtility.hasInternetConnection(this)) {
            switch (v.getId()) {
                case R.id.btLoginIntroducao:
                    // Every child uses request code 1000; a new session request is sent right
                    // after the child screen is launched.
                    startActivityForResult(new Intent(this, LoginActivity.class), 1000);
                    iniciarSessao();
                    break;
                case R.id.btCadastroIntroducao:
                    // On the Salvador flavor, signup opens the vehicle screen with "cadastro"
                    // true, launched without a result, so onActivityResult is not called for it.
                    if (Util.isSalvadorBuildFlavor()) {
                        Intent intent = new Intent(this, NovoVeiculoActivity.class);
                        intent.putExtra("cadastro", true);
                        startActivity(intent);
                    } else {
                        startActivityForResult(new Intent(this, NovoCadastroActivity.class), 1000);
                    }
                    iniciarSessao();
                    break;
                case R.id.btn_info:
                    startActivityForResult(new Intent(this, InformacoesIntroducaoActivity.class), 1000);
                    break;
            }
        }
        else{
            // Offline taps show an alert, kept in AppSession.dialogAtual and added with state loss
            // allowed.
            AppSession.dialogAtual = DialogAlerta.newInstance("Atenção", getString(R.string.networking_error), null);
            getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code the child passed to setResult, not on the request code. For
        // example, a child ending with 1001 opens Home and finishes this screen; 1002 and 1004
        // open login or signup, and 1000 or any other code does nothing.
        switch (resultCode) {
            case 1000:
                // nenhuma ação para este retorno
                break;
            case 1001:
                startActivityForResult(new Intent(this, HomeActivity.class), 1000);
                finish();
                break;
            case 1002:
                startActivityForResult(new Intent(this, LoginActivity.class), 1000);
                break;
            case 1004:
                startActivityForResult(new Intent(this, NovoCadastroActivity.class), 1000);
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens Splash with CLEAR_TOP and "Sair" true, then finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent in = new Intent(this, SplashActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.putExtra("Sair", true);
            startActivity(in);
            finish();
        }
        return true;
    }

    private void iniciarSessao(){
        // Obtains the shared Volley queue with the application context before the session request
        // is sent.
        VolleySingletonQueue.getInstance(getApplicationContext());

        // This activity is passed as both context and RequestCallBack, so the reply comes back to
        // retornoVolleyCallback or erroVolleyCallback.
        AppSession.webServiceController.startSessionEpark(this,this);
    }

    @Override
    public void retornoVolleyCallback(String tag, String json) {
        // Only the session tag is handled; any other tag is ignored.
        if(tag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())){
            // Set before parsing, so it stays true even if the JSON cannot be parsed.
            AppSession.sessionStarted =true;
            Gson gson = new Gson();
            try {
                // The target type is the runtime class of the current value, so
                // sessionGatewayMethods must already be non-null. Otherwise the exception falls
                // into the catch and is only logged.
                AppSession.sessionGatewayMethods = gson.fromJson(json, AppSession.sessionGatewayMethods.getClass());
            }catch (Exception e){
                LogUtil.e(this.getClass().getSimpleName(),e.getMessage());
            }
        }
    }

    @Override
    public void erroVolleyCallback(String tag, String mensagemErro) {
        // Only this exact gateway-failure body sends the user back to Splash. Any other message is
        // shown in a dialog whose button finishes this screen.
        if(mensagemErro.equals("{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}")){
            startActivity(new Intent(this,SplashActivity.class));
            finish();
        }else{
            AppSession.dialogAtual = DialogAlerta.newInstance("Login", mensagemErro, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntroducaoActivity.this.finish();
                }
            });
            getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
        }
    }
}
