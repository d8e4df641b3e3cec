/*
 * Lets the user pick a parking tariff for the vehicle held in AppSession, activate a ticket with
 * it, and schedule alarms for the end of the parked time. In CET build flavors the tariff list is
 * requested only after a parking rule is chosen in the radio group; in other flavors onCreate
 * requests it at once for the chosen sub-sector. Requests go through CompraUtil and their replies
 * come back to retornoVolleyCallback or erroVolleyCallback, told apart by a MethodTagEnum
 * description. Each request shows a progress overlay that cancelProgress hides, or that a delayed
 * runnable dismisses if no reply comes. State is shared through static AppSession fields (tariff
 * list, current dialog, chosen rule, justification) and through the selected row index, while a
 * GoogleApiClient and locationHandler drive GPS checks through MapUtil.
 */
package com.br.renvavex.android.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Tax;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.logic.AlarmeUtil;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.logic.MapUtil;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.util.AppConstantsComuns;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.LogUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.util.enums.ModalidadePagamentoEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogFormasPagamento;
import com.br.renvavex.android.view.component.DialogRequestCallbackStatus;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.RowItem;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.Calendar;
import java.util.List;

/**
 * One instance serves as click, list-item, Play Services connection, yes/no dialog,
 * payment-result, request-callback and radio listener, and it registers itself for these roles in
 * onCreate and through the CompraUtil calls.
 */
