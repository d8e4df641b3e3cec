/*
 * Shows the logged-in user's saved credit cards in a RecyclerView and lets the user remove them or
 * open the add-card screen. onCreateView builds the list with an empty adapter and asks
 * AppSession.webServiceController for the cards; replies come back through retornoVolleyCallback
 * or erroVolleyCallback, told apart by their tag. A "remove" action from a swiped row opens a
 * yes/no dialog, and a confirmed removal calls the service and then reloads the whole list. Each
 * request shows a progress dialog that a Handler closes after 50 seconds if no reply comes.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.controller.adapter.MeusCartoesAdapter;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.gui.AdicionarCartaoActivity;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.SpacesItemDecoration;
import com.br.renvavex.android.view.component.SwipeController;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.ObServicePadrao;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MeusCartoesCreditoFragment extends Fragment implements View.OnClickListener, ObServicePadrao, DialogSimOuNao.NotificationDialog, RequestCallBack {
    /**
     * Bundle key for the section number that newInstance stores and onAttach passes to
     * HomeActivity.onSectionAttached.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static, so it points to whichever instance last ran onCreateView.
     */
    public static ObServicePadrao obServicePadrao;
    /**
     * Set in onAttach and used only by the dialogBotaoOk click to jump to the profile section.
     */
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;

    private Button btAddNovoCartao;
    private RecyclerView recycleViewMeusCartoes;
    private MeusCartoesAdapter meusCartoesAdapter;
    /**
     * Starts empty and is the list handed to the adapter; a successful load replaces it with the
     * parsed list and gives that same list to the adapter.
     */
    private List<Card> listCards = new ArrayList<>();
    private Handler handler;
    private Runnable runnable;
    private TransparentProgressDialog transparentProgressDialog;
    private TextView mensagemUltimoCartao;
    /**
     * Card chosen in notificacaoPadrao and read in simDialogNotification once the user confirms.
     */
    private Card removeCard;

    /**
     * Use this rather than the empty constructor, because onAttach reads the section number from
     * the arguments and would fail if they were missing.
     */
    public static MeusCartoesCreditoFragment newInstance(int sectionNumber) {
        MeusCartoesCreditoFragment fragment = new MeusCartoesCreditoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public MeusCartoesCreditoFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no session the user is sent to the splash screen; getListaCartoes will also have
        // skipped the request for the same reason.
        if(AppSession.loggedUser==null){
            startActivity(new Intent(getActivity(), SplashActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meus_cartoes_credito, container, false);

        recycleViewMeusCartoes = rootView.findViewById(R.id.recycleViewMeusCartoes);
        btAddNovoCartao = rootView.findViewById(R.id.btAddNovoCartao);

        mensagemUltimoCartao = rootView.findViewById(R.id.ultimo_cartao_mensagem);

        // The adapter starts with the empty list, so nothing is shown until the first reply
        // arrives.
        meusCartoesAdapter = new MeusCartoesAdapter(listCards, MeusCartoesCreditoFragment.this);

        btAddNovoCartao.setOnClickListener(this);
        btAddNovoCartao.setEnabled(false);
        // Added once here rather than in setRecycleViewMeusCartoes, which runs many times; adding
        // it on each call would stack the 10-unit spacing.
        recycleViewMeusCartoes.addItemDecoration(new SpacesItemDecoration(10));
        setRecycleViewMeusCartoes();

        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(getActivity());
        // Timeout action: closes the progress dialog if it is still open when the 50 s delay from
        // ativeLoad runs out.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        // Must run after handler, dialog and runnable exist, because ativeLoad uses them.
        getListaCartoes();

        obServicePadrao = this;
        return rootView;
    }

    /**
     * Rebuilds the layout manager, swipe handling and entry animation, then sets the adapter again
     * so every row is redrawn; this puts a half-swiped row back in place and re-enables the add
     * button.
     */
    public void setRecycleViewMeusCartoes() {
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        SwipeController swipeController = new SwipeController(MeusCartoesCreditoFragment.this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
        itemTouchHelper.attachToRecyclerView(recycleViewMeusCartoes);
        recycleViewMeusCartoes.setLayoutManager(linearLayoutManager);
        recycleViewMeusCartoes.setLayoutAnimation(animationController);
        recycleViewMeusCartoes.scheduleLayoutAnimation();
        recycleViewMeusCartoes.setAdapter(meusCartoesAdapter);
        btAddNovoCartao.setEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
        try {
            mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    private void getListaCartoes() {
        // Any exception in the block, including the null user, is swallowed, so no loader is shown
        // and no request is sent.
        try {
            // Fails (and skips the request) when no user is logged in
            AppSession.loggedUser.getGlobalId();
            if (NetworkUtility.hasInternetConnection(getActivity())) {
                ativeLoad();
                AppSession.webServiceController.recuperaCartoes(MeusCartoesCreditoFragment.this, getActivity());
            } else {
                // Without a connection only an error is shown, and the loader never opens.
                CompraUtil.emitirErroConexão(getActivity());
            }
        } catch (Exception e) {
        }
    }

    private void desativarLoad() {
        // Cancels the pending timeout so an earlier 50 s timer cannot close a loader opened later.
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    private void ativeLoad() {
        transparentProgressDialog.show();
        // 50000 ms = 50 s.
        handler.postDelayed(runnable, 50000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAddNovoCartao:
                // Only celPhoneNumberStatus 1 lets the user add a card; any other value shows an
                // error dialog instead.
                if (AppSession.loggedUser.celPhoneNumberStatus != 1) {
                    AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro),
                            getString(R.string.msgErroCadastrar), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppSession.dialogAtual.dismiss();
                                }
                            });
                    AppSession.dialogAtual.show(getActivity().getSupportFragmentManager(), "");
                } else {
                    if (NetworkUtility.hasInternetConnection(getActivity())) {
                        Intent it = new Intent(getActivity(), AdicionarCartaoActivity.class);
                        // Opens the add-card screen with extra "tipo" = 3 and request code 1000; a
                        // result of 1001 in onActivityResult reloads the list.
                        it.putExtra("tipo", 3);
                        startActivityForResult(it, 1000);
                        break;
                    } else {
                        CompraUtil.emitirErroConexão(getActivity());
                    }
                }
                break;
            // Dismisses the shared AppSession dialog after moving the drawer to the profile
            // section.
            case R.id.dialogBotaoOk:
                mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_PERFIL);
                AppSession.dialogAtual.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any request that returns 1001 triggers a reload, while
        // other results leave the list as it is.
        if (resultCode == 1001) {
            getListaCartoes();
        }
    }

    @Override
    public void notificacaoPadrao(String action, int pos) {
        if (action.equalsIgnoreCase("remove")) {
            // pos indexes listCards, which after a load is the same list the adapter shows, so the
            // positions match.
            removeCard = listCards.get(pos);
            DialogSimOuNao newFragment = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog),
                    getString(R.string.text_dialog_remove_catao));
            newFragment.setNotificationDialog(MeusCartoesCreditoFragment.this);
            // Kept in AppSession so the yes/no handlers and erroVolleyCallback can dismiss it.
            AppSession.dialogAtual = newFragment;
            AppSession.dialogAtual.show(getFragmentManager(), "");
        }
    }

    @Override
    public void simDialogNotification() {
        AppSession.dialogAtual.dismiss();
        if (NetworkUtility.hasInternetConnection(getActivity())) {
            ativeLoad();
            // The button stays disabled until a successful reload runs setRecycleViewMeusCartoes.
            btAddNovoCartao.setEnabled(false);
            AppSession.webServiceController.removeCartao(MeusCartoesCreditoFragment.this, getActivity(), removeCard.getCodUltimoCartao());
        } else {
            CompraUtil.emitirErroConexão(getActivity());
        }
    }

    @Override
    public void naoDialogNotification() {
        // Rebinding the adapter redraws the swiped row, so it no longer sits half-removed.
        setRecycleViewMeusCartoes();
        AppSession.dialogAtual.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void retornoVolleyCallback(String tag, String response) {
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_CARTOES.getDescription())) {
            // Parsed before the isAdded check; the result may be null or empty, and in that case
            // the adapter keeps its previous list.
            listCards = JSONParser.getListaCartoes(response);
            desativarLoad();
            if (!isAdded()) return; // the user already opened another section
            recycleViewMeusCartoes.setVisibility(View.VISIBLE);
            if (listCards != null && listCards.size() > 0) {
                meusCartoesAdapter.listaCards = listCards;
                meusCartoesAdapter.notifyDataSetChanged();
                // More than two cards hides the add button: 3 cards hides it, while 2 keeps it
                // visible.
                if (meusCartoesAdapter.listaCards.size() > 2) {
                    btAddNovoCartao.setVisibility(View.INVISIBLE);
                } else {
                    btAddNovoCartao.setVisibility(View.VISIBLE);
                }
                mensagemUltimoCartao.setText(getString(R.string.ultimo_cartao_mensagem));
            } else {
                mensagemUltimoCartao.setText(getString(R.string.aviso_sem_cartao));
            }
            // Replays the list animation and re-enables the add button after every successful
            // load.
            setRecycleViewMeusCartoes();

        } else if (tag.equalsIgnoreCase(MethodTagEnum.REMOVER_CARTAO.getDescription())) {
            // Clears the shown rows right away, then loads a fresh list; getListaCartoes opens a
            // new loader after this one is closed.
            meusCartoesAdapter.listaCards.clear();
            meusCartoesAdapter.notifyDataSetChanged();
            desativarLoad();
            getListaCartoes();
        }
    }

    @Override
    public void erroVolleyCallback(String tag, String error) {
        // Any failed request closes and clears the shared dialog and hides the list. The next
        // successful card list shows it again.
        if (AppSession.dialogAtual != null) {
            // The dialog is dismissed only if it is showing, but the reference is cleared in both
            // cases.
            if (AppSession.dialogAtual.isVisible()) {
                AppSession.dialogAtual.dismiss();
            }
            AppSession.dialogAtual = null;
        }
        desativarLoad();
        recycleViewMeusCartoes.setVisibility(View.INVISIBLE);
    }
}
