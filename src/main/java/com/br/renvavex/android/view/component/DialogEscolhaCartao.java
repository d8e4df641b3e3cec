/*
 * Lets the user pick one of their saved cards to pay with, then hands that card and the payment
 * mode to a listener. Building the view shows a transparent progress dialog and requests the
 * user's cards. The reply arrives in retornoVolleyCallback, which fills the adapter, preselects
 * the first card and switches between the list and an empty-state layout. Taps in the adapter come
 * back through notificacaoPadrao and change the selected card; the conclude button passes that
 * card on. The amount, listener and mode are static fields written by newInstance, and the
 * selected card is static too, so all instances share them.
 */
package com.br.renvavex.android.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.NavUtils;
import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.controller.adapter.MeusCartoesPagarAdapter;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.gui.AdicionarCartaoActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.AlarmeUtil;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.util.enums.ModalidadePagamentoEnum;
import com.br.renvavex.android.view.observice.ObServicePadrao;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogEscolhaCartao extends DialogFragment implements View.OnClickListener, ObServicePadrao, RequestCallBack, DialogSimOuNao.NotificationDialog {
    private LinearLayout linearLayoutSemCartao;
    private Button dialogButtonAddCartao;
    private ListView listiViewCartoes;
    private ImageView imageViewSemCartao;
    public Activity hostActivity;
    private View viewHeader;
    private View viewFooter;
    private Button dialogButtonConcluiPagamento;
    /**
     * Set from the first loaded card or from the adapter's notification; this is what the conclude
     * button and the yes answer pass to the listener.
     */
    private static Card cartaoSelecionado;
    private MeusCartoesPagarAdapter meusCartoesAdapter;
    private static InterfaceCartaoSelecionado interfaceCartaoSelecionado;
    public static ObServicePadrao obServicePadrao;
    private static String valorAPagar;
    private TextViewGothamLight dialogTitle;
    private List<Card> listCartaos;
    /**
     * The handler and runnable form a safety timeout that closes the progress dialog if no reply
     * has closed it first.
     */
    private Handler handler;
    private Runnable runnable;
    private TransparentProgressDialog transparentProgressDialog;
    private boolean isConclui = false;
    private Dialog dialog;
    private ProgressBar progressBar;
    private Calendar calendar;
    private static ModalidadePagamentoEnum modalidadePagamentoEnum;

    private ImageView loadPadrao;
    private RelativeLayout dialogBtnAddCartao;

    public interface InterfaceCartaoSelecionado {
        public void cartaoSelecionado(Card card, ModalidadePagamentoEnum mpe);
    }

    /**
     * Starts with an empty list so the adapter built in onCreateView has a non-null backing list
     * before the cards arrive.
     */
    public DialogEscolhaCartao() {
        listCartaos = new ArrayList<Card>();
    }

    /**
     * The arguments go into static fields rather than the empty bundle, so calling this again
     * replaces the listener and mode seen by any existing instance.
     */
    public static final DialogEscolhaCartao newInstance(final String valor, final InterfaceCartaoSelecionado is, final ModalidadePagamentoEnum modalidadePagamentoEnum) {
        valorAPagar = valor;
        interfaceCartaoSelecionado = is;
        DialogEscolhaCartao.modalidadePagamentoEnum = modalidadePagamentoEnum;
        DialogEscolhaCartao f = new DialogEscolhaCartao();
        Bundle bdl = new Bundle(0);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog_pagar, container, false);
        linearLayoutSemCartao = (LinearLayout) v.findViewById(R.id.linearLayoutSemCartao);
        dialogButtonAddCartao = (Button) v.findViewById(R.id.dialogButtonAddCartao);
        listiViewCartoes = (ListView) v.findViewById(R.id.listiViewCartoes);
        imageViewSemCartao = (ImageView) v.findViewById(R.id.imageViewSemCartao);
        dialogTitle = (TextViewGothamLight) v.findViewById(R.id.dialogtitulo);
        dialogButtonAddCartao.setOnClickListener(this);
        imageViewSemCartao.setOnClickListener(this);

        // The footer holds the conclude button, the add-card button and the progress views, so
        // those are looked up in viewFooter rather than in v.
        viewHeader = View.inflate(getActivity(), R.layout.item_head_lisview_pagar, null);
        viewFooter = View.inflate(getActivity(), R.layout.item_footer_lisview_pagar, null);
        dialogBtnAddCartao = (RelativeLayout) viewFooter.findViewById(R.id.dialogBtnAddCartao);
        dialogButtonConcluiPagamento = (Button) viewFooter.findViewById(R.id.dialogButtonConcluiPagamento);
        loadPadrao = (ImageView) viewFooter.findViewById(R.id.loadPadrao);
        progressBar = (ProgressBar) viewFooter.findViewById(R.id.progress_bar_compra_mobc);
        dialogButtonConcluiPagamento.setOnClickListener(this);

        // Header and footer are added before setAdapter, which older ListView versions require.
        listiViewCartoes.addHeaderView(viewHeader);
        listiViewCartoes.addFooterView(viewFooter);
        dialogBtnAddCartao.setOnClickListener(this);
        calendar = Calendar.getInstance();
        dialogButtonConcluiPagamento.setEnabled(true);
        // The adapter gets this fragment as its ObServicePadrao, so card taps reach
        // notificacaoPadrao.
        meusCartoesAdapter = new MeusCartoesPagarAdapter(getActivity(), listCartaos, this);
        listiViewCartoes.setAdapter(meusCartoesAdapter);
        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(getActivity());
        runnable = new Runnable() {
            @Override
            public void run() {
                // The check makes a late timeout harmless when the reply has already closed the
                // progress dialog.
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };
        // Loading starts here, so it runs again each time the view is recreated.
        carregarListaCartoes();
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar, and touches outside the dialog do not close it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * With no connection, only a connection error is shown and no progress dialog appears.
     * Otherwise progress and the timeout start before the request, and the reply comes back
     * through retornoVolleyCallback or erroVolleyCallback.
     */
    private void carregarListaCartoes() {
        if (NetworkUtility.hasInternetConnection(getActivity())) {
            ativeListCardLoad();
            AppSession.webServiceController.recuperaCartoes(this, hostActivity);
        } else {
            CompraUtil.emitirErroConexão(getActivity());
        }
    }

    private void addCartao() {
        // Only users whose celPhoneNumberStatus equals 1 may add a card; everyone else gets an
        // alert that closes itself.
        if (AppSession.loggedUser.celPhoneNumberStatus != 1) {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro), getString(R.string.msgErroCadastrar), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppSession.dialogAtual.dismiss();
                }
            });
            AppSession.dialogAtual.show(getActivity().getSupportFragmentManager(), "");
        } else {
            Intent iAddCartao = new Intent(getActivity(), AdicionarCartaoActivity.class);
            iAddCartao.putExtra("tipo", 3);
            // Request code 1000, although onActivityResult checks only the result code.
            startActivityForResult(iAddCartao, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // Three different views all lead to addCartao.
        switch (v.getId()) {
            case R.id.dialogButtonAddCartao:
                addCartao();
                break;

            case R.id.imageViewSemCartao:
                addCartao();
                break;

            case R.id.dialogBtnAddCartao:
                addCartao();
                break;

            case R.id.dialogButtonConcluiPagamento:

                // When the flag is set, it is cleared before the connection check. If there is no
                // connection, a second tap therefore skips the check and passes the card straight
                // on.
                if (AppSession.flagVeioDeTarifas) {
                    AppSession.flagVeioDeTarifas = false;
                    if (NetworkUtility.hasInternetConnection(getActivity())) {
                        interfaceCartaoSelecionado.cartaoSelecionado(cartaoSelecionado,modalidadePagamentoEnum);
                        dialog.dismiss();
                    } else {
                        CompraUtil.emitirErroConexão(getActivity());
                    }
                } else {
                    interfaceCartaoSelecionado.cartaoSelecionado(cartaoSelecionado,modalidadePagamentoEnum);
                    dialog.dismiss();
                }
                break;

            // Navigates the host activity up to its parent activity, then closes this dialog.
            case R.id.dialogBotaoOk:
                Intent upIntent = NavUtils.getParentActivityIntent(hostActivity);
                NavUtils.navigateUpTo(hostActivity, upIntent);
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns result 1001 reloads the card list, so a newly added card
        // appears.
        if (resultCode == 1001) {
            carregarListaCartoes();
        }
    }

    /**
     * A message equal to "CONCLUIR PAGAMENTO", ignoring case, always picks the first card and
     * ignores intArg. Otherwise intArg indexes the adapter's list directly, so intArg 1 picks the
     * second card, and an index outside the list makes get throw.
     */
    @Override
    public void notificacaoPadrao(String message, int intArg) {
        if (message.equalsIgnoreCase("CONCLUIR PAGAMENTO")) {
            cartaoSelecionado = meusCartoesAdapter.listaCartoes.get(0);
        } else {
            cartaoSelecionado = meusCartoesAdapter.listaCartoes.get(intArg);
        }
    }

    /**
     * The pending timeout is removed first so it cannot fire after loading has ended.
     */
    private void desativarListCartLoad() {
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    private void ativeListCardLoad() {
        transparentProgressDialog.show();
        // 50000 ms, so the progress dialog closes by itself after 50 seconds.
        handler.postDelayed(runnable, 50000);
    }

    @Override
    public void retornoVolleyCallback(String tag, String resposta) {
        if (tag.equalsIgnoreCase(MethodTagEnum.RECARGA_SALDO_CLIENTE.getDescription())) {
            treatmentReturn();
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_CARTOES.getDescription())) {
            // The parsed list replaces the adapter's list reference, so the field and the adapter
            // end up sharing one list.
            listCartaos = null;
            listCartaos = JSONParser.getListaCartoes(resposta);
            if (listCartaos != null && listCartaos.size() > 0) {
                dialogTitle.setVisibility(View.VISIBLE);
                meusCartoesAdapter.listaCartoes = listCartaos;
                meusCartoesAdapter.notifyDataSetChanged();
                if (meusCartoesAdapter.listaCartoes.size() > 0) {
                    // The first card is flagged and stored, so concluding without a tap pays with
                    // it.
                    meusCartoesAdapter.listaCartoes.get(0).setSelecionado(true);
                    cartaoSelecionado = meusCartoesAdapter.listaCartoes.get(0);
                }
                // The add-card footer is hidden once there are more than two cards: with 3 cards
                // it is hidden, with 2 it is shown.
                if (meusCartoesAdapter.listaCartoes.size() > 2) {
                    dialogBtnAddCartao.setVisibility(View.GONE);
                } else {
                    dialogBtnAddCartao.setVisibility(View.VISIBLE);
                }
                linearLayoutSemCartao.setVisibility(View.GONE);
                listiViewCartoes.setVisibility(View.VISIBLE);
                desativarListCartLoad();

            } else {
                // A null or empty parse result shows the empty-state layout with its add-card
                // image instead of the list.
                dialogTitle.setVisibility(View.VISIBLE);
                desativarListCartLoad();
                linearLayoutSemCartao.setVisibility(View.VISIBLE);
                listiViewCartoes.setVisibility(View.GONE);
            }
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECARGA_E_ATIVACAO.getDescription())) {
            // A ticket's time above 20 with the 20-minute setting on schedules a 20-minute alarm.
            // The 5-minute alarm depends only on its setting, and the 0 alarm is always set. For
            // example, time 15 with both settings on gives alarms at 5 and 0 only.
            Ticket t = JSONParser.ativarTiquete(resposta);
            if (t != null) {
                if (Integer.valueOf(t.getTime()) > 20 && AppSession.avisarCom20Min) {
                    AlarmeUtil.ativarAlarme(getActivity(), calendar, t, 20);
                }
                if (AppSession.avisarCom5Min) {
                    AlarmeUtil.ativarAlarme(getActivity(), calendar, t, 5);
                }
                AlarmeUtil.ativarAlarme(getActivity(), calendar, t, 0);
                treatmentReturn();
            } else {
                // When the ticket cannot be parsed, the current dialog is replaced by an alert
                // with no click listener, and this dialog stays open.
                AppSession.dialogAtual.dismiss();
                AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro), "Desculpe, não foi possível comprar o Cartão", null);
                AppSession.dialogAtual.show(getFragmentManager(), "");
            }
        }
    }

    private void treatmentReturn() {
        // Closes this fragment, whether reached after a balance recharge or after activating a
        // ticket.
        dismiss();
    }

    @Override
    public void erroVolleyCallback(String tag, String resposta) {
        // Loading stops before the isAdded check, so the progress dialog closes even when the
        // fragment is no longer attached.
        desativarListCartLoad();
        if (!isAdded()) return;
        // An exact string match on the gateway-failure body sends the user back to SplashActivity
        // and finishes the current activity. Any other body is shown as the alert text, and OK
        // closes both the alert and this dialog.
        if (resposta.equals("{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}")) {
            AppSession.dialogAtual = DialogAlerta.newInstance(
                    getString(R.string.titulo_dialog_erro),
                    getString(R.string.general_ws_error), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), SplashActivity.class));
                            getActivity().finish();
                        }
                    });
        } else {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro), resposta, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppSession.dialogAtual.dismiss();
                    dialog.dismiss();
                }
            });
        }
        // commitAllowingStateLoss lets the alert be added even after the activity has saved its
        // state, without throwing.
        getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
    }

    @Override
    public void naoDialogNotification() {
        AppSession.dialogAtual.dismiss();
    }

    @Override
    public void simDialogNotification() {
        AppSession.dialogAtual.dismiss();
        interfaceCartaoSelecionado.cartaoSelecionado(cartaoSelecionado,modalidadePagamentoEnum);
        dialog.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }
}
