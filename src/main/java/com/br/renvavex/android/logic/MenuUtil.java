/*
 * Maps a navigation menu position from AppConstants to the fragment shown for it and to the title
 * displayed for it, so both switches must be kept in step when a menu entry is added or changed.
 * Most positions build their fragment through newInstance with the position passed on, while
 * POSICAO_FRAGMENT_AVALIE creates DialogAvalieNos with its plain constructor.
 */
package com.br.renvavex.android.logic;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppConstants;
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

public class MenuUtil {
    /**
     * Returns null for any position not listed, so callers must check before using the result. The
     * case labels must be distinct compile-time constants, or the switch will not compile.
     */
    public static Fragment selectFragment(int menuItem) {


        Fragment fragment = null;
        switch (menuItem) {

            case AppConstants.POSICAO_FRAGMENT_ATIVAR:
                fragment = HomeFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_MAPA:
                fragment = MapCityFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_ATIVAR_AVULSO:
                fragment = AtivarTicketAvulsoFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_COMPRAR_CREDITO:
                fragment = ComprarCreditoFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_CARTOES:
                fragment = MeusCartoesCreditoFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_VEICULOS:
                fragment = MinhasPlacasFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_INFORMACOES:
                fragment = InformacoesFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_PERFIL:
                fragment = PerfilFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_CONFIGURACOES:
                fragment = ConfiguracaoFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_HISTORICO:
                fragment = HistoricoFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_FALE_CONOSCO:
                fragment = FaleConoscoFragment.newInstance(menuItem);
                break;
            case AppConstants.POSICAO_FRAGMENT_AVALIE:
                // Only this entry skips newInstance, so the dialog is not handed the menu position
                // the others receive.
                fragment = new DialogAvalieNos();
                break;
            case AppConstants.POSICAO_FRAGMENT_MAPA_PDV:
                fragment = MapCityPDVFragment.newInstance(menuItem);
                break;
        }

        return fragment;
    }

    /**
     * Titles are fixed strings except for the activation screen, which shows the app name from
     * resources; activity is read only in that case.
     */
    public static String getFragmentTitle(int menuItem, Activity activity) {

        // Default for unlisted positions, including POSICAO_FRAGMENT_AVALIE, which has no title
        // case, so they get an empty title rather than null.
        String title = "";

        switch (menuItem) {

            case AppConstants.POSICAO_FRAGMENT_PERFIL:
                title = "PERFIL";
                break;
            case AppConstants.POSICAO_FRAGMENT_ATIVAR_AVULSO:
                title = "ATIVAR CARTÃO AVULSO";
                break;
            case AppConstants.POSICAO_FRAGMENT_COMPRAR_CREDITO:
                title = "COMPRAR CRÉDITOS";
                break;
            case AppConstants.POSICAO_FRAGMENT_CARTOES:
                title = "MEUS CARTÕES";
                break;
            case AppConstants.POSICAO_FRAGMENT_VEICULOS:
                title = "MEUS VEÍCULOS";
                break;
            case AppConstants.POSICAO_FRAGMENT_INFORMACOES:
                title = "INFORMAÇÕES";
                break;
            case AppConstants.POSICAO_FRAGMENT_CONFIGURACOES:
                title = "ALARME E AJUSTES";
                break;
            case AppConstants.POSICAO_FRAGMENT_MAPA:
                title = "MAPA DE VAGAS";
                break;
            case AppConstants.POSICAO_FRAGMENT_ATIVAR:
                title = activity.getString(R.string.app_name);
                break;
            case AppConstants.POSICAO_FRAGMENT_HISTORICO:
                title = "HISTÓRICO";
                break;
            case AppConstants.POSICAO_FRAGMENT_FALE_CONOSCO:
                title = "FALE CONOSCO";
                break;
            case AppConstants.POSICAO_FRAGMENT_MAPA_PDV:
                title = "MAPA PONTO DE VENDA";
                break;
        }

        return title;
    }
}
