/*
 * Shows three toggles, two end-of-ticket alarms and location sending, each as a row whose subtitle
 * reads on or off. A tap flips the matching state and then rebuilds every row from the stored
 * values. The alarms live in AppSession fields and are also saved as the strings "true"/"false";
 * location lives only in the "checkGps" boolean preference. Switching location on may go through a
 * permission request, whose answer HomeActivity passes back through the static
 * configuracaoFragment to retornoStatusGps.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.ItemConfiguracao;
import com.br.renvavex.android.controller.adapter.ConfiguracaoAdapter;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.MapUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tela "ALARME E AJUSTES": liga e desliga os avisos de 20 e 5 minutos antes do fim do tíquete e o
 * envio da localização. Um toque na linha troca o estado, mostrado no subtítulo.
 */
public class ConfiguracaoFragment extends Fragment implements AdapterView.OnItemClickListener, HomeActivity.NotificacaoRetornoGps {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * These positions must follow the order in which init adds the rows; changing one order
     * without the other makes a tap flip the wrong setting.
     */
    private static final int ITEM_ALARME_20_MIN = 0;
    private static final int ITEM_ALARME_5_MIN = 1;
    private static final int ITEM_GPS = 2;

    /**
     * Instância em tela, que recebe da HomeActivity o resultado do pedido de permissão 0.
     */
    public static ConfiguracaoFragment configuracaoFragment;

    private ListView listViewConfiguracao;
    private List<ItemConfiguracao> listConfiguracao = new ArrayList<ItemConfiguracao>();

    public static ConfiguracaoFragment newInstance(int sectionNumber) {
        ConfiguracaoFragment fragment = new ConfiguracaoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ConfiguracaoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_configuracao, container, false);
        listViewConfiguracao = (ListView) rootView.findViewById(R.id.listViewConfiguracao);
        listViewConfiguracao.setOnItemClickListener(this);
        // Set on every view creation, so HomeActivity reaches the instance now on screen.
        configuracaoFragment = this;
        init();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A lost session sends the user to SplashActivity each time this screen resumes.
        if (AppSession.loggedUser == null) {
            startActivity(new Intent(getActivity(), SplashActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so destroying an older instance does not drop a
        // newer one that is already registered.
        if (configuracaoFragment == this) {
            configuracaoFragment = null;
        }
    }

    /**
     * Monta as linhas com o estado atual de cada ajuste.
     */
    private void init() {
        // A fresh list and adapter on each call, so the subtitles show the values that were just
        // changed.
        listConfiguracao = new ArrayList<>();
        listConfiguracao.add(criarItem(R.string.config_alarme_20min, R.drawable.ic_alarm_24dp, AppSession.avisarCom20Min));
        listConfiguracao.add(criarItem(R.string.config_alarme_5min, R.drawable.ic_alarm_24dp, AppSession.avisarCom5Min));
        listConfiguracao.add(criarItem(R.string.config_localizacao, R.drawable.menu_header_localizador,
                SharedPreferencesUtil.getBooleanFromSharedPreferences("checkGps", getActivity())));
        listViewConfiguracao.setAdapter(new ConfiguracaoAdapter(getActivity(), listConfiguracao));
    }

    private ItemConfiguracao criarItem(int titulo, int icone, boolean ligado) {
        ItemConfiguracao itemConfiguracao = new ItemConfiguracao();
        itemConfiguracao.setTitulo(getString(titulo));
        itemConfiguracao.setSubtitulo(getString(ligado ? R.string.config_ligado : R.string.config_desligado));
        itemConfiguracao.setIcon(ContextCompat.getDrawable(getActivity(), icone));
        return itemConfiguracao;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int posicao, long l) {
        switch (posicao) {
            case ITEM_ALARME_20_MIN:
                AppSession.avisarCom20Min = !AppSession.avisarCom20Min;
                // Saved as a String, not a boolean, so "alarme20Min" and "alarme5Min" must be read
                // back with the string getter.
                SharedPreferencesUtil.setStringOnSharedPreferences("alarme20Min", String.valueOf(AppSession.avisarCom20Min), getActivity());
                break;
            case ITEM_ALARME_5_MIN:
                AppSession.avisarCom5Min = !AppSession.avisarCom5Min;
                SharedPreferencesUtil.setStringOnSharedPreferences("alarme5Min", String.valueOf(AppSession.avisarCom5Min), getActivity());
                break;
            case ITEM_GPS:
                // Switching off needs no permission. Switching on writes true only when
                // checkLocPermissionAndRequest returns true; otherwise the stored value stays
                // false for now.
                if (SharedPreferencesUtil.getBooleanFromSharedPreferences("checkGps", getActivity())) {
                    SharedPreferencesUtil.setBooleanOnSharedPreferences("checkGps", false, getActivity());
                } else if (MapUtil.checkLocPermissionAndRequest(getActivity())) {
                    // Permissão já concedida: liga direto. Senão a resposta chega em retornoStatusGps.
                    SharedPreferencesUtil.setBooleanOnSharedPreferences("checkGps", true, getActivity());
                }
                break;
        }
        // Also runs while a permission request is pending, so the row shows off until
        // retornoStatusGps rebuilds it.
        init();
    }

    /**
     * Resultado do pedido de localização (código 0): liga o envio só se tudo foi concedido.
     */
    @Override
    public void retornoStatusGps(boolean callGps) {
        // False is written too, so a refused permission leaves location sending off.
        SharedPreferencesUtil.setBooleanOnSharedPreferences("checkGps", callGps, getActivity());
        init();
    }
}
