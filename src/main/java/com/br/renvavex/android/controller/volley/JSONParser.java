/*
 * Turns server JSON responses into the app's model objects, mostly writing them into static fields
 * of AppSession and sometimes also returning them to the caller. Most parsers read keys with
 * org.json getters, which throw JSONException when a key is missing, and catch it, so whatever was
 * stored before the failing key stays in place. login fills the session user, the app-control
 * flags and the banner settings; the home and ticket-activation parsers then dereference
 * AppSession.loggedUser, so login must have run first. Checks on the Util build flavor decide
 * which extra keys are required.
 */
package com.br.renvavex.android.controller.volley;

import android.content.Context;

import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.basics.Compra;
import com.br.renvavex.android.basics.ControleUtilizacaoApp;
import com.br.renvavex.android.basics.GrupoHistoricoAtivacao;
import com.br.renvavex.android.basics.GrupoHistoricoCompra;
import com.br.renvavex.android.basics.Irregularity;
import com.br.renvavex.android.basics.ModalidadePagamento;
import com.br.renvavex.android.basics.Notificacoes.CentralNotificacoes;
import com.br.renvavex.android.basics.Sensor;
import com.br.renvavex.android.basics.Setor;
import com.br.renvavex.android.basics.SubSetor;
import com.br.renvavex.android.basics.Tax;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.basics.User;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.basics.dao.AtivacaoEntreHorarios;
import com.br.renvavex.android.util.AppConstantsComuns;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.LogUtil;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Log tag passed to LogUtil.e by the parsers that log their JSONException; the ones that call
     * printStackTrace do not use it.
     */
    private static final String TAG = "ParserJsonWS";
    
    /**
     * Static Gson slot shared by several parsers; each one that uses it assigns a fresh Gson
     * first, so no configuration carries over between calls.
     */
    private static Gson mGson;

    public JSONParser() {
    }

    public void session(String jsonSession) {
    }

    // ##########################################################################
    // Configuração Inicial
    // ##########################################################################

    public static void login(String response, Context context) {

        mGson = new Gson();

        User user = new User();

        try {
            // ControleApp is the first key read, so if it is missing the exception is thrown
            // before any session field has changed.
            JSONObject ConfiguracaoApp = new JSONObject(response).getJSONObject("ControleApp");
            // The version string is split on '#' and the pieces are passed unchanged to
            // shouldSuggestAppUpdate.
            String[] versaoApp = ConfiguracaoApp.getString("versaoApp").split("#");
            // Compared case-sensitively with "S" below, so "s", "N" or any other text sets the
            // flag to false.
            String atualizaDados = new JSONObject(response).getJSONObject("ControleApp").getString("atualizaDados");
            // getDouble also accepts a numeric string such as "10.5"; a non-numeric value throws
            // here, before any session field has been written.
            AppSession.valorCAD = new JSONObject(response).getJSONObject("ControleApp").getJSONObject("ComprarCredito").getDouble("ValorMinimoCompra");
            AppSession.horaAutenticacao = new JSONObject(response).getJSONObject("ControleApp").getString("horaAutenticacao");
            AppSession.msgControleServico = new JSONObject(response).getJSONObject("ControleApp").getString("msgControleServico");

            // Reset runs before the new flags are set, so flags from an earlier login cannot
            // survive into this one.
            AppSession.controleUtilizacaoApp.reset();
            AppSession.controleUtilizacaoApp.setAtualizaDados(atualizaDados.equals("S"));
            AppSession.controleUtilizacaoApp.setAppDesatualizado(ControleUtilizacaoApp.shouldSuggestAppUpdate(versaoApp));
            // msgVersaoApp is read only when the app is judged outdated, so the server may leave
            // it out otherwise.
            if(AppSession.controleUtilizacaoApp.isAppDesatualizado()) {
                AppSession.controleUtilizacaoApp.setMsgVersaoApp(new JSONObject(response).getJSONObject("ControleApp").getString("msgVersaoApp"));
            }

            // Replaces the whole logged user with the object Gson builds from Usuario; the later
            // parsers that update the balance and profile work on this instance.
            AppSession.loggedUser = mGson.fromJson(new JSONObject(response).getJSONObject("Usuario").toString(), User.class);

            // A missing BannerApp throws only after the control flags and the user have been
            // stored, so a login without a banner still leaves those set.
            JSONObject banner = new JSONObject(response).getJSONObject("BannerApp");
            if(banner != null){
                // All five banner keys are read before anything is saved, so if one is missing
                // neither the preference nor AppSession.bannerApp changes.
                String exibeBanner = banner.getString("ExibirBanner");
                String resetBanner = banner.getString("ResetBanner");
                String imgBotaoAcao = banner.getString("ImgBotaoAcao");
                String imgBanner = banner.getString("urlExibicao");
                String linkBanner = banner.getString("linkBotaoAcao");

                // Decides whether the banner is shown next time, using the server's display and
                // reset flags and any value already saved on the device.
                setSharedPreferencesExibicaoDoBannerDivulgacao(context, resetBanner, exibeBanner);

                // The image and link are stored even when the banner is turned off, so they
                // reflect the latest response.
                AppSession.bannerApp.setUrlImagemBotaoAcao(imgBotaoAcao);
                AppSession.bannerApp.setLinkBotaoAcao(linkBanner);
                AppSession.bannerApp.setUrlExibicao(imgBanner);
            }

        } catch (JSONException e) {
            // The failure is only logged and the method returns normally, so the caller cannot
            // tell a partial login from a complete one.
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }
    }

    public static void listaBandeiras(String response) {

        // The list is built locally and published only after the loop, so a bad entry keeps the
        // previous AppSession.listaBandeirasCartoes.
        List<Card> listaBandeiras = new ArrayList<Card>();

        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("ListaBandeiras");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Card bandeira = new Card();

                // Each entry must have all three keys; one missing key ends the parse and discards
                // every entry read so far.
                bandeira.setCodBandeira(jsonObject.getString("codBandeira"));
                bandeira.setDescBandeira(jsonObject.getString("descBandeira"));
                bandeira.setUrlImagem(jsonObject.getString("urlImagem"));

                listaBandeiras.add(bandeira);

            }
            AppSession.listaBandeirasCartoes = listaBandeiras;
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

    }

    public static void cadastraCartao(String response) {
        mGson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONObject respostaSolicitacao = jsonObject.getJSONObject("RespostaSolicitacao");

            // On a failed request the saved card stays as it was; UltimoCartaoCredito is required
            // only when erro is false.
            if (!respostaSolicitacao.getBoolean("erro")) {
                AppSession.cadastroCartao.setMascaraCartao(jsonObject.getJSONObject("UltimoCartaoCredito").getString("mascaraCartao"));
                AppSession.cadastroCartao.setCodUltimoCartao(jsonObject.getJSONObject("UltimoCartaoCredito").getString("codUltimoCartao"));
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }
    }

    /**
     * Returns the server's msgUsuario, or "" if any required key is missing.
     */
    public static String editarDadosUsuario(String response) {
        String msgRetorno = "";
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONObject respostaSolicitacao = jsonObject.getJSONObject("RespostaSolicitacao");
            // Usuario must be present even when no user is logged in, or parsing stops and "" is
            // returned.
            JSONObject usuario = jsonObject.getJSONObject("Usuario");

            // Updates the existing user in place instead of replacing it, so fields not in this
            // response keep their values from login.
            if(AppSession.loggedUser != null){
                AppSession.loggedUser.setCelPhoneNumber(usuario.getString("celPhoneNumber"));
                AppSession.loggedUser.setName(usuario.getString("name"));
                AppSession.loggedUser.setEmail(usuario.getString("email"));
                AppSession.loggedUser.setCgccpf(usuario.getString("cgccpf"));
                // The status fields use getInt, which also accepts numeric strings; a failure here
                // leaves the earlier setters applied and returns "" because msgUsuario is read
                // last.
                AppSession.loggedUser.setCelPhoneNumberStatus(usuario.getInt("celPhoneNumberStatus"));
                AppSession.loggedUser.setCgccpfStatus(usuario.getInt("cgccpfStatus"));
                AppSession.loggedUser.setEmailStatus(usuario.getInt("emailStatus"));
            }

            msgRetorno = respostaSolicitacao.getString("msgUsuario");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgRetorno;
    }

    /**
     * Extracts only RespostaSolicitacao.msgUsuario; a response without either key gives "".
     */
    public static String retornaMsgUsuario(String response) {
        String msgRetorno = "";
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONObject respostaSolicitacao = jsonObject.getJSONObject("RespostaSolicitacao");

            msgRetorno = respostaSolicitacao.getString("msgUsuario");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgRetorno;
    }

    /*
    * Tela Multas
    * */
    public static void recuperarAvisoIrregularidade(String response) {
        // Created outside the try so the finally block can always publish it.
        List<Irregularity> irregularityList = new ArrayList<Irregularity>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("AvisoIrregularidade");


            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject objectIrregularity = jsonArray.getJSONObject(i);

                Irregularity irregularity = new Irregularity();

                // All eight Irr keys are required for every entry; the first one missing ends the
                // loop.
                irregularity.setDateIrregularity(objectIrregularity.getString("IrrDataIn"));
                irregularity.setIrregularityId(objectIrregularity.getString("IrrID"));
                irregularity.setIrregularityNumber(objectIrregularity.getString("IrrNumero"));
                irregularity.setIrregularityValue(objectIrregularity.getString("IrrValorReg"));
                irregularity.setMaturityDate(objectIrregularity.getString("IrrVencimento"));
                irregularity.setVehiclePlate(objectIrregularity.getString("IrrPlaca"));
                irregularity.setVehicleType(objectIrregularity.getString("IrrTipoVeic"));
                irregularity.setIrrCodCartaoReg(objectIrregularity.getString("IrrCodCartaoReg"));

                irregularityList.add(irregularity);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        } finally {
            // Runs even after a failure: if the third entry lacks IrrPlaca, the session gets the
            // first two, and a response that cannot be parsed at all leaves an empty list.
            AppSession.irregularityList = irregularityList;
        }

    }
    /*------------------------------------------------*/

    // ##########################################################################
    // Historico
    // ##########################################################################
    public static List<GrupoHistoricoAtivacao> getListaGrupoHistorico(String response){

        // Never returns null; a response that fails at the top level yields an empty list.
        List<GrupoHistoricoAtivacao> grupoHistoricoAtivacoes =  new ArrayList<>();
        try{
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("HistoricoAtivacao");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObjectGrupoHistorico = jsonArray.getJSONObject(i);

                    GrupoHistoricoAtivacao grupoHistoricoAtivacao = new GrupoHistoricoAtivacao();

                    // Each month group needs mesUtilizado, linkExtrato and its own tiquete array.
                    grupoHistoricoAtivacao.setMes(jsonObjectGrupoHistorico.getString("mesUtilizado"));
                    grupoHistoricoAtivacao.setLinkExtrato(jsonObjectGrupoHistorico.getString("linkExtrato"));

                    JSONArray listaHistoricos = jsonObjectGrupoHistorico.getJSONArray("tiquete");

                    List<Ticket> historicoAtivacoes_itens = new ArrayList<>();

                    for (int j = 0; j < listaHistoricos.length(); j++) {
                        JSONObject objectHistorico = listaHistoricos.getJSONObject(j);

                        Ticket historicoAtivacao_item = new Ticket();

                        historicoAtivacao_item.setCodMovimentoWAP(objectHistorico.getString("CodMovimentoWAP"));
                        historicoAtivacao_item.setDateHourStart(objectHistorico.getString("DataRegistro"));
                        historicoAtivacao_item.setNumeroSerieGerado(objectHistorico.getString("NumSerieGerado"));
                        historicoAtivacao_item.setVehiclePlate(objectHistorico.getString("Placa"));
                        historicoAtivacao_item.setTime(objectHistorico.getString("Tempo"));
                        historicoAtivacao_item.setType(objectHistorico.getString("Tipo"));

                        // CET flavors must send two extra keys per ticket; other flavors get empty
                        // strings so these fields are never left unset.
                        if(Util.isAnyCETBuildFlavor()){

                            historicoAtivacao_item.setDataAtivacaoCET(objectHistorico.getString("DataHoraAtivacaoCET"));
                            historicoAtivacao_item.setMensagemSituacaoCAD(objectHistorico.getString("MsgSituacaoCad"));

                            // The Salvador check sits inside the CET branch, so the subsector keys
                            // are read only when both flavor checks pass.
                            if (Util.isSalvadorBuildFlavor()){
                                historicoAtivacao_item.setCodSubSetor(objectHistorico.getString("CodSubSetor"));
                                historicoAtivacao_item.setDescSubSetor(objectHistorico.getString("DescSubSetor"));
                            }

                        } else {
                            historicoAtivacao_item.setDataAtivacaoCET("");
                            historicoAtivacao_item.setMensagemSituacaoCAD("");
                        }

                        // These four keys are required on every flavor.
                        historicoAtivacao_item.setQdtCad(objectHistorico.getString("QtdCad"));
                        historicoAtivacao_item.setValue(objectHistorico.getString("Valor"));
						historicoAtivacao_item.setValidade(objectHistorico.getString("Validade"));
                        historicoAtivacao_item.setCodAutenticacao(objectHistorico.getString("CodAutenticacao"));

                        historicoAtivacoes_itens.add(historicoAtivacao_item);
                    }
                    grupoHistoricoAtivacao.setListHistorico(historicoAtivacoes_itens);
                    // A group is added only after all of its tickets parse, so on a failure the
                    // returned list holds just the complete groups before it.
                    grupoHistoricoAtivacoes.add(grupoHistoricoAtivacao);
                }
            }

        } catch (JSONException e){
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }
        return grupoHistoricoAtivacoes;
    }

    public static List<GrupoHistoricoCompra> getListaGrupoCompra(String response){

        List<GrupoHistoricoCompra> grupoHistoricoCompras =  new ArrayList<GrupoHistoricoCompra>();
        try{
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("HistoricoCompra");

            if (jsonArray != null) {

                // The length is read once, before the loop starts.
                for (int i = 0, tamanho_json = jsonArray.length(); i < tamanho_json; i++){
                    JSONObject jsonObjectGrupoCompras = jsonArray.getJSONObject(i);

                    GrupoHistoricoCompra grupoHistoricoCompra = new GrupoHistoricoCompra();

                    grupoHistoricoCompra.setMes(jsonObjectGrupoCompras.getString("mesUtilizado"));
                    grupoHistoricoCompra.setLinkExtrato(jsonObjectGrupoCompras.getString("linkExtrato"));

                    JSONArray jsonArrayCompras = jsonObjectGrupoCompras.getJSONArray("listaCompra");

                    List<Compra> compras = new ArrayList<>();

                    for (int j = 0, tamanho_comprasJson = jsonArrayCompras.length(); j < tamanho_comprasJson; j++) {
                        JSONObject objectCompra = jsonArrayCompras.getJSONObject(j);

                        Compra compra = new Compra();

                        // All ten purchase keys are required; a missing key abandons the current
                        // group and returns the groups finished before it.
                        compra.setCodAutenticacao(objectCompra.getString("CodAutenticacao"));
                        compra.setCodLancamento(objectCompra.getString( "CodLancamento"));
                        compra.setCodMovimento(objectCompra.getString("CodMovimento"));
                        compra.setDataHora(objectCompra.getString("DataHora"));
                        compra.setDescricao(objectCompra.getString("Descricao"));
                        compra.setJustificativa(objectCompra.getString("Justificativa"));
                        compra.setQtdCad(objectCompra.getString("QtdCad"));
                        compra.setValorTotal(objectCompra.getString("ValorTotal"));
                        compra.setTipoCompra(objectCompra.getString("TipoCompra"));
                        compra.setStatus(objectCompra.getString("Status"));

                        compras.add(compra);
                    }
                    grupoHistoricoCompra.setListCompras(compras);
                    // As with the activation history, a group is added only once all its purchases
                    // are parsed.
                    grupoHistoricoCompras.add(grupoHistoricoCompra);
                }
            }

        } catch (JSONException e){
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

        return grupoHistoricoCompras;

    }

    public static List<Card> getListaCartoes(String response) {

        List<Card> cartoes = new ArrayList<>();

        try{
            JSONObject jsonObject = new JSONObject(response);

            // The brand comes from the key "bandeira", unlike listaBandeiras, which reads
            // descBandeira and codBandeira.
            JSONArray jsonArray = jsonObject.getJSONArray("ListaUltimosCartoes");

            if (jsonArray != null) {
                for (int i = 0, tamanho_json = jsonArray.length(); i < tamanho_json; i++){
                    JSONObject jsonObjectCartoes = jsonArray.getJSONObject(i);

                    Card cartao = new Card();

                    cartao.setDescBandeira(jsonObjectCartoes.getString("bandeira"));
                    cartao.setCodUltimoCartao(jsonObjectCartoes.getString("codUltimoCartao"));
                    cartao.setMascaraCartao(jsonObjectCartoes.getString("mascaraCartao"));

                    // On a missing key the cards parsed so far are returned, not an empty list.
                    cartoes.add(cartao);
                }
            }

        } catch (JSONException e){
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

        return cartoes;

    }


    public static void getFormasPagamento(String response) {

        List<ModalidadePagamento> modalidadesPagamento = new ArrayList<>();

        try{
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("FormasPagamento");

            if (jsonArray != null) {
                for (int i = 0, tamanho_json = jsonArray.length(); i < tamanho_json; i++){
                    JSONObject jsonObjectModalidade = jsonArray.getJSONObject(i);

                    // Gson maps each element directly, so ModalidadePagamento fields follow the
                    // server's key names without manual setters.
                    ModalidadePagamento modalidadePagamento = new Gson().fromJson(jsonObjectModalidade.toString(), ModalidadePagamento.class);

                    modalidadesPagamento.add(modalidadePagamento);
                }

                // Published only after every element is mapped, so a failure keeps the previous
                // payment methods.
                AppSession.modalidadesDePagamento = modalidadesPagamento;
            }

        } catch (JSONException e){
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }
    }


    // ##########################################################################
    // Home
    // ##########################################################################

    public static void recuperarEstadosPlacasHome(String response) {

        mGson = new Gson();

        List<Vehicle> vehicles = new ArrayList<Vehicle>();
        Vehicle vehicle;

        List<String> inicioOperacao = new ArrayList<String>();

        // Created on demand so the CET block below has an object to fill.
        if(AppSession.ativacaoEntreHorarios == null){
            AppSession.ativacaoEntreHorarios = new AtivacaoEntreHorarios();
        }

        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArrayVehicles = jsonObject.getJSONArray("MeusVeiculos");
            // Requires AppSession.loggedUser to be set by login; a null user throws
            // NullPointerException, which this catch does not handle.
            AppSession.loggedUser.setTotalBalance(jsonObject.getString("Saldo"));

            // Prefers the structured SaldoCliente block when it exists and is not JSON null.
            if (jsonObject.has("SaldoCliente") && !jsonObject.isNull("SaldoCliente")) {
                JSONObject jsonObjectSaldoCliente = jsonObject.getJSONObject("SaldoCliente");
                String saldoAtual = jsonObjectSaldoCliente.getString("Saldo");
                // A decimal comma is turned into a point for Float.valueOf: "12,50" becomes
                // "12.50" and then 12.5.
                saldoAtual = saldoAtual.replace(",", ".");
                AppSession.loggedUser.setSaldo(Float.valueOf(saldoAtual));
                // The display text swaps a point for a comma, so "12.50" is shown as "12,50".
                AppSession.loggedUser.setSaldoExibicao(jsonObjectSaldoCliente.getString("SaldoFormatado").replace(".", ","));
            } else {
                String saldo = jsonObject.getString("Saldo");
                // Takes the text before the first space, then swaps the comma and strips "R$":
                // "R$12,50" gives 12.5; text that still cannot be parsed throws
                // NumberFormatException, which reaches the caller.
                AppSession.loggedUser.setSaldo(Float.valueOf(saldo.split(" ")[0].replace(",",".").replace("R$","")));
                AppSession.loggedUser.setSaldoExibicao(saldo);
            }

            if(Util.isAnyCETBuildFlavor()) {
                // CET flavors require this block; without it the method stops before any vehicle
                // is parsed.
                JSONObject controleAtivacaoEntreHorarios = jsonObject.getJSONObject("ControleAtivacaoEntreHorarios");

                JSONArray jsonArrayInicioOperacao = controleAtivacaoEntreHorarios.getJSONArray("ListaInicioOperacao");

                AppSession.ativacaoEntreHorarios.setMensagemControleAntesHorario(controleAtivacaoEntreHorarios.getString("MsgControleAntesHorario"));
                AppSession.ativacaoEntreHorarios.setMsgControleHorario(controleAtivacaoEntreHorarios.getString("MsgControleHorario"));
                AppSession.ativacaoEntreHorarios.setStatusControle(controleAtivacaoEntreHorarios.getString("StatusControle"));

                // The operation start times are kept as the raw strings sent by the server.
                for(int i=0; i < jsonArrayInicioOperacao.length(); i++){
                    inicioOperacao.add(jsonArrayInicioOperacao.getString(i));
                }

                AppSession.ativacaoEntreHorarios.setListaInicioOperacao(inicioOperacao);
            }

            for (int i = 0; i < jsonArrayVehicles.length(); i++) {
                JSONObject jsonObjectVehicle = jsonArrayVehicles.getJSONObject(i);
                vehicle = new Vehicle();
                vehicle.setActive(jsonObjectVehicle.getString("Ativa"));
                vehicle.setVehiclePlate(jsonObjectVehicle.getString("Placa"));
                vehicle.setType(jsonObjectVehicle.getString("TipoVeiculo"));
                vehicle.setLastActivity(jsonObjectVehicle.getString("UltimaAtivacao"));

                // The BH flavor requires four more keys; parseInt on a non-numeric count throws
                // NumberFormatException, which is not caught here.
                if(Util.isBhBuildFlavor()){
                    vehicle.setNomePlaca(jsonObjectVehicle.getString("NomePlaca"));
                    vehicle.setMsgUsuario(jsonObjectVehicle.getString("MsgUsuario"));
                    vehicle.setTotalBonus(Integer.parseInt(jsonObjectVehicle.getString("TotalBonus")));
                    vehicle.setTotalRotativos(Integer.parseInt(jsonObjectVehicle.getString("TotalRotativos")));
                }

                // org.json returns the text "null" for a JSON null, so vehicles with no active
                // ticket skip this block and keep a null ticket.
                if (!jsonObjectVehicle.getString("TiqueteAtivo").equals("null")) {

                    JSONObject jsonObjectTicket = jsonObjectVehicle.getJSONObject("TiqueteAtivo");

                    Ticket ticket = new Ticket();

                    ticket.setCodMovimentoWAP(jsonObjectTicket.getString("CodMovimentoWAP"));
                    ticket.setVehiclePlate(jsonObjectTicket.getString("Placa"));
                    ticket.setDateHourStart(jsonObjectTicket.getString("DataRegistro"));
                    ticket.setNumeroSerieGerado(jsonObjectTicket.getString("NumSerieGerado"));
                    ticket.setTicketAtivo(jsonObjectTicket.getString("TicketAtivo"));
                    ticket.setTime(jsonObjectTicket.getString("Tempo"));
                    ticket.setSerie(jsonObjectTicket.getString("Serie"));
                    ticket.setQdtCad(jsonObjectTicket.getString("QtdCad"));
                    ticket.setCodAutenticacao(jsonObjectTicket.getString("CodAutenticacao"));

                    // On CET flavors the quantity read above is replaced by QtdCadAtivoPlaca;
                    // other flavors clear both it and the rule time to "".
                    if(Util.isAnyCETBuildFlavor()){
                        ticket.setTempoRegraCET(jsonObjectTicket.getString("TempoRegra"));
                        ticket.setQdtCad(jsonObjectTicket.getString("QtdCadAtivoPlaca"));
                        if(Util.isSalvadorBuildFlavor()){
                            ticket.setCodSubSetor(jsonObjectTicket.getString("CodSubSetor"));
                        }
                    } else {
                        ticket.setTempoRegraCET("");
                        ticket.setQdtCad("");
                    }

                    ticket.setVehicleType(jsonObjectTicket.getString("TipoVeiculo"));
                    // The server sends minutes and the ticket stores milliseconds: "15" becomes 15
                    // * 60 * 1000 = 900000.
                    ticket.setTempoRestante(Long.valueOf((jsonObjectTicket.getString("TempoRestante"))) * 60 * 1000);
                    vehicle.setTicket(ticket);
                }
                vehicles.add(vehicle);

                // When a session list exists, any vehicle with the same plate is removed before
                // this one is appended, so each plate appears at most once.
                if(AppSession.vehicleList != null){
                    if(AppSession.getVehicle(vehicle.getVehiclePlate()) != null){
                        AppSession.removeVehicle(vehicle.getVehiclePlate());
                        AppSession.vehicleList.add(vehicle);
                    } else {
                        AppSession.vehicleList.add(vehicle);
                    }
                }
            }
            // fim do for para vehicles

            AppSession.vehicleList = vehicles;

            mGson = new Gson();

            // Read after the vehicles are stored, so a missing CentralNotificacoes leaves the new
            // vehicles in the session but the previous notifications.
            JSONObject jsonObjectCentralNotificacoes = jsonObject.getJSONObject("CentralNotificacoes");

            AppSession.centralNotificacoes = mGson.fromJson(jsonObjectCentralNotificacoes.toString(), CentralNotificacoes.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void recuperarTarifasDeVeiculo(String response) {

        mGson = new Gson();

        List<Tax> taxList = new ArrayList<Tax>();

        Tax tax;

        try {
            JSONObject jsonObject = new JSONObject(response);

            if(Util.isAnyCETBuildFlavor()) {
                // CET flavors must send MsgControleHorario; it is read before the tariff list, so
                // without it no tariffs are parsed.
                AppSession.mensagemAtivarTicket = jsonObject.getString("MsgControleHorario");
            }

            JSONArray jsonArray = jsonObject.getJSONArray("ListaTarifas");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonTarifa = jsonArray.getJSONObject(i);

                tax = new Tax();
                tax.setCodMenu(jsonTarifa.getString("CodMenu"));
                tax.setTempoNumero(jsonTarifa.getString("CodMenu"));
                tax.setDescMenu(jsonTarifa.getString("DescMenu"));
                // Non-CET flavors do not send QtdCad and get a fixed quantity of "1".
                if(Util.isAnyCETBuildFlavor()){
                    tax.setQtdCad(jsonTarifa.getString("QtdCad"));
                } else {
                    tax.setQtdCad("1");
                }
                tax.setTime(jsonTarifa.getString("Tempo"));
                tax.setVehicleType(jsonTarifa.getString("TipoVeic"));
                tax.setValue(jsonTarifa.getString("Valor"));

                taxList.add(tax);
            }

            // The list is published only when every tariff has parsed; otherwise the previous list
            // stays.
            AppSession.taxList = taxList;

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

    }

    public static void recuperarTarifasDeVeiculoMapa(String response) {

        // Parses tariffs like recuperarTarifasDeVeiculo but without the CET message, and then also
        // picks the chosen subsector.
        mGson = new Gson();

        List<Tax> taxList = new ArrayList<Tax>();

        Tax tax;

        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("ListaTarifas");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonTarifa = jsonArray.getJSONObject(i);

                tax = new Tax();
                tax.setCodMenu(jsonTarifa.getString("CodMenu"));
                tax.setTempoNumero(jsonTarifa.getString("CodMenu"));
                tax.setDescMenu(jsonTarifa.getString("DescMenu"));
                if(Util.isAnyCETBuildFlavor()){
                    tax.setQtdCad(jsonTarifa.getString("QtdCad"));
                } else {
                    tax.setQtdCad("1");
                }
                tax.setTime(jsonTarifa.getString("Tempo"));
                tax.setVehicleType(jsonTarifa.getString("TipoVeic"));
                tax.setValue(jsonTarifa.getString("Valor"));

                taxList.add(tax);
            }

            AppSession.taxList = taxList;

            //Set subsetor
            if (taxList.size() > 0) {
                // The subsector is touched only when tariffs exist; isNull is true for a missing
                // key or a JSON null, and in that case fixed defaults are stored and
                // codSetorEscolhido is left as it was.
                if (jsonObject.isNull("SubSetor")) {
                    AppSession.subSetorEscolhido.setFace("A");
                    AppSession.subSetorEscolhido.setCodSetorCet("1");
                    AppSession.subSetorEscolhido.setCodSubSetor("51");
                    AppSession.subSetorEscolhido.setDescSubSetor("");
                    AppSession.subSetorEscolhido.setReferencia("");
                } else {
                    JSONArray subsetorArray = jsonObject.getJSONArray("SubSetor");
                    if(subsetorArray != null) {
                        // Only the first subsector is used; an empty array throws, which is logged
                        // after the tariffs have already been stored.
                        JSONObject jsonSubSetor = subsetorArray.getJSONObject(0);
                        AppSession.codSetorEscolhido = jsonSubSetor.getString("CodSetor");
                        AppSession.subSetorEscolhido.setCodSubSetor(jsonSubSetor.getString("CodSubSetor"));
                        AppSession.subSetorEscolhido.setCodSetorCet(jsonSubSetor.getString("CodSetorCet"));
                        AppSession.subSetorEscolhido.setDescSubSetor(jsonSubSetor.getString("DescSubSetor"));
                        AppSession.subSetorEscolhido.setFace(jsonSubSetor.getString("Face"));
                        AppSession.subSetorEscolhido.setReferencia(jsonSubSetor.getString("Referencia"));
                    }
                }
            }


        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

    }

    public static List<Setor> parseSetores(String response) {

        List<Setor> setores = new ArrayList<>();

        Setor setor;

        try {
            JSONObject objetoPrincipal = new JSONObject(response);

            // On CET flavors the controlling-hours message is required and is refreshed before the
            // sector list.
            if(Util.isAnyCETBuildFlavor()) {
                AppSession.mensagemAtivarTicket = objetoPrincipal.getString("MsgControleHorario");
            }

            JSONArray arrayDeSetores = objetoPrincipal.getJSONArray("listaSetores");
            // Sectors parsed before a missing key are still returned.
            for (int i = 0, tamanho_json = arrayDeSetores.length(); i < tamanho_json; i++) {
                setor = new Setor();
                JSONObject jsonSetor = arrayDeSetores.getJSONObject(i);

                setor.setCodSetor(jsonSetor.getString("CodSetor"));
                setor.setDescSetor(jsonSetor.getString("DescSetor"));
                setor.setRefSetor(jsonSetor.getString("RefSetor"));
                setor.setStatus(jsonSetor.getString("Status"));

                setores.add(setor);
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

        return setores;
    }

    public static List<String> parseListaKML(String response) {

        List<String> listaKML = new ArrayList<>();

        try {
            JSONObject objetoPrincipal = new JSONObject(response);

            // ListaKml is read before the CET message, so a response missing the list never
            // changes mensagemAtivarTicket.
            JSONArray arrayDeStringsKML = objetoPrincipal.getJSONArray("ListaKml");

            if(Util.isAnyCETBuildFlavor()) {
                AppSession.mensagemAtivarTicket = objetoPrincipal.getString("MsgControleHorario");
            }

            for (int i = 0, tamanho_json = arrayDeStringsKML.length(); i < tamanho_json; i++) {
                // Each element is added as a string; the KML content is not parsed here.
                listaKML.add(arrayDeStringsKML.getString(i));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

        return listaKML;
    }

    public static List<SubSetor> parseSubSetores(String response) {
        List<SubSetor> subSetores = new ArrayList<>();

        SubSetor subSetor;

        try {
            JSONObject objetoPrincipal = new JSONObject(response);

            // Returns every subsector parsed before the first missing key, or an empty list.
            JSONArray arrayDeSubSetores = objetoPrincipal.getJSONArray("listaSubSetores");
            for (int i = 0, tamanho_json = arrayDeSubSetores.length(); i < tamanho_json; i++) {
                subSetor = new SubSetor();
                JSONObject jsonSubSetor = arrayDeSubSetores.getJSONObject(i);

                subSetor.setCodSubSetor(jsonSubSetor.getString("CodSubSetor"));
                subSetor.setCodSetorCet(jsonSubSetor.getString("CodSetorCet"));
                subSetor.setDescSubSetor(jsonSubSetor.getString("DescSubSetor"));
                subSetor.setReferencia(jsonSubSetor.getString("Referencia"));
                subSetor.setFace(jsonSubSetor.getString("Face"));

                subSetores.add(subSetor);
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

        return subSetores;
    }

    /**
     * Returns the activated ticket, or null when the server reports erro or a required key is
     * missing.
     */
    public static Ticket ativarTiquete(String response) {

        mGson = new Gson();

        Ticket ticketAtivado = null;

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject respostaSolicitacao = jsonObject.getJSONObject("RespostaSolicitacao");

            if(!respostaSolicitacao.getBoolean("erro")) {

                Ticket ticket = new Ticket();

                // isNull is also true when the key is absent, so the balance is updated only when
                // SaldoCliente is sent; this needs AppSession.loggedUser to be set.
                if ( !jsonObject.isNull("SaldoCliente")) {
                    JSONObject jsonObjectSaldoCliente = jsonObject.getJSONObject("SaldoCliente");
                    String saldoAtual = jsonObjectSaldoCliente.getString("Saldo");
                    saldoAtual = saldoAtual.replace(",", ".");
                    AppSession.loggedUser.setSaldo(Float.valueOf(saldoAtual));
                }

                //mensagem
                ticket.setMensagemRetornoCompraTicket(jsonObject.getJSONObject("RespostaSolicitacao").getString("msgUsuario"));

                // Required on success; if it or a later key is missing, the balance update above
                // stays but the method returns null.
                JSONObject jsonPlacaAtivada = jsonObject.getJSONObject("PlacaAtivada");

                ticket.setVehiclePlate(jsonPlacaAtivada.getString("Placa"));
                ticket.setVehicleType(jsonPlacaAtivada.getString("TipoVeiculo"));

                JSONObject jsonTiqueteAtivo = jsonPlacaAtivada.getJSONObject("TiqueteAtivo");

                ticket.setCodMovimentoWAP(jsonTiqueteAtivo.getString("CodMovimentoWAP"));
                ticket.setDateHourStart(jsonTiqueteAtivo.getString("DataRegistro"));
                ticket.setNumeroSerieGerado(jsonTiqueteAtivo.getString("NumSerieGerado"));
                ticket.setSerie(jsonTiqueteAtivo.getString("Serie"));
                ticket.setTime(jsonTiqueteAtivo.getString("Tempo"));
                ticket.setQdtCad(jsonTiqueteAtivo.getString("QtdCad"));
                ticket.setTicketAtivo(jsonTiqueteAtivo.getString("TicketAtivo"));
                ticket.setMsgUsuario(jsonTiqueteAtivo.getString("MsgUsuario"));

                // getLong also accepts a numeric string; the value is stored as read, with no unit
                // change in this method.
                ticket.setTempoRestante(jsonTiqueteAtivo.getLong("TempoRestante"));
                ticket.setValidade(jsonTiqueteAtivo.getString("Validade"));

                // The concat flag follows the stored vehicle's "S" active flag; for a plate not in
                // the session the flag is left unset.
                Vehicle vehicle = AppSession.getVehicle(ticket.getVehiclePlate());
                if(vehicle != null){
                    if((vehicle.getActive().equals("S"))){
                        ticket.setConcat(true);
                    } else {
                        ticket.setConcat(false);
                    }
                }

                // Every activated ticket is added to AppSession.ticketList, which must already
                // exist.
                AppSession.ticketList.add(ticket);


                // The ticket is also attached to the matching session vehicle, so the home screen
                // shows it without another fetch.
                if(AppSession.getVehicle(ticket.getVehiclePlate()) != null){
                    AppSession.getVehicle(ticket.getVehiclePlate()).setTicket(ticket);
                }

                ticketAtivado = ticket;
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

        return ticketAtivado;

    }


    /*
    // Salva os dados referentes à exibição do banner em SharedPreferences
     */
    private static void setSharedPreferencesExibicaoDoBannerDivulgacao(Context context, String resetBanner, String exibeBanner)
    {
        // Three cases: show S with reset S always turns the banner on; show S without reset turns
        // it on only if no value is saved yet, keeping an earlier choice; any other show value
        // turns it off.
        if(exibeBanner.equalsIgnoreCase("S"))
        {
            if(resetBanner.equalsIgnoreCase("S"))
            {
                // Seta o novo banner
                SharedPreferencesUtil.setBooleanOnSharedPreferences(AppConstantsComuns.CHAVE_EXIBE_BANNER_DIVULGACAO, true, context);
            }
            else
            {
                // The existence check lets a user's earlier dismissal, saved as false, survive
                // until the server asks for a reset.
                boolean isExisteProperty = SharedPreferencesUtil.propertyExistsInSharedPreferences(AppConstantsComuns.CHAVE_EXIBE_BANNER_DIVULGACAO, context);
                if(isExisteProperty == false)
                {
                    // Seta o novo banner
                    SharedPreferencesUtil.setBooleanOnSharedPreferences(AppConstantsComuns.CHAVE_EXIBE_BANNER_DIVULGACAO, true, context);
                }
            }
        }
        else
        {
            SharedPreferencesUtil.setBooleanOnSharedPreferences(AppConstantsComuns.CHAVE_EXIBE_BANNER_DIVULGACAO, false, context);
        }
    }


    /*
    * Mapa Sensores
    * */
    public static List<Sensor> recuperarSensores(String response) {
        // Returns an empty list if Sensores is missing, otherwise the sensors parsed before the
        // first missing key.
        List<Sensor> sensors = new ArrayList<>();

        try{
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("Sensores");
            int tamanho_json = jsonArray.length();
            for (int i = 0; i < tamanho_json; i++) {
                JSONObject unidadeSensor = jsonArray.getJSONObject(i);
                Sensor sensor = new Sensor();

                // All thirteen keys are required for each sensor; the coordinates are kept as
                // strings, not converted to numbers.
                sensor.setCodSetor(unidadeSensor.getString("CodSetor"));
                sensor.setCodSubSetor(unidadeSensor.getString("CodSubSetor"));
                sensor.setDescSetor(unidadeSensor.getString("DescSetor"));
                sensor.setDescSubSetor(unidadeSensor.getString("DescSubSetor"));
                sensor.setDescVaga(unidadeSensor.getString("DescVaga"));
                sensor.setIdEquipamento(unidadeSensor.getString("IdEquipamento"));
                sensor.setIdTipoVaga(unidadeSensor.getString("IdTipoVaga"));
                sensor.setIdVaga(unidadeSensor.getString("IdVaga"));
                sensor.setLatitude(unidadeSensor.getString("Latitude"));
                sensor.setLongitude(unidadeSensor.getString("Longitude"));
                sensor.setNumVaga(unidadeSensor.getString("NumVaga"));
                sensor.setSituacao(unidadeSensor.getString("Situacao"));
                sensor.setStatus(unidadeSensor.getString("Status"));

                sensors.add(sensor);
            }

        } catch (JSONException e){
            LogUtil.e(TAG, "JSONException() = " + e.getMessage());
        }

        return sensors;
    }
}
