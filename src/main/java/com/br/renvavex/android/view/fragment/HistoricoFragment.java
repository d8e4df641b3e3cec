/*
 * Shows the user's history in two tabs fed by one web-service reply, with a period filter and
 * e-mailed receipts. Each onResume sends the history request with the current filtroMes.
 * retornoVolleyCallback parses the reply into activation and purchase groups, hands both to
 * AbasPagerAdapter as JSON and rebinds the ViewPager. A filter picked in FiltroMesesActivity comes
 * back through onActivityResult, which Android delivers before onResume, so the next request
 * already uses it. A progress dialog opened by ativeLoad is closed by either callback or by a
 * 50-second timeout, and dialogs are kept in the shared AppSession.dialogAtual.
 */
package com.br.renvavex.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.GrupoHistoricoAtivacao;
import com.br.renvavex.android.basics.GrupoHistoricoCompra;
import com.br.renvavex.android.controller.adapter.AbasPagerAdapter;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.gui.FiltroMesesActivity;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.ComprovantePagamentoListener;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.List;

public class HistoricoFragment extends Fragment implements RequestCallBack, ComprovantePagamentoListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Request code that onActivityResult matches to recognise the result of FiltroMesesActivity.
     */
    private static final int REQUEST_FILTRO_MESES = 1;
    /**
     * Value sent as the filter until the user picks one, and the fallback for any option number
     * not listed in onActivityResult.
     */
    private static final int PADRAO_MESES_A_MOSTRAR = 0;

    private static final int ULTIMOS_3_DIAS = 3;
    private static final int ULTIMOS_1_MESES = 1;
    private static final int ULTIMOS_3_MESES = 3;
    private static final int ULTIMOS_6_MESES = 6;
    private static final int ULTIMOS_9_MESES = 9;
    private static final int ULTIMOS_12_MESES = 12;

    /**
     * Tab index saved when the filter screen opens, so the pager returns to the same tab after the
     * history reloads.
     */
    private int viewPagerCurrentItem = 0;
    /**
     * Period sent with each history request. Its scale depends on the build flavor, as
     * onActivityResult shows.
     */
    private int filtroMes;

    private AbasPagerAdapter abasPagerAdapter;

    /**
     * This handler and the runnable below form the timeout that closes the progress dialog when no
     * callback arrives in time.
     */
    private Handler handler;
    private Runnable runnable;

    private RelativeLayout layoutSemCompras;

    private Gson gson;

    private TransparentProgressDialog transparentProgressDialog;

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * The section number goes into the arguments so that onAttach can report it to HomeActivity. A
     * fragment created without arguments would fail in onAttach.
     */
    public static HistoricoFragment newInstance(int sectionNumber) {
        HistoricoFragment fragment = new HistoricoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and for the filter item to appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_historico, container, false);

        layoutSemCompras = (RelativeLayout) rootView.findViewById(R.id.msgNenhumPagamento);
        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(getActivity());
        // Runs 50 seconds after ativeLoad unless desativarLoad removed it first.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        //Sem filtro selecionado, usa o valor padrão na requisição
        filtroMes = PADRAO_MESES_A_MOSTRAR;

        tabLayout=(TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The adapter gets this fragment as its ComprovantePagamentoListener, so receipt requests
        // made through it reach comprovantePagamentoSolicitado.
        abasPagerAdapter = new AbasPagerAdapter(getContext(), getChildFragmentManager(), this);

        gson = new Gson();

        return rootView;
    }

    /**
     * Shows the progress dialog and requests the history for filtroMes, passing this fragment as
     * the callback. When no user is logged in, an empty global id is sent.
     */
    private void historicoPagamento() {
        ativeLoad();

        String globalId = "";
        if(AppSession.loggedUser != null)
            globalId = AppSession.loggedUser.getGlobalId();

        AppSession.webServiceController.recuperarHistoricoMovimentoWap(this, getActivity(), filtroMes, globalId);
    }

    /**
     * Removes the pending timeout first so it cannot fire later and close a dialog opened by a
     * newer ativeLoad. Only then does it close the current dialog.
     */
    private void desativarLoad() {
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()){
            transparentProgressDialog.dismiss();
        }
    }

    /**
     * Each call reposts the runnable. The 50000 ms delay means an unanswered request closes the
     * dialog after 50 seconds.
     */
    private void ativeLoad() {
        transparentProgressDialog.show();
        handler.postDelayed(runnable, 50000);
    }

    @Override
    public void onAttach(Context context) {
        // The host must be HomeActivity, or the cast throws ClassCastException. It is told the
        // section number that newInstance stored.
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(getArguments().getInt(
                ARG_SECTION_NUMBER));
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from FiltroMesesActivity, so the list is
        // fetched again each time with the latest filtroMes.
        historicoPagamento();
        super.onResume();
    }

    @Override
    public void retornoVolleyCallback(String _tag, String _retorno) {
        // Replies may arrive after the fragment has left its activity. Returning here avoids
        // touching views and the fragment manager then, and the timeout still closes the dialog.
        if (!isAdded()) return;

        if (_tag.equalsIgnoreCase(MethodTagEnum.HISTORICO_PAGAMENTO.getDescription())) {

            List<GrupoHistoricoAtivacao> listaGrupoHistorico = JSONParser.getListaGrupoHistorico(_retorno);
            List<GrupoHistoricoCompra> listaGrupoCompra = JSONParser.getListaGrupoCompra(_retorno);

            // When both lists are empty, the no-purchases message is shown and the pager is left
            // as it was. For example, an empty history with one purchase group takes the else
            // branch and fills both tabs.
            if(listaGrupoHistorico.size() <= 0 && listaGrupoCompra.size() <= 0) {
                layoutSemCompras.setVisibility(View.VISIBLE);
            } else {
                layoutSemCompras.setVisibility(View.GONE);

                // Both tabs take this response's lists, so an empty one clears its tab.
                abasPagerAdapter.setJsonListaAtivacao(gson.toJson(listaGrupoHistorico));
                abasPagerAdapter.setJsonListaPagamento(gson.toJson(listaGrupoCompra));

                // Setting the adapter again rebuilds the pages from the new JSON.
                // setupWithViewPager then relinks the tabs, and the saved tab index is restored.
                viewPager.setAdapter(abasPagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setCurrentItem(viewPagerCurrentItem);
            }

        } else if (_tag.equalsIgnoreCase(MethodTagEnum.ENVIAR_COMPROV_COMPRA_E_ATIVAVAO.getDescription())) {
            // Exibe a mensagem de retorno do envio

            AppSession.dialogAtual = DialogAlerta.newInstance(
                    null,
                    JSONParser.retornaMsgUsuario(_retorno),
                    null
            );
            // commitAllowingStateLoss lets the dialog be added even when the reply comes after the
            // activity has saved its state.
            getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
        }

        // Reached for every tag, so the dialog also closes for tags not handled above.
        desativarLoad();
    }

    @Override
    public void erroVolleyCallback(String _tag, String _msgErro) {
        if (!isAdded()) return;
        // Unlike the success path, the dialog is closed here before branching.
        desativarLoad();

        // A failed receipt shows the service message under the generic title. The gateway case
        // matches only this exact string, so any other spacing or key falls to the last branch,
        // which only clears the current dialog.
        if (_tag.equalsIgnoreCase(MethodTagEnum.ENVIAR_COMPROV_COMPRA_E_ATIVAVAO.getDescription())) {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), _msgErro, null);
            getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();

        } else if (_msgErro.equals("{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}")) {
            //Direciona para Splash para reiniciar da rota login

            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro), getString(R.string.general_ws_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SplashActivity.class));
                    getActivity().finish();
                }
            });

            // mostra o dialog
            getFragmentManager().beginTransaction()
                    .add(AppSession.dialogAtual, "").commitAllowingStateLoss();

        } else {
            // apenas esconde o dialog se não estiver nulo
            if (AppSession.dialogAtual != null) {
                // esconde o dialog
                if (AppSession.dialogAtual.isVisible()) {
                    // Only a visible dialog is dismissed, but the shared reference is cleared in
                    // both cases.
                    AppSession.dialogAtual.dismiss();
                }
                // popula com nulo o dialog atual
                AppSession.dialogAtual = null;
            }
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK result codes leave filtroMes unchanged. On RESULT_OK the
        // data intent must be non-null.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_FILTRO_MESES: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // -2 marks a missing extra, and returning keeps the previous filter.
                        int opcao = data.getIntExtra("result", -2);
                        if(opcao == -2) {
                            return;
                        }

                        // In the Fortaleza flavor, options run from 0 to 5 and month counts are
                        // multiplied by 30. Option 2 gives 3 * 30 = 90, and option 0 gives 3.
                        if (Util.isFortalezaBuildFlavor()) {
                            switch (opcao) {
                                case 0:
                                    filtroMes = ULTIMOS_3_DIAS;
                                    break;
                                case 1:
                                    filtroMes = ULTIMOS_1_MESES * 30;
                                    break;
                                case 2:
                                    filtroMes = ULTIMOS_3_MESES * 30;
                                    break;
                                case 3:
                                    filtroMes = ULTIMOS_6_MESES * 30;
                                    break;
                                case 4:
                                    filtroMes = ULTIMOS_9_MESES * 30;
                                    break;
                                case 5:
                                    filtroMes = ULTIMOS_12_MESES * 30;
                                    break;
                                default:
                                    filtroMes = PADRAO_MESES_A_MOSTRAR;
                            }
                        } else {
                            // Seta a opção selecionada no filtro para o request
                            switch (opcao) {
                                // Other flavors offer options 0 to 3 and send the month count
                                // itself, so option 2 gives 9. Any other number, such as 4, falls
                                // back to 0.
                                case 0:
                                    filtroMes = ULTIMOS_3_MESES;
                                    break;
                                case 1:
                                    filtroMes = ULTIMOS_6_MESES;
                                    break;
                                case 2:
                                    filtroMes = ULTIMOS_9_MESES;
                                    break;
                                case 3:
                                    filtroMes = ULTIMOS_12_MESES;
                                    break;
                                default:
                                    filtroMes = PADRAO_MESES_A_MOSTRAR;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_historico_filtro, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.itemFiltro) {
            // The current tab is saved before leaving, so the reload after the filter screen
            // reopens it.
            viewPagerCurrentItem = viewPager.getCurrentItem();
            Intent intent = new Intent(getActivity(), FiltroMesesActivity.class);
            startActivityForResult(intent, REQUEST_FILTRO_MESES);
        }
        // True is returned for every item, so the event counts as handled even when it is not the
        // filter item.
        return true;
    }

    @Override
    public void comprovantePagamentoSolicitado(String codMovimentoWAP, String tipoComprovante) {
        ativeLoad();
        AppSession.webServiceController.enviarComprovanteParaEmail(this, getActivity(), tipoComprovante, codMovimentoWAP);
    }
}
