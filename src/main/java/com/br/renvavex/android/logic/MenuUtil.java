package com.br.renvavex.android.logic;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.view.component.DialogAvalieNos;
import com.br.renvavex.android.view.fragment.AtivarTicketAvulsoFragment;
import com.br.renvavex.android.view.fragment.ComprarCreditoFragment;
import com.br.renvavex.android.view.fragment.ConfiguracaoFragment;
import com.br.renvavex.android.view.fragment.FaleConoscoFragment;
import com.br.renvavex.android.view.fragment.HistoricoFragment;
import com.br.renvavex.android.view.fragment.HomeFragment;
import com.br.renvavex.android.view.fragment.InformacoesFragment;
import com.br.renvavex.android.view.fragment.MapCityFragment;
import com.br.renvavex.android.view.fragment.MapCityPDVFragment;
import com.br.renvavex.android.view.fragment.MeusCartoesCreditoFragment;
import com.br.renvavex.android.view.fragment.MinhasPlacasFragment;
import com.br.renvavex.android.view.fragment.PerfilFragment;

/**
 * Maps menu item ids to screens and titles. Both switches must use the same ids.
 */
public class MenuUtil {
    /**
     * Unknown ids return null, so callers must check before showing the result. Id 7 returns a
     * DialogAvalieNos, which does not receive the id.
     */
    public static Fragment selectFragment(int menuItem) {


        Fragment fragment = null;
        switch (menuItem) {

            case 0:
                fragment = HomeFragment.newInstance(menuItem);
                break;
            case 204:
                fragment = MapCityFragment.newInstance(menuItem);
                break;
            case 203:
                fragment = AtivarTicketAvulsoFragment.newInstance(menuItem);
                break;
            case 1:
                fragment = ComprarCreditoFragment.newInstance(menuItem);
                break;
            case 3:
                fragment = MeusCartoesCreditoFragment.newInstance(menuItem);
                break;
            case 4:
                fragment = MinhasPlacasFragment.newInstance(menuItem);
                break;
            case 9:
                fragment = InformacoesFragment.newInstance(menuItem);
                break;
            case 2:
                fragment = PerfilFragment.newInstance(menuItem);
                break;
            case 8:
                fragment = ConfiguracaoFragment.newInstance(menuItem);
                break;
            case 5:
                fragment = HistoricoFragment.newInstance(menuItem);
                break;
            case 6:
                fragment = FaleConoscoFragment.newInstance(menuItem);
                break;
            case 7:
                fragment = new DialogAvalieNos();
                break;
            case 10:
                fragment = MapCityPDVFragment.newInstance(menuItem);
                break;
        }

        return fragment;
    }

    /**
     * Unknown ids, including 7, return an empty string. Id 0 uses the app name resource and the
     * others use fixed uppercase text. The activity is only used for id 0.
     */
    public static String setFragmentTitle(int menuItem, Activity activity) {

        String title = "";

        switch (menuItem) {

            case 2:
                title = "PERFIL";
                break;
            case 203:
                title = "ATIVAR CARTÃO AVULSO";
                break;
            case 1:
                title = "COMPRAR CRÉDITOS";
                break;
            case 3:
                title = "MEUS CARTÕES";
                break;
            case 4:
                title = "MEUS VEÍCULOS";
                break;
            case 9:
                title = "INFORMAÇÕES";
                break;
            case 8:
                title = "ALARME E AJUSTES";
                break;
            case 204:
                title = "MAPA DE VAGAS";
                break;
            case 0:
                title = activity.getString(R.string.app_name);
                break;
            case 5:
                title = "HISTÓRICO";
                break;
            case 6:
                title = "FALE CONOSCO";
                break;
            case 10:
                title = "MAPA PONTO DE VENDA";
                break;
        }

        return title;
    }
}
