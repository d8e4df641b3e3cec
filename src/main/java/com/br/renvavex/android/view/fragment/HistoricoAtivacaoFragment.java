/*
 * Shows activation history groups in an expandable list, or hides the list when there are none.
 * newInstance puts the groups, as a JSON array string, into the arguments and gives the receipt
 * listener to the new instance. onCreateView parses that JSON into a list and binds the list and
 * the listener to the adapter. Then checkHistorico decides whether the list is visible.
 */
package com.br.renvavex.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.GrupoHistoricoAtivacao;
import com.br.renvavex.android.controller.adapter.HistoricoAtivacaoAdapter;
import com.br.renvavex.android.util.ComprovantePagamentoListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragmento da aba de ativações
 *
 */
public class HistoricoAtivacaoFragment extends Fragment {

    /**
     * As in HistoricoPagamentosFragment: the listener of this instance's newInstance call.
     */
    private ComprovantePagamentoListener comprovantePagamentoListener;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String LISTA_ATIVACAO = "ativacoes";

    private ExpandableListView expandableListView;

    private HistoricoAtivacaoAdapter historicoAtivacaoAdapter;

    private List<GrupoHistoricoAtivacao> listaGrupoAtivacao;

    private Gson gson;

    /**
     * Retorna uma nova instância do fragment para a seção especificada
     *
     * @param sectionNumber
     * @return Fragment
     */
    public static HistoricoAtivacaoFragment newInstance(int sectionNumber,
                                                        ComprovantePagamentoListener listenerInterface, String listaGrupoAtivacao) {
        HistoricoAtivacaoFragment fragment = new HistoricoAtivacaoFragment();
        fragment.comprovantePagamentoListener = listenerInterface;
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(LISTA_ATIVACAO, listaGrupoAtivacao);
        fragment.setArguments(args);
        return fragment;
    }

    public HistoricoAtivacaoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_historico_ativacao,
                container, false);

        // The group indicator is turned off, so groups show no expand arrow.
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        // removing the arrow icon
        expandableListView.setGroupIndicator(null);

        // This must be created before the next call, which parses with it.
        gson = new Gson();
        // A missing argument gives null here, and setListaGrupoAtivacao turns that into an empty
        // list.
        setListaGrupoAtivacao(getArguments().getString(LISTA_ATIVACAO, null));

        // Adiciona os itens ao adapter
        historicoAtivacaoAdapter = new HistoricoAtivacaoAdapter(getActivity(),
                listaGrupoAtivacao, comprovantePagamentoListener);

        expandableListView.setAdapter(historicoAtivacaoAdapter);

        checkHistorico();

        return rootView;
    }

    /**
     * Verifica se possui histórico (de ativação) para exibir a lista ou nao
     */
    private void checkHistorico() {
        // An empty list, from a missing argument or a JSON "[]", hides the whole view. With two
        // groups parsed, the size is 2 and the list is shown.
        if (listaGrupoAtivacao.size() > 0) {
            expandableListView.setVisibility(View.VISIBLE);
            // Tells the adapter to redraw its groups from the same list it received at
            // construction.
            historicoAtivacaoAdapter.notifyDataSetChanged();
        } else {
            expandableListView.setVisibility(View.GONE);
        }
    }

    private void setListaGrupoAtivacao(String listaGrupoAtivacao) {
        // Arrays.asList wraps the parsed array, so the list has a fixed size: elements can be
        // replaced but not added or removed.
        if (listaGrupoAtivacao != null) {
            //Converte o JSON recebido na lista de ativações
            this.listaGrupoAtivacao = Arrays.asList(gson.fromJson(listaGrupoAtivacao, GrupoHistoricoAtivacao[].class));
        } else
            this.listaGrupoAtivacao = new ArrayList<>();
    }
}
