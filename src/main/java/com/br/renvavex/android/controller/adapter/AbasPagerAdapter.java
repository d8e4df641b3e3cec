/*
 * Supplies a two-tab pager whose first tab is the activation history and whose second is the
 * payment history, each built as its own fragment. Tab titles are read from string resources in
 * the constructor, and the two JSON strings sit in fields filled through the setters. getItem
 * passes the current string and the shared receipt listener to the fragment it creates, so a
 * setter must run before the pager requests that page for the page to receive its data.
 */
package com.br.renvavex.android.controller.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.ComprovantePagamentoListener;
import com.br.renvavex.android.view.fragment.HistoricoAtivacaoFragment;
import com.br.renvavex.android.view.fragment.HistoricoPagamentosFragment;

public class AbasPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed tab count that getCount returns and that sizes titulosAbas, so adding a tab means
     * changing this and getItem together.
     */
    final int PAGE_COUNT = 2;
    String[] titulosAbas = new String[PAGE_COUNT];
    private Context context;
    public ComprovantePagamentoListener comprovantePagamentoListener;
    private String jsonListaAtivacao;
    private String jsonListaPagamento;

    public AbasPagerAdapter(Context context, FragmentManager fm, ComprovantePagamentoListener comprovantePagamentoListener) {
        super(fm);

        titulosAbas[0] = context.getString(R.string.abaAtivacao);
        titulosAbas[1] = context.getString(R.string.abaPagamento);
        this.comprovantePagamentoListener = comprovantePagamentoListener;
        this.context = context;

    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the payment tab; both tabs get the same position
        // constant and the same listener.
        if (position == 0) {
            return HistoricoAtivacaoFragment.newInstance(AppConstants.POSICAO_FRAGMENT_HISTORICO, comprovantePagamentoListener, jsonListaAtivacao);
        } else {
            return HistoricoPagamentosFragment.newInstance(AppConstants.POSICAO_FRAGMENT_HISTORICO, comprovantePagamentoListener, jsonListaPagamento);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are shown in upper case, using the default locale of toUpperCase.
        return titulosAbas[position].toUpperCase();
    }

    public String getJsonListaAtivacao() {
        return jsonListaAtivacao;
    }

    public void setJsonListaAtivacao(String jsonListaAtivacao) {
        this.jsonListaAtivacao = jsonListaAtivacao;
    }

    public String getJsonListaPagamento() {
        return jsonListaPagamento;
    }

    public void setJsonListaPagamento(String jsonListaPagamento) {
        this.jsonListaPagamento = jsonListaPagamento;
    }
}
