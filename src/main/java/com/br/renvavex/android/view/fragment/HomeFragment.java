/*
 * Shows the logged-in user's plates in a swipeable pager on the home screen, with a balance button
 * and one action button whose label and effect follow the plate on screen. onResume shows a
 * progress dialog and either logs in again with the stored login and password or asks directly for
 * the plates' state. Replies come back through retornoVolleyCallback, which parses them into
 * AppSession, rebuilds the pager, opens session dialogs and hides the progress dialog. The action
 * button starts activation in MapsActivity, asks for confirmation first, or deactivates the
 * ticket, depending on build flavor and ticket state. Most state is shared through static
 * AppSession fields, above all veiculoProcessoAtivacao and dialogAtual.
 */
package com.br.renvavex.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.controller.adapter.ViewPageAdapter;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.MapsActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.AlarmeUtil;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.logic.MapUtil;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppConstantsComuns;
import com.br.renvavex.android.util.AppId;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.RateThisApp;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogAntesHorario;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.DialogWebViewFragment;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;

@SuppressWarnings("deprecation")
public class HomeFragment extends Fragment implements View.OnClickListener, RequestCallBack, DialogSimOuNao.NotificationDialog {

    /**
     * Bundle key for the section number; newInstance writes it and onAttach reads it back to tell
     * HomeActivity which section is shown.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * ctx and act both hold the host set in onAttach, which runs before onCreateView, so the
     * dialog and preferences created there can use act.
     */
    private Context ctx;
    public Button btnAtivarTicket;
    private Activity act;
    /**
     * The host as drawer callbacks, used to switch sections, such as buying credit or opening the
     * profile.
     */
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;
    private TransparentProgressDialog transparentProgressDialog;
    /**
     * handlerAnimation schedules the 60-second timeout that hides the progress dialog;
     * handleViewPagerAdapter is created but not used by the code shown.
     */
    private Handler handlerAnimation, handleViewPagerAdapter;
    private Button saldo;
    private ImageView btnComprarCredito;
    private ImageButton btnNextPlate, btnPreviousPlate;
    /**
     * Last page index reported by onPageScrolled; the deactivation dialog and the DESATIVAR_TICKET
     * reply use it to find the vehicle, instead of asking the pager.
     */
    private int currentViewPagerPosition = 0;
    private ViewPager viewPager;
    private ViewPageAdapter viewPageAdapter;
    private Runnable runnable;
    private LinearLayout linear_viewPager, layout_placa_ativar_Direto;
    private FrameLayout frame_saldo, frame_ative_direto;
    private Button btn_placa_tarifas;
    private ImageButton btn_trocar_controle;
    // Fragment newInstance() factory method to generate the fragment instance.