public class TarifasDemoActivity extends AppCompatActivity implements  View.OnClickListener,
                                                                       AdapterView.OnItemClickListener,
                                                                       GoogleApiClient.ConnectionCallbacks,
                                                                       GoogleApiClient.OnConnectionFailedListener,
                                                                       DialogSimOuNao.NotificationDialog,
                                                                       DialogFormasPagamento.NotificacaoRetorno,
                                                                       RequestCallBack,
                                                                       RadioGroup.OnCheckedChangeListener {

    //region Constantes
    public static final   String SETOR_OU_SUBSETOR_NAO_CAPTURADO = "";
    private static final String PAGAMENTO_MASTERPASS             = "1";
    //endregion

    //region AdaptadorGPS
    /** Classe de acesso GPS */
    public           GoogleApiClient googleApiClient;
    /** Handler de Verificação do Status do GPS */
    private          Handler         locationHandler;
    //endregion

    //region LinearLayout
    /** ListView que contém as Tarifas */
    private ListView           listTarifas;
    /** LinearLayout que contém a ListView */
    private LinearLayout       layoutLista;
    /** LinearLayout que contém o bota "Escolher no Mapa" */
    private LinearLayout       layoutBotoes;
    /** Layout Regras de Estacionamento CET ( regra geral,área especial, caminhão, serviços médicos) */
    private LinearLayout       layoutRegrasCET;
    //endregion

    //region Objetos
    /** Instância do progressDialog que será exibido. */
    private TransparentProgressDialog transparentProgressDialog;
    /** Linhas da ListView de Tarifas */
    private List<RowItem>        listRow;
    //endregion

    //region Botão
    /** Botão que abre o GoogleMaps */
    private Button             botaoMapa;
    /** Botão que ativa o Ticket quando selecionado algum item da listView de Tarifas */
    private Button             botaoAtivar;
    /** Botão senas exibido para CET */
    private Button             botaoTarifaManual;
    //endregion

    //region TextView
    /** TextView Informativo */
    private TextView             textoInformativo;
    /** TextView Mensagem quando Subsetor selecionado é vazio */
    private TextView             mensagemSubsetorVazio;
    /** TextView Placa do Veículo */
    private TextView             placa;
    /*TextView texto tarifa selecionada*/
    private TextView textTarifa;
    //endregion

    //regian Handlers
    /** Handler.Runnable de abrir Dialog Progress */
    private Handler                    handler;
    /** Handler.Runnable de ocultar Dialog Progress */
    private Runnable                   runnable;
    //endregion

    //region EditText
    /** EditText para digitar a justificativa de emissão sem compra */
    private EditText editTextJustificativa;
    //endregion

    //region Variaveis
    /** Variável que informa a posição da tarifa selecionada */
    private int                posicaoListaTarifas = -1;
    /** Objeto para pegar o horário de acionamento */
    private Calendar           calendar;
    /** RadioGroup Botoes Regra de Estacionamento em Área Especial */
    private RadioGroup         radioGroup;
    //endregion

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarifas_demo);

        locationHandler = new Handler();
        // shouldShowDialog is a static MapUtil flag: true on a fresh start and false on
        // recreation, until onRestoreInstanceState puts back the value saved in
        // onSaveInstanceState.
        MapUtil.shouldShowDialog = (savedInstanceState == null);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        this.listTarifas = this.findViewById(R.id.listViewTarifas);
        this.placa = this.findViewById(R.id.textViewPlaca);
        this.layoutLista = this.findViewById(R.id.layoutLista);
        this.textoInformativo = this.findViewById(R.id.textoInformativo);
        this.mensagemSubsetorVazio = this.findViewById(R.id.mensagemSubsetorVazio);
        this.botaoMapa = this.findViewById(R.id.btn_ativacao_mapa);
        this.layoutBotoes = this.findViewById(R.id.layoutBotoesTarifasDemo);
        this.layoutRegrasCET = this.findViewById(R.id.layoutRegrasCET);
        this.botaoTarifaManual = this.findViewById(R.id.btn_ativacao_tarifas);
        this.editTextJustificativa = (EditText) this.findViewById(R.id.edt_text_justificativa);

        this.botaoMapa.setOnClickListener(this);
        this.botaoTarifaManual.setOnClickListener(this);

        this.botaoAtivar = this.findViewById(R.id.botaoAtivar);
        this.botaoAtivar.setOnClickListener(this);

        this.radioGroup = findViewById(R.id.radioGroup);
        // The selection is cleared before the listener is attached, so this clear does not reach
        // onCheckedChanged and start a tariff request.
        this.radioGroup.clearCheck();
        this.radioGroup.setOnCheckedChangeListener(this);

        this.listTarifas.setOnItemClickListener(this);

        // AppSession.veiculoProcessoAtivacao must be set before this activity starts, because it
        // is dereferenced here and again below.
        this.placa.setText(AppSession.veiculoProcessoAtivacao.getVehiclePlate());

        this.textTarifa = findViewById(R.id.textoInformativoRegra);

        this.handler = new Handler();

        this.transparentProgressDialog = new TransparentProgressDialog(this);
        // Shared timeout for both showProgress variants: it hides the overlay only if it is still
        // showing, so a reply that already called cancelProgress leaves nothing to do.
        this.runnable = new Runnable() {
            @Override
            public void run() {
                if (TarifasDemoActivity.this.transparentProgressDialog.isShowing()) {
                    TarifasDemoActivity.this.transparentProgressDialog.dismiss();
                }
            }
        };

        this.calendar = Calendar.getInstance();
        // Registered for the activity's lifetime; onDestroy unregisters it.
        AlarmeUtil.registrarReceiver(this);

        // In CET flavors nothing is requested here, and the list appears only after a rule is
        // picked in onCheckedChanged.
        if (Util.isAnyCETBuildFlavor()) {
            layoutRegrasCET.setVisibility(View.VISIBLE);
        } else {
            layoutRegrasCET.setVisibility(View.GONE);
            // Resets the chosen sector code to the not-captured constant, since this flow works by
            // sub-sector.
            AppSession.codSetorEscolhido = SETOR_OU_SUBSETOR_NAO_CAPTURADO;

            // With an empty plate no request is made, and the list layout stays as the layout file
            // defines it.
            if (!AppSession.veiculoProcessoAtivacao.getVehiclePlate().equals("")) {
                if (NetworkUtility.hasInternetConnection(this)) {
                    showProgress();
                    // The sub-sector code picks the tariffs; the reply is handled in the
                    // RECUPERAR_TARIFAS_VEICULO branch of retornoVolleyCallback, which also
                    // cancels the 90 s overlay.
                    CompraUtil.recuperarTarifas(this, this, AppSession.subSetorEscolhido.getCodSubSetor());
                } else {
                    CompraUtil.emitirErroConexão(this);
                }
            }
        }

        // The client is only built here, and the GPS checks in MapUtil receive it; onStop
        // disconnects it when connected, and onConnectionSuspended reconnects it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    //endregion

    //region onResume
    @Override
    public void onResume() {
        super.onResume();
        // With no logged user in the static session, the splash screen is started instead of the
        // GPS checks, and this activity is not finished.
        if (AppSession.loggedUser == null) {
            startActivity(new Intent(this, SplashActivity.class));
        } else if (MapUtil.checkPermissionAndRequest(this)) {
            MapUtil.verifyGpsStatus(googleApiClient, locationHandler, this);
        }
    }
    //endregion

    //region onDestroy
    @Override
    protected void onDestroy(){
        // Pairs with registrarReceiver in onCreate, so the receiver lives exactly as long as the
        // activity.
        AlarmeUtil.unregisterReceiver(this);
        super.onDestroy();
    }
    //endregion

    // region OnItemClickLIstner
    @Override
    public void onItemClick(AdapterView<?> arg0, View clickedView, int position, long arg3) {
        // Any value >= 0 here passes the activation validators; -1 means no row is chosen.
        posicaoListaTarifas = position;
        // The row position indexes AppSession.taxList directly, so the adapter rows must be in the
        // same order as that list.
        AppSession.qtdCadSelecionado = AppSession.taxList.get(posicaoListaTarifas).getQtdCad();
        // Only the colour changes: the button stays clickable at all times, and the validators in
        // onClick block activation without a selection.
        botaoAtivar.setBackgroundColor(getResources().getColor(R.color.cor_primaria));
        //Gera o alerta caso o usuário não possua conexão com a Internet
        if (Util.isAnyCETBuildFlavor() && !NetworkUtility.hasInternetConnection(this)) {
            CompraUtil.emitirErroConexão(this);
        }
    }
    // endregion

    //region showProgress
    private void showProgress() {
        this.transparentProgressDialog.show();
        // 1000 * 90 = 90 000 ms: the overlay is force-dismissed after 90 seconds if no reply
        // arrives.
        this.handler.postDelayed(this.runnable, 1000 * 90);
    }

    /**
     * Short variant, with a 1000 ms timeout, used after the cancellation alert is acknowledged.
     */
    private void showProgress1Segundo() {
        transparentProgressDialog.show();
        handler.postDelayed(runnable, 1000);
    }
    //endregion

    //region simDialogNotification/naoDialogNotification
    @Override
    public void simDialogNotification() {
        // Handles the "yes" answer of a confirmation dialog stored in AppSession.dialogAtual.
        try {
            AppSession.dialogAtual.dismiss();
            // A user-flavor account whose integer balance is "0" is sent to the payment options
            // instead of activating.
            if (AppSession.loggedUser.getSaldoInteiro().equals("0") && Util.isUserCETBuildFlavor()) {
                String valorTarifa = String.valueOf(AppSession.valorCAD);
                AppSession.flagVeioDeTarifas = true;
                // The fragment is shown only if it exists and is not already added, so a second
                // tap does not add the same fragment twice.
                if (AppSession.dialogFormasPagamento != null && !AppSession.dialogFormasPagamento.isAdded()) {
                    AppSession.dialogFormasPagamento.show(getSupportFragmentManager(), "");
                }
            } else {
                if (NetworkUtility.hasInternetConnection(this)) {

                    // A null result means no device identifier could be captured, so an error
                    // dialog offers another way to get one.
                    String idParaAtivacao = UserDeviceIdUtil.getIMEIorUniqueID(this);
                    if (idParaAtivacao == null) {
                        final DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog_erro),
                                                                                         getString(R.string.erro_nenhum_id_capturado));
                        dialogSimOuNao.setNotificationDialog(new DialogSimOuNao.NotificationDialog() {
                            @Override
                            public void simDialogNotification() {
                                // "Yes" on the error dialog tries to get an advertising identifier
                                // instead.
                                UserDeviceIdUtil.getAdvertisingInfo(dialogSimOuNao.getActivity(), getSupportFragmentManager());
                                dialogSimOuNao.dismiss();
                            }

                            @Override
                            public void naoDialogNotification() {
                                dialogSimOuNao.dismiss();
                            }
                        });
                        // Kept in AppSession.dialogAtual so later handlers, and
                        // onSaveInstanceState, can dismiss it.
                        AppSession.dialogAtual = dialogSimOuNao;
                        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
                    } else {
                        showProgress();
                        // The ticket is activated with the device identifier; the reply arrives in
                        // the ATIVAR_TIQUETE branch of retornoVolleyCallback.
                        CompraUtil.ativarTicketSemCompra(this, this, idParaAtivacao);
                    }
                } else {
                    CompraUtil.emitirErroConexão(this);
                }
            }
        } catch (Exception e) {
            // Any exception, for example from a null session field, is only logged, and the flow
            // then stops without a message to the user.
            LogUtil.e(this.getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void naoDialogNotification() {
        // "No" replaces the confirmation with a cancellation alert, and its OK button shows the
        // overlay for one second before closing.
        AppSession.dialogAtual.dismiss();
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_atencao),
                                                          getString(R.string.msg_ticket_cancelado),
                                                          new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  showProgress1Segundo();
                                                                  AppSession.dialogAtual.dismiss();
                                                              }
                                                          });
        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
    }
    //endregion

    //region onClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The success alert built in retornoVolleyCallback takes this activity as its click
            // listener, so its OK button ends up here and closes the screen.
            case R.id.dialogBotaoOk:
                AppSession.dialogAtual.dismiss();
                finish();
                break;
            case R.id.botaoAtivar:
                if (Util.isCETEmpresaBuildFlavor()) {
                    // The company flavor copies the justification into the session first, because
                    // validaBotaoAtivarEmpresa reads it from there.
                    AppSession.justificativaAtivacao = editTextJustificativa.getText().toString();
                    //Valida o botão ativar de acordo com a seleção do usuário
                    if (validaBotaoAtivarEmpresa()) {
                        confirmarAtivacao();
                    }
                } else {
                    //Valida o botão ativar de acordo com a seleção do usuário
                    if (validaBotaoAtivarUsuarioFinal()) {
                        confirmarAtivacao();
                    }
                }
                break;
            default:
                break;
        }
    }
    //endregion

    //region RetornoVolleyCallback
    @Override
    public void retornoVolleyCallback(final String identificador,
                                      final String response) {

        // Replies are matched case-insensitively on the tag description; an unknown tag is ignored
        // and leaves the overlay to its timeout.
        if (identificador.equalsIgnoreCase(MethodTagEnum.ATIVAR_TIQUETE.getDescription())) {
            //Parsea o JSON recebido do WS ativarTiquete
            Ticket tiqueteAtivado = JSONParser.ativarTiquete(response);

            //Exibe o alerta informativo ao usuário
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket)
                    , getString(R.string.text_message_ticket_ativado)
                    , this);

            // The overlay is cancelled before the alert is shown, so the pending 90 s runnable
            // cannot fire later.
            cancelProgress();
            AppSession.dialogAtual.show(getSupportFragmentManager(), "");

            //Gera alarmes informativos sobre o fim do tempo estacionado
            if (tiqueteAtivado != null) {

                // The 20-minute warning needs more than 20 minutes of time: a ticket of 30 gets
                // alarms at 20, 5 and 0 (if enabled), while one of 20 gets only 5 and 0.
                if (Integer.valueOf(tiqueteAtivado.getTime()) > 20) {
                    if (AppSession.avisarCom20Min) {
                        AlarmeUtil.ativarAlarme(this, calendar, tiqueteAtivado, 20);
                    }
                }
                if (AppSession.avisarCom5Min) {
                    AlarmeUtil.ativarAlarme(this, calendar, tiqueteAtivado, 5);
                }

                // The alarm for the end of the time is scheduled whatever the warning preferences
                // are.
                AlarmeUtil.ativarAlarme(this, calendar, tiqueteAtivado, 0);
            }
        } else if (identificador.equalsIgnoreCase(MethodTagEnum.RECUPERAR_TARIFAS_VEICULO.getDescription())) {
            //Parseia o JSON recebido do WS recuperarTarifas
            JSONParser.recuperarTarifasDeVeiculo(response);

            //Atualiza a Adapter da ListView de Tarifas
            listRow = CompraUtil.setAdapter(this, listTarifas);

            //Uma vez que a listView foi completamente atualizada o botão de ativar deve estar inativo.
            posicaoListaTarifas = -1;

            //Exibe a listView de Tarifas
            layoutLista.setVisibility(View.VISIBLE);
            cancelProgress();
            // Runs after the list is visible and the overlay is gone, so any dialog it shows
            // appears over the finished screen.
            CompraUtil.verificarExibeDialogHorario(this);
        }
    }
    //endregion

    //region cancelProgress
    private void cancelProgress() {
        // Removing the runnable stops a stale timeout from dismissing a later overlay; the call is
        // harmless when nothing is pending.
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing())
            transparentProgressDialog.dismiss();
    }
    //endregion

    //region ErroVolleyCallback
    @Override
    public void erroVolleyCallback(String identificador,
                                   String response) {
        cancelProgress();
        // The alert shows the server's response text as its message, and a null listener leaves
        // the dialog's own default handling.
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket),
                                                          response,
                                                          null);
        // commitAllowingStateLoss lets the alert be added even when the reply arrives after the
        // state has been saved, where show() would throw.
        getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
    }
    //endregion

    //region CheckChanged
    @Override
    public void onCheckedChanged(RadioGroup radioGroup,
                                 int idCheck) {

        // In the company flavor the justification field appears the first time any rule is chosen.
        if (editTextJustificativa.getVisibility() != View.VISIBLE && Util.isCETEmpresaBuildFlavor()) {
            editTextJustificativa.setVisibility(View.VISIBLE);
        }

        // Rule codes: general rule "1", truck "2", and any other checked id "3".
        if (idCheck == R.id.radioRegraGeral) {
            AppSession.regraCETAreaSelecionada = "1";
        } else if (idCheck == R.id.radioRegraCaminhao) {
            AppSession.regraCETAreaSelecionada = "2";
        } else { //Serviços Médicos
            AppSession.regraCETAreaSelecionada = "3";
        }

        if (NetworkUtility.hasInternetConnection(this)) {
            showProgress();
            // In CET flavors the rule code goes in the parameter that other flavors fill with the
            // sub-sector code.
            CompraUtil.recuperarTarifas(this, this, AppSession.regraCETAreaSelecionada);
        } else {
            CompraUtil.emitirErroConexão(this);
        }

        // The label is updated even when no request could be sent.
        setTaxTextbyID(idCheck);
    }

    /**
     * Método responsável por alterar o texto de acordo com o botão selecionado da área especial
     */
    private void setTaxTextbyID(int idCheck) {
        switch (idCheck){
            case R.id.radioRegraGeral:
                textTarifa.setText(R.string.textViewMensagemTarifaGeral);
                break;
            case R.id.radioRegraCaminhao:
                textTarifa.setText(R.string.textViewMensagemTarifaCaminhao);
                break;
            default:
                textTarifa.setText(R.string.textViewMensagemTarifaEspecial);
                break;
        }
    }
    //endregion

    //region onCreateOptionsMenu(Menu menu)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Only CET flavors inflate the menu; returning true in other flavors still offers an empty
        // menu.
        if (Util.isAnyCETBuildFlavor()) {
            inflater.inflate(R.menu.menu_como_funciona_estacionamento, menu);
        }

        return true;
    }
    //endregion

    //region onOptionsItemSelected(MenuItem item)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.itemComoFunciona) {
            startActivity(new Intent(this, ComoFuncionaActivity.class));
        }

        // Every item is reported as handled, whether or not it matched.
        return true;
    }
    //endregion

    //region onSaveInstanceState
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Saved under "dialog" and read back in onRestoreInstanceState, where a missing key gives
        // true.
        outState.putBoolean("dialog", MapUtil.shouldShowDialog);

        // The overlay and the current dialog are closed before the activity goes away, so none is
        // left attached to a dead window.
        cancelProgress();

        if (AppSession.dialogAtual != null) {
            AppSession.dialogAtual.dismiss();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MapUtil.shouldShowDialog = savedInstanceState.getBoolean("dialog", true);
    }
    //endregion

    //region validaBotaoAtivarUsuarioFinal
    /**
     * Método resposável por verificar se uma Tarifa foi selecionada, exibindo um alerta caso contrário
     * @return boolean
     */
    private boolean validaBotaoAtivarUsuarioFinal(){
        if(this.posicaoListaTarifas >= 0){
            return true;
        } else {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket),
                                                              getString(R.string.mensagemEscolherTarifa),
                                                              null);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "");
        }
        return false;
    }

    private boolean validaBotaoAtivarEmpresa(){
        if(this.posicaoListaTarifas >= 0){
            // Any non-empty text passes, including text that is only spaces.
            if(AppSession.justificativaAtivacao.length() != 0 ){
                return true;
            }else{
                AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket),
                        getString(R.string.mensagemInserirJustificativa),
                        null);
                AppSession.dialogAtual.show(getSupportFragmentManager(), "");
            }
        } else {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_title_dialog_ativar_ticket),
                                                              getString(R.string.mensagemEscolherTarifa),
                                                              null);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "");
        }
        return false;
    }

    //endregion

    //region confirmarAtivacao
    /**
     * Método resposável por confirmar a ativação com a Tarifa selecionada
     */
    private void confirmarAtivacao(){
        // The index is safe here because both validators require posicaoListaTarifas >= 0 before
        // this is called.
        Tax taxaSelecionada = AppSession.taxList.get(this.posicaoListaTarifas);
        if (NetworkUtility.hasInternetConnection(this)) {

            // CET flavors use a separate confirmation flow in CompraUtil; both pass this activity,
            // which receives the yes/no answer and the request replies.
            if (Util.isAnyCETBuildFlavor()) {
                CompraUtil.confirmarAtivacaoCET(taxaSelecionada, this, this);
            } else {
                CompraUtil.confirmarAtivacao(taxaSelecionada, this, this);
            }
        } else {
            CompraUtil.emitirErroConexão(this);
        }
    }
    //endregion

    //region GPS
    @Override
    protected void onStop() {

        // Stopping ends everything tied to the visible screen: the overlay and its timeout, the
        // Play Services connection, and the GPS polling.
        cancelProgress();

        if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
            this.googleApiClient.disconnect();
        }
        // Interrompe as threads de verificação do status do GPS.
        this.locationHandler.removeCallbacksAndMessages(null);

        super.onStop();
    }

    @Override
    public void onConnected(Bundle connectionHint) { }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected at once.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Only failures with a resolution start one, and its outcome returns to onActivityResult
        // under REQUEST_PLAY_SERVICES_ERROR; if the resolution cannot be sent, nothing further
        // happens.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, AppConstantsComuns.REQUEST_PLAY_SERVICES_ERROR);
            } catch (IntentSender.SendIntentException e) { }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String imei = null;
        // Phone-state permission: grant or deny, the device identifier is stored, and an
        // advertising identifier is fetched when none can be used.
        if (requestCode == AppConstantsComuns.REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // From Android 10 the device ID is refused to ordinary apps with a
                // SecurityException; imei then stays null.
                try {
                    imei = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                }
                // The advertising identifier is fetched only when there is no device ID and none
                // is stored yet.
                if (imei == null && SharedPreferencesUtil.getStringFromSharedPreferences("advertisingID",this) == null) {
                    UserDeviceIdUtil.getAdvertisingInfo(this, getSupportFragmentManager());
                }
            } else {
                if (SharedPreferencesUtil.getStringFromSharedPreferences("advertisingID",this) == null) {
                    UserDeviceIdUtil.getAdvertisingInfo(this, getSupportFragmentManager());
                }
            }
            // imei is stored even when it is null, as it is after a denial.
            SharedPreferencesUtil.setStringOnSharedPreferences("imeiAparelho",imei,this);
        } else {
            // Any other request code is treated as the location permission; an empty result, as
            // from a cancelled request, counts as granted.
            boolean permissaoConcedida = (permissions.length <= 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (!permissaoConcedida) {
                // After a denial, MapUtil is told not to show its GPS dialog again.
                MapUtil.shouldShowDialog = false;
            } else {
                MapUtil.verifyGpsStatus(googleApiClient, locationHandler, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Once Play Services is fixed, the GPS check is run again.
        if (requestCode == AppConstantsComuns.REQUEST_PLAY_SERVICES_ERROR && resultCode == RESULT_OK) {
            MapUtil.verifyGpsStatus(googleApiClient, locationHandler, this);
        } else if (requestCode == AppConstantsComuns.REQUEST_CHECK_GPS && resultCode == RESULT_OK) {
            // GPS turned on by the user: the last position is read, the MapUtil retry counter is
            // reset to 0, and the pending GPS checks are dropped.
            MapUtil.getLastPosition(googleApiClient, locationHandler);
            MapUtil.attempts = 0;
            locationHandler.removeCallbacksAndMessages(null);
        }

    }
    //endregion

    @Override
    public void retornoStatusPagamento(String msg, boolean sucesso, ModalidadePagamentoEnum modalidadePagamento) {
        // Whatever the outcome, closing the status dialog finishes this activity.
        AppSession.dialogAtual = DialogRequestCallbackStatus.newInstance(sucesso,
                                                                         msg,
                                                                         new View.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(View v) {
                                                                                 finish();
                                                                             }
                                                                         });

        // Uses commitAllowingStateLoss for the same reason as erroVolleyCallback, since the
        // payment result may arrive after the state has been saved.
        getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
    }
}
