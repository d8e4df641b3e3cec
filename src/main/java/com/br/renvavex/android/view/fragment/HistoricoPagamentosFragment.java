/*
 * Shows the purchase groups of one history reply in an expandable list. newInstance stores the
 * list as a JSON string in the arguments. onCreateView parses it back into GrupoHistoricoCompra
 * objects, builds a HistoricoPagamentosAdapter with the listener, and hides the list when it is
 * empty.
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
import com.br.renvavex.android.basics.GrupoHistoricoCompra;
import com.br.renvavex.android.controller.adapter.HistoricoPagamentosAdapter;
import com.br.renvavex.android.util.ComprovantePagamentoListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragmento da aba de compras
 *
 */
public class HistoricoPagamentosFragment extends Fragment implements View.OnClickListener {

    /**
     * The listener passed to this instance's newInstance call. It is not kept in the arguments,
     * so it is not restored with them.
     */
    private ComprovantePagamentoListener comprovantePagamentoListener;
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Argument key for the JSON array of purchase groups. A missing value gives an empty list.
     */
    private static final String LISTA_COMPRA = "compras";

    private ExpandableListView expandableListView;

    private ArrayList<GrupoHistoricoAtivacao> groupItem = new ArrayList<GrupoHistoricoAtivacao>();

    private HistoricoPagamentosAdapter historicoPagamentosAdapter;

    /**
     * Filled by setListaGrupoCompra from the arguments, and never null once onCreateView has run.
     */
    private List<GrupoHistoricoCompra> listaGrupoCompra;

    private Gson gson;

    /**
     * Retorna uma nova instância do fragment para a seção especificada
     *
     * @param sectionNumber
     * @return Fragment
     */
    public static HistoricoPagamentosFragment newInstance(int sectionNumber,
                                                          ComprovantePagamentoListener listenerInterface, String listaGrupoCompra) {
        HistoricoPagamentosFragment fragment = new HistoricoPagamentosFragment();
        fragment.comprovantePagamentoListener = listenerInterface;
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(LISTA_COMPRA, listaGrupoCompra);
        fragment.setArguments(args);
        return fragment;
    }

    public HistoricoPagamentosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_historico_ativacao,
                container, false);

        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        // removing the arrow icon
        expandableListView.setGroupIndicator(null);

        gson = new Gson();
        // gson must be created before this call, because the parse uses it.
        setListaGrupoCompra(getArguments().getString(LISTA_COMPRA, null));

        // Adiciona os itens ao adapter
        historicoPagamentosAdapter = new HistoricoPagamentosAdapter(getActivity(),
                listaGrupoCompra, comprovantePagamentoListener);

        expandableListView.setAdapter(historicoPagamentosAdapter);
        // Returning false leaves the click to ExpandableListView, so groups still expand and
        // collapse by default.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return false;
            }
        });

        // Runs after the adapter is attached, so notifyDataSetChanged reaches the list.
        checkHistorico();

        return rootView;
    }

    /**
     * Verifica se possui histórico (da compra) para exibir a lista ou nao
     */
    private void checkHistorico() {
        // An empty list hides the list view. This happens, for instance, with a missing argument
        // or the JSON "[]".
        if (listaGrupoCompra.size() > 0) {
            expandableListView.setVisibility(View.VISIBLE);
            historicoPagamentosAdapter.notifyDataSetChanged();
        } else {
            expandableListView.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Null JSON gives a new empty ArrayList. Otherwise the array is wrapped by Arrays.asList,
     * which is fixed-size, so add or remove calls on it throw UnsupportedOperationException.
     */
    private void setListaGrupoCompra(String listaGrupoCompra) {
        if (listaGrupoCompra != null) {
            //Converte o JSON recebido na lista de compras
            this.listaGrupoCompra = Arrays.asList(gson.fromJson(listaGrupoCompra, GrupoHistoricoCompra[].class));
        } else
            this.listaGrupoCompra = new ArrayList<>();
    }
}