    public static HomeFragment newInstance(final int sectionNumber) {
        // Create instances through this method, not the constructor: onAttach calls
        // getArguments().getInt and needs the bundle set here.
        HomeFragment fragment = new HomeFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {



        // Set up the progress dialog and a runnable that dismisses it if it is still showing;
        // ativarLoad posts the runnable, and desativarLoad removes it.
        handlerAnimation = new Handler();
        handleViewPagerAdapter = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(act);
        runnable = new Runnable() {

            @Override
            public void run() {

                if (transparentProgressDialog.isShowing())
                    transparentProgressDialog.dismiss();
            }
        };

        // Look up every view this class touches; findViewById returns null when an id is missing
        // from fragment_home, and the listener calls below would then fail.
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        saldo = rootView.findViewById(R.id.btn_saldo);
        btnComprarCredito = rootView.findViewById(R.id.btnComprarCredito);
        btnAtivarTicket = rootView.findViewById(R.id.btnAtivarTicketHome);
        btnNextPlate = rootView.findViewById(R.id.btnNextPlate);
        btnPreviousPlate = rootView.findViewById(R.id.btnPreviousPlate);
        viewPager = rootView.findViewById(R.id.view_pager);
        linear_viewPager = rootView.findViewById(R.id.linear_viewPager);
       btn_placa_tarifas = rootView.findViewById(R.id.btn_placa_tarifas);
       layout_placa_ativar_Direto = rootView.findViewById(R.id.layout_placa_ativar_Direto);
       frame_saldo = rootView.findViewById(R.id.frame_saldo);
       frame_ative_direto = rootView.findViewById(R.id.frame_ative_direto);
      btn_trocar_controle = rootView.findViewById(R.id.btn_trocar_controle);


       // Only onPageScrolled does work. It runs many times during a swipe, with pos as the
       // leftmost visible page, so the button label and the session vehicle follow the swipe.
       viewPager.addOnPageChangeListener(
               new ViewPager.OnPageChangeListener() {

                   @Override
                   public void onPageSelected(final int pos) {


                   }

                   @Override
                   public void onPageScrolled(
                           final int pos,
                           final float posOffset,
                           final int posOffsetPixels) {

                       // viewPageAdapter is assigned only when the plates reply arrives, so this
                       // listener depends on the adapter existing before the first scroll event.
                       final Vehicle currentVeh = viewPageAdapter.getCurrentVehicle(pos);
                       currentViewPagerPosition = pos;

                       if (currentVeh != null) {
                           btnAtivarTicket.setVisibility(View.VISIBLE);

                           // Publishes the vehicle on screen as the one to activate; MapsActivity
                           // and onClick read it from the session.
                           AppSession.veiculoProcessoAtivacao = currentVeh;
                           AppSession.veiculoProcessoAtivacao.setType(currentVeh.getType());

                           // A ticket that allows deactivation takes priority over the active
                           // flag: the button then offers to disable the plate, whatever getActive
                           // returns.
                           if(currentVeh.getTicket() != null && currentVeh.getTicket().isDesativarPermitido()) {

                               btnAtivarTicket.setText(getString(R.string.text_button_disable_plate));
                               btnAtivarTicket.setBackground(getResources().getDrawable(R.drawable.btn_padrao_cor_terciaria_footer));

                           } else {
                               // An active vehicle ("S") normally gets the renew label. On the BH
                               // flavor the remaining time decides: if its text starts with '-',
                               // the ticket counts as expired and the button goes back to the
                               // activate label and style.
                               if ((currentVeh.getActive()).equals("S")) {
                                   if (Util.isBhBuildFlavor()) {
                                       if (!((currentVeh.getTicket().getTempoRestante().toString()).charAt(0) == '-')) {
                                           btnAtivarTicket.setText(getString(R.string.text_button_renew_plate));
                                           btnAtivarTicket.setBackground(getResources().getDrawable(R.drawable.btn_padrao_cor_terciaria_footer));

                                       } else {
                                           btnAtivarTicket.setText(getString(R.string.text_button_activate_plate));
                                           btnAtivarTicket.setBackground(getResources().getDrawable(R.drawable.btn_padrao_footer));
                                       }
                                   } else {
                                       btnAtivarTicket.setText(getString(R.string.text_button_renew_plate));
                                       btnAtivarTicket.setBackground(getResources().getDrawable(R.drawable.btn_padrao_cor_terciaria_footer));
                                   }
                               } else {
                                   btnAtivarTicket.setText(getString(R.string.text_button_activate_plate));
                                   btnAtivarTicket.setBackground(getResources().getDrawable(R.drawable.btn_padrao_footer));
                               }
                           }
                       } else {
                           // Hidden with INVISIBLE, not GONE, so the button still takes its space
                           // and the layout stays put when a page has no vehicle.
                           btnAtivarTicket.setVisibility(View.INVISIBLE);
                       }
                   }

                   @Override
                   public void onPageScrollStateChanged(final int pos) {


                   }

               });

        // Shows the balance cached from the last login right away; with no display value the text
        // falls back to "Saldo: R$ 0,00". The plates reply sets it again later.
        if (AppSession.loggedUser != null) {
            if (AppSession.loggedUser.getSaldoExibicao() != null) {
                saldo.setText("Saldo: "+AppSession.loggedUser.getSaldoExibicao());
            } else {
                saldo.setText("Saldo: R$ 0,00");
            }
        }

        // Asks for location and device-id permissions each time the view is created.
        MapUtil.checkAndRequestLocAndIMEI(act);

        btnAtivarTicket.setOnClickListener(this);
        saldo.setOnClickListener(this);
        btnPreviousPlate.setOnClickListener(this);
        btnNextPlate.setOnClickListener(this);
       btn_trocar_controle.setOnClickListener(this);

        // Keeps "checkGps" true only if it was already true and location permission is granted.
        // Example: stored true but permission revoked gives false; stored false stays false even
        // with permission.
        final SharedPreferences prefs = act.getSharedPreferences("user_celular", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();

        if (MapUtil.checkLocPermission(act) && prefs.getBoolean("checkGps", false))
            edit.putBoolean("checkGps", true);
        else
            edit.putBoolean("checkGps", false);

        edit.apply();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a logged user the splash screen is started so the session can be set up again,
        // and nothing is loaded here.
        if (AppSession.loggedUser == null)
            startActivity(new Intent(act, SplashActivity.class));
        else if (AppSession.reloga) {
            ativarLoad();
            final SharedPreferences prefs = act.getSharedPreferences("user_celular", Context.MODE_PRIVATE);
            String cpf_login = prefs.getString("login", "");
            // Outside the Salvador flavor, strips dots, dashes, slashes, parentheses and spaces
            // from the stored login. Example: "123.456.789-00" becomes "12345678900".
            if (!Util.isSalvadorBuildFlavor()) {
                cpf_login = cpf_login.replaceAll("[.]", "");
                cpf_login = cpf_login.replaceAll("[-]", "");
                cpf_login = cpf_login.replaceAll("[/]", "");
                cpf_login = cpf_login.replaceAll("[(]", "");
                cpf_login = cpf_login.replaceAll(" ", "");
                cpf_login = cpf_login.replaceAll("[)]", "");
            }

            // The login call takes a two-element array: the cleaned login, then the stored
            // password, with a fixed placeholder when no password is stored.
            final String[] results = {cpf_login, prefs.getString("pass", "VAZIA_HF")};

            AppSession.webServiceController
                    .login(results, HomeFragment.this, act);

        } else {
            ativarLoad();
            // BH builds send "1" and others "0" as the argument for the plates-state request; the
            // same choice is repeated wherever plates are reloaded.
            if (Util.isBhBuildFlavor()) {
                AppSession.webServiceController
                        .recuperarEstadosPlacasHome("1", HomeFragment.this, act);
            } else {
                AppSession.webServiceController
                        .recuperarEstadosPlacasHome("0", HomeFragment.this, act);
            }
        }

    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        ((HomeActivity) activity).onSectionAttached(getArguments().getInt(
                ARG_SECTION_NUMBER));
        ctx = activity;
        act = (Activity) activity;
        try {
            // Turns a host without NavigationDrawerCallbacks into a ClassCastException with a
            // clearer message, at attach time rather than on the first click.
            mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.btnAtivarTicketHome: {
                // With no connection, only an error is shown. Nothing else runs unless the session
                // has at least one vehicle and a logged user.
                if (!NetworkUtility.hasInternetConnection(act)) {
                    CompraUtil.emitirErroConexão(getActivity());
                } else {
                    if (AppSession.vehicleList != null && AppSession.vehicleList.size() > 0) {
                        if (AppSession.loggedUser != null) {
                            // Takes the vehicle from the pager's current item, which can differ
                            // from the last scroll position during a swipe. If the adapter is not
                            // set yet, the session vehicle stays as it was.
                            setPlateFromVisibleView();

                            Vehicle veiculoProcessoAtivacao = AppSession.veiculoProcessoAtivacao;

                            // Deactivation path: a yes/no dialog whose yes handler shows the
                            // progress dialog and sends the deactivation. The progress dialog
                            // stays up until the plates reload that follows DESATIVAR_TICKET calls
                            // desativarLoad.
                            if(veiculoProcessoAtivacao.getTicket() != null && veiculoProcessoAtivacao.getTicket().isDesativarPermitido()) {

                                DialogSimOuNao simOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_confirmacao_desativar_ticket));

                                HomeFragment callback = this;

                                simOuNao.setNotificationDialog(new DialogSimOuNao.NotificationDialog() {
                                    @Override
                                    public void simDialogNotification() {
                                        AppSession.dialogAtual.dismiss();
                                        ativarLoad();
                                        Vehicle currentVeh = viewPageAdapter.getCurrentVehicle(currentViewPagerPosition);
                                        String codSubSetor = currentVeh.getTicket().getCodSubSetor() != null ? currentVeh.getTicket().getCodSubSetor() : "";
                                        // The deactivation request takes the plate, the movement
                                        // code, the authentication code and the subsector code,
                                        // which becomes "" when the ticket has none.
                                        String[] array = {currentVeh.getVehiclePlate(), currentVeh.getTicket().getCodMovimentoWAP(), currentVeh.getTicket().getCodAutenticacao(), codSubSetor};

                                        AppSession.webServiceController.desativarTicket(array
                                                , callback, act);
                                    }

                                    @Override
                                    public void naoDialogNotification() {
                                        AppSession.dialogAtual.dismiss();
                                    }
                                });
                                AppSession.dialogAtual = simOuNao;
                                AppSession.dialogAtual.show(getFragmentManager(), "");
                            } else {

                                // When the server asks for a data update, activation is blocked.
                                // This fragment is the dialog's click listener, so its OK button
                                // reaches the dialogBotaoOk case below and opens the profile.
                                if (AppSession.controleUtilizacaoApp.isAtualizaDados()) {
                                    AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), getString(R.string.msg_atualizar_dados), this);
                                    AppSession.dialogAtual.show(getFragmentManager(), "");
                                } else {
                                    // CETSP flavor: motorcycles ("M") only get an alert. A time
                                    // window with status "A" blocks vehicles that are not active
                                    // yet. An active vehicle needs confirmation, and any other
                                    // vehicle goes straight to the map.
                                    if (Util.isCETSPBuildFlavor()) {
                                        if (veiculoProcessoAtivacao.getType().equals("M")) {
                                            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), getString(R.string.msg_ativacao_moto), null);
                                            AppSession.dialogAtual.show(getFragmentManager(), "");
                                        } else {

                                            if (AppSession.ativacaoEntreHorarios.getStatusControle().equals("A") && !veiculoProcessoAtivacao.getActive().equals("S")) {
                                                AppSession.dialogAtual = DialogAntesHorario.newInstance(getString(R.string.titulo_dialog), AppSession.ativacaoEntreHorarios.getMensagemControleAntesHorario(), null);
                                                AppSession.dialogAtual.show(getFragmentManager(), "");
                                                if (veiculoProcessoAtivacao.getActive().equals("S")) {
                                                    AppSession.qtdCadAtualVeiculoSelecionado = veiculoProcessoAtivacao.getTicket().getQdtCad();
                                                }
                                            } else {

                                                if ((veiculoProcessoAtivacao.getActive()).equals("S")) {
                                                    DialogSimOuNao simOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_message_ticket_ja_ativo));
                                                    // This fragment is the callback, so yes reaches
                                                    // simDialogNotification, which opens MapsActivity,
                                                    // and no only dismisses. The ticket's count is saved
                                                    // in the session for the next screen.
                                                    simOuNao.setNotificationDialog(this);
                                                    AppSession.dialogAtual = simOuNao;
                                                    AppSession.dialogAtual.show(getFragmentManager(), "");
                                                    AppSession.qtdCadAtualVeiculoSelecionado = veiculoProcessoAtivacao.getTicket().getQdtCad();
                                                } else {
                                                    startActivity(new Intent(act, MapsActivity.class));
                                                }
                                            }
                                        }
                                    } else {
                                        if ((veiculoProcessoAtivacao.getActive()).equals("S")) {
                                            // BH build with an active ticket: the remaining time decides
                                            if (Util.isBhBuildFlavor()) {
                                                if ((veiculoProcessoAtivacao.getTicket().getTempoRestante().toString()).charAt(0) == '-') {
                                                    startActivity(new Intent(act, MapsActivity.class));
                                                } else {
                                                    DialogSimOuNao simOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_message_ticket_ja_ativo));
                                                    simOuNao.setNotificationDialog(this);
                                                    AppSession.dialogAtual = simOuNao;
                                                    AppSession.dialogAtual.show(getFragmentManager(), "");
                                                }
                                            } else {
                                                // Fortaleza flavor: an active vehicle asks for
                                                // confirmation only when its count is exactly "2",
                                                // and the count is shown in the message; any other
                                                // count, or none, goes straight to the map.
                                                if (Util.isFortalezaBuildFlavor()) {
                                                    if (veiculoProcessoAtivacao.getTicket().getQdtCad() != null && veiculoProcessoAtivacao.getTicket().getQdtCad().equals("2")) {
                                                        DialogSimOuNao simOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_message_ticket_ja_ativo_qtde, veiculoProcessoAtivacao.getTicket().getQdtCad()));
                                                        simOuNao.setNotificationDialog(this);
                                                        AppSession.dialogAtual = simOuNao;
                                                        AppSession.dialogAtual.show(getFragmentManager(), "");
                                                    } else {
                                                        startActivity(new Intent(act, MapsActivity.class));
                                                    }
                                                } else {
                                                    // Flavors other than CETSP, BH and Fortaleza always
                                                    // confirm before a second activation of an active
                                                    // vehicle.
                                                    DialogSimOuNao simOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_message_ticket_ja_ativo));
                                                    simOuNao.setNotificationDialog(this);
                                                    AppSession.dialogAtual = simOuNao;
                                                    AppSession.dialogAtual.show(getFragmentManager(), "");
                                                }
                                            }

                                        } else {
                                            // Vehicles that are not active go straight to the
                                            // map-based activation.
                                            startActivity(new Intent(act, MapsActivity.class));

                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case R.id.btn_saldo:
                // The balance button follows the same rule as activation: a pending data update
                // shows the alert, otherwise the drawer switches to the buy-credit section.
                if (AppSession.controleUtilizacaoApp.isAtualizaDados()) {
                    AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), getString(R.string.msg_atualizar_dados), this);
                    AppSession.dialogAtual.show(getFragmentManager(), "");
                } else {
                    mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_COMPRAR_CREDITO);
                }
                break;
            case R.id.btnNextPlate: {
                // ViewPager clamps the index to the adapter's range, so pressing next on the last
                // plate or previous on the first does nothing.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                break;
            }
            case R.id.btnPreviousPlate: {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            }

           case R.id.btn_trocar_controle: {
               // Sets the session flag, then restores the normal balance and pager layout through
               // controlHomeAtivarDireto(false).
               AppSession.flagAtivarDiretoHome = true;
               controlHomeAtivarDireto(false);
                break;
            }

            // Click from the OK button of the data-update alert: opens the profile section, then
            // closes the alert.
            case R.id.dialogBotaoOk: {
                mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_PERFIL);
                AppSession.dialogAtual.dismiss();
                break;
            }
        }
    }

    /**
     * Always pair this with desativarLoad. If no reply arrives, the posted runnable hides the
     * dialog after 60000 ms, that is 60 seconds.
     */
    private void ativarLoad() {
        transparentProgressDialog.show();
        handlerAnimation.postDelayed(runnable, 60000);
    }

    private void desativarLoad() {
        // Removes the pending timeout first, so an old runnable cannot close a dialog shown by a
        // later ativarLoad.
        handlerAnimation.removeCallbacks(runnable);

        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    @Override
    public void retornoVolleyCallback(final String metodo, final String result) {
        // Replies are matched by the method tag; this first tag is compared ignoring case and the
        // next three exactly. The plates parser fills AppSession, including vehicleList and the
        // session's control, banner and notification data read below.
        if (metodo.equalsIgnoreCase(MethodTagEnum.RECUPERAR_ESTADO_PLACAS_HOME.getDescription())) {

            JSONParser.recuperarEstadosPlacasHome(result);
            // The user already opened another section: the session holds the plates; the pages,
            // dialogs and token wait for Home's next load.
            if (!isAdded()) return;

            // A new adapter is built on every reply, so the pager always shows the latest
            // vehicleList.
            viewPageAdapter = new ViewPageAdapter(getChildFragmentManager(), act, AppSession.vehicleList);
            viewPager.setAdapter(viewPageAdapter);

            if (AppSession.loggedUser.getSaldoExibicao() != null) {
                saldo.setText("Saldo: "+AppSession.loggedUser.getSaldoExibicao());
            } else {
                saldo.setText("Saldo: R$ 0,00");
            }

            // The service message is shown only when no other dialog is current. These dialogs use
            // commitAllowingStateLoss because the reply can arrive after the activity has saved
            // its state.
            if (!AppSession.msgControleServico.equals("") && AppSession.dialogAtual == null) {
                AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), AppSession.msgControleServico, null);
                getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
            }

            // The banner needs both the session's decision and the "exibeBanner" preference.
            if (AppSession.bannerApp.isDecisaoExibeBannerNaSessaoAtual() && SharedPreferencesUtil.getBooleanFromSharedPreferences("exibeBanner", act)) {
                AppSession.dialogAtual = DialogWebViewFragment.newInstance(AppSession.bannerApp.getUrlExibicao(), AppSession.bannerApp.getUrlImagemBotaoAcao(), AppSession.bannerApp.getLinkBotaoAcao());
                getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
            }

            if (AppSession.centralNotificacoes != null && AppSession.centralNotificacoes.getQtdeNotificacoes() > 0 && HomeActivity.avisoIrregularidade != null) {
                HomeActivity.avisoIrregularidade.setVisible(true);
            }

            // The push token is sent when the server has not yet been marked as updated, or right
            // after a login. The token reply sets the flag and clears userRecentlylogged.
            if (!SharedPreferencesUtil.getBooleanFromSharedPreferences("atualizadoNoServer", act) || AppSession.userRecentlylogged) {
                enviaTokenProServidor();
            }
            // The update prompt appears once per login: both buttons set the suggested flag before
            // closing, and yes opens the store page for this package.
            if (AppSession.controleUtilizacaoApp.isAppDesatualizado() && !AppSession.controleUtilizacaoApp.jaSugeriuUpdateNesteLogin() && AppSession.controleUtilizacaoApp.getMsgVersaoApp() != null) {
                DialogSimOuNao simOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), AppSession.controleUtilizacaoApp.getMsgVersaoApp());
                simOuNao.setNotificationDialog(new DialogSimOuNao.NotificationDialog() {
                    @Override
                    public void simDialogNotification() {
                        AppSession.controleUtilizacaoApp.setSugeriuUpdateNesteLogin(true);
                        if (AppSession.dialogAtual != null) {
                            AppSession.dialogAtual.dismiss();
                        }
                        final String appPackageName = act.getPackageName(); // getPackageName() from Context or Activity object
                        Intent intentUpdate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        startActivity(intentUpdate);
                    }

                    @Override
                    public void naoDialogNotification() {
                        AppSession.controleUtilizacaoApp.setSugeriuUpdateNesteLogin(true);
                        if (AppSession.dialogAtual != null) {
                            AppSession.dialogAtual.dismiss();
                        }
                    }
                });
                // The two labels are passed as "Cancelar" then "Atualizar", so the yes handler
                // above opens the store.
                simOuNao.setButtonsText("Cancelar", "Atualizar");
                AppSession.dialogAtual = simOuNao;
                getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
            }

            // The rating prompt is skipped on the CETEmpresa flavor; elsewhere showRateAppDialog
            // decides.
            if (!Util.isCETEmpresaBuildFlavor()) {
                showRateAppDialog();
            }
            // Clearing reloga here means the next onResume loads plates directly instead of
            // logging in again.
            AppSession.reloga = false;

            if (AppConstants.ID_PROJETO.equalsIgnoreCase(AppId.FORTALEZA.getId())) {
                // The Fortaleza promotion dialog appears once after registration: the flag is
                // cleared before it is shown, and its button opens buy-credit.
                if (AppConstantsComuns.VEIO_DE_CADASTRO) {
                    AppConstantsComuns.VEIO_DE_CADASTRO = false;
                    AppSession.dialogAtual = DialogAlerta.newInstance("PROMOÇÃO", getString(R.string.promoFortal), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_COMPRAR_CREDITO);
                            AppSession.dialogAtual.dismiss();
                        }
                    });
                    getActivity().getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
                }
            }
            desativarLoad();
        } else if (metodo.equals(MethodTagEnum.RECUPERAR_AVISO_IRREGULARIDADE.getDescription())) {
            // The parser fills AppSession.irregularityList, and the warning menu item is shown
            // only when that list has entries, if the item exists.
            JSONParser.recuperarAvisoIrregularidade(result);

            if (AppSession.irregularityList.isEmpty()) {
                if (HomeActivity.avisoIrregularidade != null) {
                    HomeActivity.avisoIrregularidade.setVisible(false);
                }
            } else {
                if (HomeActivity.avisoIrregularidade != null) {
                    HomeActivity.avisoIrregularidade.setVisible(true);
                }

            }

            if (!SharedPreferencesUtil.getBooleanFromSharedPreferences("atualizadoNoServer", act) || AppSession.userRecentlylogged) {
                enviaTokenProServidor();
            }

            desativarLoad();
        } else if (metodo.equals(MethodTagEnum.LOGIN.getDescription())) {
            // The parser sets AppSession.loggedUser. If it stays null, no further request is made
            // and the progress dialog stays until its 60-second timeout or onStop hides it.
            JSONParser.login(result, getContext());

            if (AppSession.loggedUser != null) {
                // The password this re-login sent is copied onto the new user, as SplashActivity does.
                AppSession.loggedUser.setPassword(act.getSharedPreferences("user_celular", Context.MODE_PRIVATE).getString("pass", ""));
                // Marking a recent login makes the plates reply send the push token again.
                AppSession.userRecentlylogged = true;
                if (Util.isBhBuildFlavor()) {
                    AppSession.webServiceController
                            .recuperarEstadosPlacasHome("1", HomeFragment.this, act);
                } else {
                    AppSession.webServiceController
                            .recuperarEstadosPlacasHome("0", HomeFragment.this, act);
                }
            }
        } else if (metodo.equalsIgnoreCase(MethodTagEnum.ATUALIZAR_TOKEN_NO_SERVIDOR.getDescription())) {
            // Records that the server has the token, so later plates replies skip sending it until
            // the next login.
            SharedPreferencesUtil.setBooleanOnSharedPreferences("atualizadoNoServer", true, ctx);
            desativarLoad();
            AppSession.userRecentlylogged = false;
        }
        else if (metodo.equalsIgnoreCase(MethodTagEnum.DESATIVAR_TICKET.getDescription())) {

            // Finds the deactivated vehicle by the stored scroll position, then cancels three
            // alarm entries for its ticket, passing 20, 5 and 0.
            Vehicle currentVeh = viewPageAdapter.getCurrentVehicle(currentViewPagerPosition);

            AlarmeUtil.desativarAlarme(act, currentVeh.getTicket(), 20);
            AlarmeUtil.desativarAlarme(act, currentVeh.getTicket(), 5);
            AlarmeUtil.desativarAlarme(act, currentVeh.getTicket(), 0);

            // Reloads plates so the pager and button reflect the deactivated ticket; that reply
            // also hides the progress dialog shown when deactivation began.
            if (Util.isBhBuildFlavor()) {
                AppSession.webServiceController
                        .recuperarEstadosPlacasHome("1", HomeFragment.this, act);
            } else {
                AppSession.webServiceController
                        .recuperarEstadosPlacasHome("0", HomeFragment.this, act);
            }

            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_tickect_desativado), null);
            getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
        }
    }

    @Override
    public void erroVolleyCallback(final String operacao, final String mensagem) {
        // Any error hides the progress dialog first. A reply whose body is exactly that
        // gateway-failure JSON restarts at the splash screen and closes this activity.
        desativarLoad();
        if (mensagem.equals("{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}")) {
            startActivity(new Intent(act, SplashActivity.class));
            act.finish();
        } else {

            // When operacao equals that title string, the session vehicle list is cleared and an
            // alert with that title and message is shown. No alert is shown for the irregularity
            // request.
            if (operacao.equalsIgnoreCase("Ops, um probleminha!")) {
                AppSession.vehicleList = null;
            }

            if (!operacao.equals(MethodTagEnum.RECUPERAR_AVISO_IRREGULARIDADE.getDescription())) {
                if (operacao.equals(("Ops, um probleminha!"))) {
                    AppSession.dialogAtual = DialogAlerta.newInstance(operacao, mensagem, null);
                    getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
                }
            }


        }

    }

    @Override
    public void onStop() {
        // Leaving the screen marks the session as not started and hides any progress dialog,
        // cancelling its pending timeout.
        AppSession.sessionStarted = false;
        desativarLoad();
        super.onStop();
    }

    private void setPlateFromVisibleView() {
        // Needs an adapter with at least one page; otherwise the vehicle already in the session
        // stays unchanged.
        if (viewPageAdapter != null) {
            if (viewPageAdapter.getCount() > 0) {
                int currentItem = viewPager.getCurrentItem();
                AppSession.veiculoProcessoAtivacao = viewPageAdapter.getCurrentVehicle(currentItem);
            }
        }
    }

    /**
     * Yes or no on the "ticket already active" dialogs: yes closes it and opens MapsActivity for a
     * new activation, no only closes it.
     */
    @Override
    public void simDialogNotification() {
        AppSession.dialogAtual.dismiss();
        startActivity(new Intent(act, MapsActivity.class));
    }

    @Override
    public void naoDialogNotification() {
        AppSession.dialogAtual.dismiss();
    }

    private void enviaTokenProServidor() {
        // Sends only when a token was stored under "token"; a null token skips the request, and
        // the "atualizadoNoServer" flag stays as it was.
        String tokenFb = SharedPreferencesUtil.getStringFromSharedPreferences("token", act);
        if (tokenFb != null) {
            AppSession.webServiceController.enviarTokenProServidor(this, act, tokenFb);
        }
    }

    public void showRateAppDialog() {
        // The rating prompt needs at least one vehicle with an active ticket. On BH a ticket whose
        // remaining time starts with '-' does not count. Example: on BH, one "S" vehicle with time
        // "-3" and one "N" vehicle gives no prompt.
        if (AppSession.vehicleList != null) {
            boolean temAlgumVeiculoAtivo = false;
            for (Vehicle v : AppSession.vehicleList) {
                if (v.getActive().equals("S")) {
                    boolean contaComoAtivo = true;
                    if (Util.isBhBuildFlavor() && v.getTicket().getTempoRestante().toString().charAt(0) == '-') {
                        contaComoAtivo = false;
                    }

                    if (contaComoAtivo) {
                        temAlgumVeiculoAtivo = contaComoAtivo;
                    }
                }
            }

            if (temAlgumVeiculoAtivo) {
                RateThisApp.showRateDialogIfNeeded(getContext());
            }
        }
    }

   /**
    * true hides the balance and pager and shows the direct-activation layout with the first
    * vehicle's plate, so vehicleList must be non-empty; false restores the balance and pager and
    * hides that layout.
    */
   public void controlHomeAtivarDireto(boolean getControl){
        if (getControl){

            frame_saldo.setVisibility(View.GONE);
            frame_ative_direto.setVisibility(View.VISIBLE);

            linear_viewPager.setVisibility(View.GONE);
            layout_placa_ativar_Direto.setVisibility(View.VISIBLE);
            btn_placa_tarifas.setVisibility(View.VISIBLE);
            btn_placa_tarifas.setText(AppSession.vehicleList.get(0).getVehiclePlate());

        }else {

            frame_saldo.setVisibility(View.VISIBLE);
            frame_ative_direto.setVisibility(View.GONE);

            linear_viewPager.setVisibility(View.VISIBLE);
            layout_placa_ativar_Direto.setVisibility(View.GONE);
            btn_placa_tarifas.setVisibility(View.GONE);;

        }

   }

}
