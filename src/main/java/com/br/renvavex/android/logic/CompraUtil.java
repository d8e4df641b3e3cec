/*
 * Static helpers for the ticket-activation and credit-purchase flows: they read the vehicle,
 * tariff, sector and user kept in AppSession's shared static fields and turn them into positional
 * String[] parameters for AppSession.webServiceController. They also pick and show the
 * confirmation, alert and success dialogs for each step. Each dialog is stored in
 * AppSession.dialogAtual before it is shown, so the OK handlers can dismiss it through that field.
 * AppSession.ultimaTaxaSelecionada is set when a confirmation is shown and read later by
 * ativarTicketSemCompra and retornaParamsAtivarTicketComCompra, so confirmation has to come before
 * activation.
 */
package com.br.renvavex.android.logic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.ModalidadePagamento;
import com.br.renvavex.android.basics.Tax;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.controller.adapter.CustomListViewAdapter;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.ModalidadePagamentoEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.RowItem;
import com.br.renvavex.android.view.fragment.ComprarCreditoFragment;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members and keeps no state of its own; everything it uses lives in AppSession or
 * in the preferences file "user_celular".
 */
public class CompraUtil {

    /**
     * Vehicle type codes compared with Vehicle.getType() to pick the icon.
     */
    private static final String TYPE_MOTO = "M";
    private static final String TYPE_CAMINHAO = "D";
    private static final String TYPE_CARRO = "C";

    public static DialogAlerta dialogAlerta;

    private static String advertisingid_ou_imei;

    /**
     * Returns the drawable for the vehicle in AppSession.veiculoProcessoAtivacao, for example "D"
     * gives icn_truck_white; any code other than the three constants leaves the result at 0, which
     * is not a drawable id.
     */
    public static int getImageResourceVehicleType() {
        int resource = 0;
        // A String switch throws NullPointerException if getType() returns null, so the activation
        // vehicle must have a type before this runs.
        switch (AppSession.veiculoProcessoAtivacao.getType()) {
            case TYPE_CARRO:
                resource = R.drawable.icn_car_white;
                break;
            case TYPE_MOTO:
                resource = R.drawable.icn_moto_white;
                break;
            case TYPE_CAMINHAO:
                resource = R.drawable.icn_truck_white;
                break;
        }
        return resource;
    }

    /**
     * Ativa o ticket do veículo em processo de ativação sem nova compra.
     */
    public static void ativarTicketSemCompra(final Activity activity, final RequestCallBack callback, String idAparelho) {
        // The preferences file holds two opt-in flags: "getEmailComprovante", which defaults to
        // true, and "checkGps", which defaults to false.
        SharedPreferences prefs = activity.getSharedPreferences("user_celular", activity.MODE_PRIVATE);
        boolean checkGetEmail = prefs.getBoolean("getEmailComprovante", true);

        AppSession.loggedUser.getEmail();

        // The server gets the e-mail choice as the text "1" or "0", not as a boolean.
        String serv_flag_retornar_email = checkGetEmail ? "1" : "0";
        String veiPlaca = AppSession.veiculoProcessoAtivacao.getVehiclePlate();
        String type = AppSession.veiculoProcessoAtivacao.getType();
        String serv_cod_menu = AppSession.ultimaTaxaSelecionada.getCodMenu();
        // Strips the dots, slashes and dashes of a formatted document number, so "123.456.789-00"
        // becomes "12345678900".
        String usu_cod_cgc_cpf = AppSession.loggedUser.cgccpf.replaceAll("[.]", "").replaceAll("[/]", "").replaceAll("[-]", "");
        // Reads the same getCodMenu() value as serv_cod_menu, so the array below carries that code
        // in two slots.
        String usu_cod_menu_atual = AppSession.ultimaTaxaSelecionada.getCodMenu();
        String[] cords = MapUtil.returnUserPositionStringArray();
        // GPS is off unless the user opted in, so by default the fetched position is replaced with
        // "0","0" before it is sent.
        if (!prefs.getBoolean("checkGps", false)) {
            cords[0] = "0";
            cords[1] = "0";
        }

        String justificativa = AppSession.justificativaAtivacao;
        // A null idAparelho falls back to the logged user's global id, so that slot is filled
        // either way.
        String imeiUdid = idAparelho == null ? AppSession.loggedUser.getGlobalId() : idAparelho;

        // Stays empty unless a future time applies, so the slot is still sent as "".
        String horarioFuturaAtivacao = "";

        // A scheduled time is sent only when time control has status "A", the vehicle is not
        // already active ("S") and a time was chosen; otherwise the activation carries no time.
        if (AppSession.ativacaoEntreHorarios.getStatusControle().equals("A") && !AppSession.veiculoProcessoAtivacao.getActive().equals("S") && AppSession.ativacaoEntreHorarios.getHorarioEscolhido() != null) {
            horarioFuturaAtivacao = AppSession.ativacaoEntreHorarios.getHorarioEscolhido();
        }

        // The array has no keys, so each value is known only by its slot. Adding, removing or
        // reordering entries shifts every later value.
        String[] parametros = new String[]{"2",
                /* Tipo de Operação */
                veiPlaca,
                /* Placa Atual do Veiculo */
                type,
                /* Tipo do Veículo */
                serv_cod_menu,
                /* Serv_cod_menu */
                AppSession.codSetorEscolhido,
                /* CodSetor */
                AppSession.subSetorEscolhido.getCodSubSetor(),
                /* CodSubSetor */
                usu_cod_cgc_cpf,
                /* usu_cod_cgc_cpf */
                AppSession.qtdCadSelecionado,
                /* usu_qtd_cadastros_limite */
                usu_cod_menu_atual,
                /* Codigo Taxa */
                cords[0],
                /* Latitude */
                cords[1],
                /* Longitude */
                imeiUdid,
                /* imeiUdid: id do aparelho, ou o global ID */
                AppSession.subSetorEscolhido.getFace(),
                /* setor face */
                AppSession.subSetorEscolhido.getCodSetorCet(),
                /* codSetorCET */
                horarioFuturaAtivacao,
                /* horario ja selecionado*/
                justificativa,
                /* justificativa ativar ticket */
                serv_flag_retornar_email,
                /* Flag de envio de email */
        };

        // The request and its result handling run inside the controller; the callback receives the
        // outcome.
        AppSession.webServiceController.ativarTicket(parametros, callback, activity);
    }

    /**
     * Builds the parameters for a purchase combined with activation. The chave (card code) and
     * imeiUdid are passed through unchanged.
     */
    public static ContentValues retornaParamsAtivarTicketComCompra(String chave, String valor, String imeiUdid, RequestCallBack callback, final Activity activity) {
        //email
        SharedPreferences prefs = activity.getSharedPreferences("user_celular", activity.MODE_PRIVATE);
        // Same e-mail opt-in as in ativarTicketSemCompra; the flag ends up in the last slot of the
        // array.
        boolean checkGetEmail = prefs.getBoolean("getEmailComprovante", true);
        String serv_flag_retornar_email = checkGetEmail ? "1" : "0";

        //placa
        String veiPlaca = AppSession.veiculoProcessoAtivacao.getVehiclePlate();

        //type
        String type = AppSession.veiculoProcessoAtivacao.getType();

        //usu_cod_cgc_cpf
        String usu_cod_cgc_cpf = AppSession.loggedUser.cgccpf;


        // Same cleanup as in ativarTicketSemCompra: only the digits and other characters besides
        // ".", "/" and "-" are kept.
        usu_cod_cgc_cpf = usu_cod_cgc_cpf.replaceAll("[.]", "").replaceAll("[/]", "").replaceAll("[-]", "");

        //Codigo Taxa
        String usu_cod_menu_atual = AppSession.ultimaTaxaSelecionada.getCodMenu();

        //Latitude Longitude
        String[] cordenates = MapUtil.returnUserPositionStringArray();
        // Without the "checkGps" opt-in, latitude and longitude go out as "0".
        if (!prefs.getBoolean("checkGps", false)) {
            cordenates[0] = "0";
            cordenates[1] = "0";
        }

        //setor
        String setor = AppSession.codSetorEscolhido;

        //Subsetor
        String subsetor = AppSession.subSetorEscolhido.getCodSubSetor();

        //codigo cad disponível
        String usu_quantidade_cads = AppSession.qtdCadSelecionado;

        //serv_qtd_minutos
        String serv_qtd_minutos = AppSession.ultimaTaxaSelecionada.getTempoNumero();

        //setor face
        String setorFace = AppSession.subSetorEscolhido.getFace();

        //setor codSetorCET
        String codSetorCET = AppSession.subSetorEscolhido.getCodSetorCet();

        //horario
        String horarioFuturaAtivacao = "";
        // Same three-part test as in ativarTicketSemCompra, so a chosen time is attached only to a
        // vehicle that is not yet active.
        if (AppSession.ativacaoEntreHorarios.getStatusControle().equals("A") && !AppSession.veiculoProcessoAtivacao.getActive().equals("S") && AppSession.ativacaoEntreHorarios.getHorarioEscolhido() != null) {
            horarioFuturaAtivacao = AppSession.ativacaoEntreHorarios.getHorarioEscolhido();
        }

        // Also positional. The first element carries the chave with no label, and "13"
        // sits between the cadastro count and the minutes. Keep both in place when editing the
        // list.
        String[] parametros = new String[]{
                chave,
                valor,
                /* Valor */
                veiPlaca,
                /* Placa Atual do Veiculo */
                type,
                /* Tipo do Veículo */
                usu_cod_cgc_cpf,
                /* usu_cod_cgc_cpf */
                usu_cod_menu_atual,
                /* Codigo Taxa */
                cordenates[0],
                /* Latitude */
                cordenates[1],
                /* Longitude */
                setor,
                /* CodSetor */
                subsetor,
                /* CodSubSetor */
                usu_quantidade_cads,
                /* usu_qtd_cadastros_limite */
                "13",
                serv_qtd_minutos,
                /* serv_qtd_minutos */
                imeiUdid,
                /* imeiUdid */
                setorFace,
                /* setor face */
                codSetorCET,
                /* codSetorCET */
                horarioFuturaAtivacao,
                /* horario ja selecionado*/
                serv_flag_retornar_email,
                /* Flag de envio de email */
        };


        // The controller turns the array into the ContentValues returned to the caller, which
        // sends them with the purchase.
        return AppSession.webServiceController.retornaParamsRecargaSaldoComAtivacao(parametros, callback, activity);
    }

    /**
     * Asks the server for the tariffs of the activation vehicle. regraCETidSelecionada fills the
     * rule and area slots in a way that depends on the build flavor.
     */
    public static void recuperarTarifas(final Activity activity, final RequestCallBack callback, String regraCETidSelecionada) {
        //type
        String type = AppSession.veiculoProcessoAtivacao.getType();

        //tipo (controle de)
        String tipo = "TIQUETE";

        //Latitude Longitude
        String[] cordenates = MapUtil.returnUserPositionStringArray();

        //setor area
        String area = "";

        //setor placa
        String placa = AppSession.veiculoProcessoAtivacao.getVehiclePlate();

        //setor regraCET
        String regraCET = regraCETidSelecionada;

        // Always has seven entries; only what sits in the area slot (fifth) and the rule slot
        // (seventh) changes between flavors.
        String[] parametros;

        // In CET builds the area slot is empty and the rule slot comes from
        // AppSession.regraCETAreaSelecionada; the argument is ignored unless the Salvador test
        // below replaces the array.
        if (Util.isAnyCETBuildFlavor()) {
            parametros = new String[]{
                    type,
                    /* Tipo do Veículo */
                    tipo,
                    /* Tipo de controle (Tiquete, etc...) */
                    cordenates[0],
                    /* Latitude */
                    cordenates[1],
                    /* Longitude */
                    area,
                    /* CET area */
                    placa,
                    /* Placa */
                    AppSession.regraCETAreaSelecionada,
                    /* CET regraCET */
            };

            // A Salvador build puts the argument in both the area and rule slots. This test is
            // reached only inside the CET branch, so a Salvador build that is not a CET flavor
            // takes the else branch.
            if (Util.isSalvadorBuildFlavor()) {
                parametros = new String[]{
                        type,
                        /* Tipo do Veículo */
                        tipo,
                        /* Tipo de controle (Tiquete, etc...) */
                        cordenates[0],
                        /* Latitude */
                        cordenates[1],
                        /* Longitude */
                        regraCET,
                        /* CET area */
                        placa,
                        /* Placa */
                        regraCET,
                        /* CET regraCET */
                };
            }

        } else {
            // Outside CET builds the argument goes in the area slot and the rule slot is empty,
            // the reverse of the CET layout.
            parametros = new String[]{
                    type,
                    /* Tipo do Veículo */
                    tipo,
                    /* Tipo de controle (Tiquete, etc...) */
                    cordenates[0],
                    /* Latitude */
                    cordenates[1],
                    /* Longitude */
                    regraCET,
                    /* CET area */
                    placa,
                    /* Placa */
                    area,
                    /* CET regraCET */
            };
        }

        // Unlike the purchase methods, this call and recuperarTarifasMapa skip the "checkGps"
        // check and always send the fetched position.
        AppSession.webServiceController.recuperarTarifasDeVeiculos(parametros, callback, activity);
    }

    /**
     * Builds the parameters for a plain balance top-up. tipoVeic and qtdCad are forwarded as
     * given, and the registration type is always "N".
     */
    public static ContentValues retornaParamsRecargaSimples(String chave, String valor, String imeiUdid, RequestCallBack callback, final Activity activity, String tipoVeic, final String qtdCad) {
        //email
        SharedPreferences prefs = activity.getSharedPreferences("user_celular", activity.MODE_PRIVATE);
        // E-mail receipt flag, read the same way as in the activation methods.
        boolean checkGetEmail = prefs.getBoolean("getEmailComprovante", true);
        String serv_flag_retornar_email = checkGetEmail ? "1" : "0";

        //Codigo valor
        String[] valorString = valor.split(",");

        // Only CET flavors other than Salvador replace the amount with
        // ComprarCreditoFragment.valorTotalSemDesconto. All other builds keep the text of valor
        // before its first comma, so "10,50" is sent as "10".
        if (Util.isAnyCETBuildFlavor() && !Util.isSalvadorBuildFlavor()) {
            // BH keeps the decimals but cuts them to two digits. The cut runs only when the text
            // is longer than five characters, so "12.5" passes unchanged.
            if (Util.isBhBuildFlavor()) {
                valorString[0] = String.valueOf(ComprarCreditoFragment.valorTotalSemDesconto);
                // Example: "12.345" has six characters, so it is split at the dot into "12" and
                // "345", and the fraction is cut to "34", giving "12.34".
                if (valorString[0].length() > 5) {
                    // limita a parte decimal a no máximo duas casas
                    String[] preVirgula = valorString[0].split("\\.");
                    // Math.min keeps substring in range when the fraction has fewer than two
                    // digits.
                    valorString[0] = preVirgula[0] + "." + preVirgula[1].substring(0, Math.min(2, preVirgula[1].length()));
                }
            } else {
                //tratando valor do credito pré pago
                String[] valorCreditoPrePago = String.valueOf(ComprarCreditoFragment.valorTotalSemDesconto).split("\\.");
                // The other CET flavors keep only the whole part, so "25.0" becomes "25".
                valorString[0] = valorCreditoPrePago[0];
            }
        }

        //Latitude Longitude
        String[] cordenates = MapUtil.returnUserPositionStringArray();
        // Position is zeroed unless the user enabled "checkGps".
        if (!prefs.getBoolean("checkGps", false)) {
            cordenates[0] = "0";
            cordenates[1] = "0";
        }

        //usu_cod_cgc_cpf
        String usuCodCgcCpf = AppSession.loggedUser.cgccpf;
        // Digits of the document number only, the same cleanup as the activation builders use.
        usuCodCgcCpf = usuCodCgcCpf.replaceAll("[.]", "").replaceAll("[/]", "").replaceAll("[-]", "");

        // The dot in the amount is turned into a comma here, after the flavor handling, so BH's
        // "12.34" goes out as "12,34".
        String[] parametros = new String[]{
                chave,
                /* Chave */
                valorString[0].replace(".", ","),
                /* Valor a abater */
                "N",
                /* Tipo do cadastro E=Empresa, F=Física, N=Normal */
                usuCodCgcCpf,
                /* Cpf-Cnpj */
                imeiUdid,
                /* imeiUdid */
                cordenates[0],
                /* Latitude */
                cordenates[1],
                /* Longitude */
                tipoVeic,
                /* Tipo do Veículo */
                qtdCad,
                /* qtdCad */
                serv_flag_retornar_email,
                /* Enviar Recibo por email */
        };


        // Returns the ContentValues the controller builds from this array; the array itself is not
        // kept.
        return AppSession.webServiceController.retornaParamsRecargaSaldoCliente(parametros, callback, activity);
    }

    /**
     * Builds the two-entry parameter set for a boleto: the amount and the device id.
     */
    public static ContentValues retornaParamsBoleto(String valor, String imeiUdid, Activity activity) {
        //Codigo valor
        String origValor = Util.isAnyCETBuildFlavor() ? String.valueOf(ComprarCreditoFragment.valorTotalSemDesconto) : valor;
        // Keeps the text before the first comma: "20,00" becomes "20", while a CET value such as
        // "20.0" has no comma and is sent whole.
        String[] valorString = origValor.split(",");

        String[] parametros = new String[]{
                valorString[0],
                /* Valor */
                imeiUdid,
                /* imeiUdid */
        };

        // Unlike the other builders, no callback is passed; the controller gets only the array and
        // the activity.
        return AppSession.webServiceController.retornaParamsBoleto(parametros, activity);
    }

    /**
     * Asks for tariffs for the map screen using the activation vehicle's type, plate and current
     * position.
     */
    public static void recuperarTarifasMapa(final Activity activity, final RequestCallBack callback) {
        //type
        String type = AppSession.veiculoProcessoAtivacao.getType();

        //tipo (controle de)
        String tipo = "TIQUETE";

        //Latitude Longitude
        String[] cordenates = MapUtil.returnUserPositionStringArray();

        //setor placa
        String placa = AppSession.veiculoProcessoAtivacao.getVehiclePlate();

        // The last entry, "1", asks the server to return parking locations as well, as the inline
        // comment says.
        String[] parametros = new String[]{
                type,
                /* Tipo do Veículo */
                tipo,
                /* Tipo de controle (Tiquete, etc...) */
                cordenates[0],
                /* Latitude */
                cordenates[1],
                /* Longitude */
                placa,
                /* Placa */
                "1",
                /* Traz locais estacionamentos */
        };

        // As in recuperarTarifas, the position is sent even if the user has not enabled
        // "checkGps".
        AppSession.webServiceController.recuperarTarifasMapa(parametros, callback, activity);
    }

    /**
     * Shows a pending activation message at most once and does nothing when the message is empty.
     */
    public static void verificarExibeDialogHorario(FragmentActivity activity) {
        // Uses equals on the message, so AppSession.mensagemAtivarTicket has to be non-null, at
        // least "", when this runs.
        if (!AppSession.mensagemAtivarTicket.equals("")){
            DialogAlerta dialogAlerta = DialogAlerta.newInstance(activity.getString(R.string.text_atencao), AppSession.mensagemAtivarTicket, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialogBotaoOk:
                            AppSession.dialogAtual.dismiss();

                            break;
                    }
                }
            });

            // The message is cleared before the dialog is shown, so a later call finds "" and does
            // not show it again.
            AppSession.mensagemAtivarTicket = "";
            AppSession.dialogAtual = dialogAlerta;
            AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Builds the activation confirmation for CET flows and shows it. A null tariff shows nothing
     * and leaves AppSession.ultimaTaxaSelecionada unchanged.
     */
    public static void confirmarAtivacaoCET(Tax taxaSelecionada, final FragmentActivity activity, DialogSimOuNao.NotificationDialog delegate) {

        if (taxaSelecionada != null) {
            // The two counts are kept as strings in AppSession, so each one must parse as an
            // integer or Integer.valueOf throws NumberFormatException.
            Integer qtdCadAtualVeiculoSelecionado = Integer.valueOf(AppSession.qtdCadAtualVeiculoSelecionado);
            Integer qtdCadSelecionado = Integer.valueOf(AppSession.qtdCadSelecionado);
            Vehicle veiculoEmProcessoDeAtivacao = AppSession.veiculoProcessoAtivacao;
            // An active vehicle whose current and selected counts add up to exactly 2, for example
            // 1 + 1, gets the second-cad wording instead of the plain activation wording.
            if ((qtdCadAtualVeiculoSelecionado + qtdCadSelecionado) == 2 && veiculoEmProcessoDeAtivacao.getActive().equals("S")) {

                // Only the "1" case builds a new dialog here; the show call below uses whatever
                // AppSession.dialogAtual holds at that point.
                if (AppSession.qtdCadSelecionado.equals("1")) {
                    DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(activity.getResources().getString(R.string.dialog_title), activity.getString(R.string.text_message_confimacao_2CAD_part1) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " +  taxaSelecionada.getTime()+" ?", AppSession.veiculoProcessoAtivacao.getVehiclePlate());
                    dialogSimOuNao.setNotificationDialog(delegate);
                    AppSession.dialogAtual = dialogSimOuNao;
                }

                // The tariff is saved only after the dialog is shown, so the later parameter
                // builders read this tariff's code.
                AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
                AppSession.ultimaTaxaSelecionada = taxaSelecionada;

            } else {
                // A selected count of "1" or "2" picks the single or two-cad wording. "0" has its
                // own wording only in BH builds. Any other value builds nothing new.
                if (AppSession.qtdCadSelecionado.equals("1")) {
                    DialogSimOuNao dialogSimOuNao;

                    // BH puts a plate question with a BH-specific note in the message and leaves
                    // out the tariff time that other flavors include.
                    if (Util.isBhBuildFlavor()) {
                        dialogSimOuNao = DialogSimOuNao.newInstance(activity.getString(R.string.dialog_title), activity.getString(R.string.text_message_confimacao_ativacao_part1) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " ? "+ activity.getString(R.string.text_message_confimacao_ativacao_bh), AppSession.veiculoProcessoAtivacao.getVehiclePlate());
                    }else {
                        dialogSimOuNao = DialogSimOuNao.newInstance(activity.getString(R.string.dialog_title), activity.getString(R.string.text_message_confimacao_ativacao_part1) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?", AppSession.veiculoProcessoAtivacao.getVehiclePlate());
                    }
                    dialogSimOuNao.setNotificationDialog(delegate);
                    AppSession.dialogAtual = dialogSimOuNao;

                } else if (AppSession.qtdCadSelecionado.equals("2")) {
                    DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(activity.getString(R.string.dialog_title), activity.getString(R.string.text_message_confimacao_ativacao_part1_2Cads) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?", AppSession.veiculoProcessoAtivacao.getVehiclePlate());
                    dialogSimOuNao.setNotificationDialog(delegate);
                    AppSession.dialogAtual = dialogSimOuNao;

                }else if ( Util.isBhBuildFlavor() && AppSession.qtdCadSelecionado.equals("0") ) {
                    DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(activity.getString(R.string.dialog_title), activity.getString(R.string.text_message_confimacao_ativacao_part1_0Cads) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?", AppSession.veiculoProcessoAtivacao.getVehiclePlate());
                    dialogSimOuNao.setNotificationDialog(delegate);
                    AppSession.dialogAtual = dialogSimOuNao;

                }

                // Shows AppSession.dialogAtual, which is the dialog just built or, if no branch
                // above matched, the one already held there.
                AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
                AppSession.ultimaTaxaSelecionada = taxaSelecionada;
            }
        }
    }

    /**
     * Simpler confirmation that names the tariff by getDescMenu() instead of getTime(), with no
     * count checks. A null tariff shows nothing.
     */
    public static void confirmarAtivacao(Tax taxaSelecionada, final FragmentActivity activity, DialogSimOuNao.NotificationDialog delegate) {
        if (taxaSelecionada != null) {


            DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(activity.getResources().getString(R.string.dialog_title), activity.getString(R.string.text_message_confimacao_ativacao_part1) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getDescMenu() + " ?", AppSession.veiculoProcessoAtivacao.getVehiclePlate());
            dialogSimOuNao.setNotificationDialog(delegate);
            AppSession.dialogAtual = dialogSimOuNao;
            // Adding the dialog through a transaction lets the commit fall back in the catch below
            // instead of crashing.
            try {
                activity.getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commit();
            } catch (IllegalStateException e) {
                // commit throws IllegalStateException once the activity has saved its state.
                // commitAllowingStateLoss still adds the dialog but accepts that it may be lost if
                // that state is restored.
                activity.getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
            }
            AppSession.ultimaTaxaSelecionada = taxaSelecionada;
        }
    }

    /**
     * Checks the cad limit before confirming an activation. It either shows a blocking alert or
     * opens the confirmation whose answer goes to callback.
     */
    public static void verificarLimiteCadComConfirmacaoAtivacao(final FragmentActivity activity, final Tax taxaSelecionada, final DialogSimOuNao.NotificationDialog callback) {

        Integer qtdCadAtualVeiculoSelecionado = Integer.valueOf(AppSession.qtdCadAtualVeiculoSelecionado);
        Integer qtdCadSelecionado = Integer.valueOf(AppSession.qtdCadSelecionado);
        Vehicle veiculoEmProcessoDeAtivacao = AppSession.veiculoProcessoAtivacao;
        // Only an already-active vehicle ("S") is checked against the limit and tariff time; an
        // inactive one goes straight to the confirmation in the final else.
        if (veiculoEmProcessoDeAtivacao.getActive().equals("S")) {
            // Compares the active ticket's time rule with the code of the new tariff. It is
            // computed before the null checks below, so taxaSelecionada has to be non-null on this
            // path.
            boolean isTempoIgual = veiculoEmProcessoDeAtivacao.getTicket().getTempoRegraCET().equals(taxaSelecionada.getCodMenu());
            // More than two in total blocks the activation. Example: 2 current + 1 selected gives
            // 3 and the "two already active" alert; 1 current + 2 selected gives 3 and the "one
            // plus two" alert.
            if (qtdCadAtualVeiculoSelecionado + qtdCadSelecionado > 2) {
                // More than one current cad means the vehicle is already at the limit on its own,
                // so that message takes priority.
                if (qtdCadAtualVeiculoSelecionado > 1) {
                    AppSession.dialogAtual = DialogAlerta.newInstance(activity.getString(R.string.text_atencao), activity.getString(R.string.msg_ativacao_2cads_ja_ativos), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialogBotaoOk:
                                    AppSession.dialogAtual.dismiss();
                                    break;
                            }
                        }
                    });
                    AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
                } else {
                    AppSession.dialogAtual = DialogAlerta.newInstance(activity.getString(R.string.text_atencao), activity.getString(R.string.msg_ativacao_1cad_mais_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialogBotaoOk:
                                    AppSession.dialogAtual.dismiss();
                                    break;
                            }
                        }
                    });
                    AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
                }
            } else if ( !isTempoIgual && Util.isAnyCETBuildFlavor() ){
                AppSession.dialogAtual = DialogAlerta.newInstance(activity.getString(R.string.text_atencao), activity.getString(R.string.msg_ativacao_cad_tempo_diferente), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialogBotaoOk:
                                AppSession.dialogAtual.dismiss();
                                // The confirmation is built inside the click handler, so it opens
                                // only after the user dismisses the warning.
                                if (taxaSelecionada != null) {

                                    if (AppSession.qtdCadSelecionado.equals("1")) {
                                        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance("", activity.getString(R.string.text_message_confimacao_ativacao_part1) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?");
                                        dialogSimOuNao.setNotificationDialog(callback);
                                        AppSession.dialogAtual = dialogSimOuNao;
                                    } else if (AppSession.qtdCadSelecionado.equals("2")) {
                                        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance("", activity.getString(R.string.text_message_confimacao_ativacao_part1_2Cads) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?");
                                        dialogSimOuNao.setNotificationDialog(callback);
                                        AppSession.dialogAtual = dialogSimOuNao;
                                    }
                                    AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
                                    AppSession.ultimaTaxaSelecionada = taxaSelecionada;
                                }
                                break;
                        }
                    }
                });

                AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
            } else if ((qtdCadAtualVeiculoSelecionado + qtdCadSelecionado == 2)) {
                if (taxaSelecionada != null) {


                    if (AppSession.qtdCadSelecionado.equals("1")) {
                        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance("", activity.getString(R.string.text_message_confimacao_2CAD_part1) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?");
                        dialogSimOuNao.setNotificationDialog(callback);
                        AppSession.dialogAtual = dialogSimOuNao;
                    }
                    AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
                    AppSession.ultimaTaxaSelecionada = taxaSelecionada;


                }

            } else {
                // Totals under two, or a matching time, get the ordinary wording chosen by the
                // selected count of "1" or "2".
                if (taxaSelecionada != null) {


                    if (AppSession.qtdCadSelecionado.equals("1")) {
                        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance("", activity.getString(R.string.text_message_confimacao_ativacao_part1) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?");
                        dialogSimOuNao.setNotificationDialog(callback);
                        AppSession.dialogAtual = dialogSimOuNao;
                    } else if (AppSession.qtdCadSelecionado.equals("2")) {
                        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance("", activity.getString(R.string.text_message_confimacao_ativacao_part1_2Cads) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?");
                        dialogSimOuNao.setNotificationDialog(callback);
                        AppSession.dialogAtual = dialogSimOuNao;
                    }
                    AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
                    AppSession.ultimaTaxaSelecionada = taxaSelecionada;

                }

            }
        } else {
            // Inactive vehicles have no current cads to check, so only the selected count picks
            // the wording.
            if (taxaSelecionada != null) {

                if (AppSession.qtdCadSelecionado.equals("1")) {
                    DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance("", activity.getString(R.string.text_message_confimacao_ativacao_part1) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?");
                    dialogSimOuNao.setNotificationDialog(callback);
                    AppSession.dialogAtual = dialogSimOuNao;
                } else if (AppSession.qtdCadSelecionado.equals("2")) {
                    DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance("", activity.getString(R.string.text_message_confimacao_ativacao_part1_2Cads) + " " + AppSession.veiculoProcessoAtivacao.getVehiclePlate() + " " + activity.getString(R.string.text_message_confimacao_ativacao_part2) + " " + taxaSelecionada.getTime() + " ?");
                    dialogSimOuNao.setNotificationDialog(callback);
                    AppSession.dialogAtual = dialogSimOuNao;
                }
                AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");
                AppSession.ultimaTaxaSelecionada = taxaSelecionada;

            }

        }
    }

    /**
     * Shows the success alert. The caller's listener handles the button, since this method adds no
     * dismiss logic.
     */
    public static void emitirDialogSucessoAtivacao(FragmentActivity activity, View.OnClickListener onClickListener) {
        AppSession.dialogAtual = DialogAlerta.newInstance(activity.getString(R.string.text_title_dialog_ativar_ticket), activity.getString(R.string.text_message_ticket_ativado), onClickListener);
        AppSession.dialogAtual.show(activity.getSupportFragmentManager(), "");

    }

    /**
     * Fills listView with one row per tariff in AppSession.taxList, in list order, and returns the
     * same list that was handed to the adapter.
     */
    public static List<RowItem> setAdapter(Activity activity, ListView listView) {

        List<RowItem> rowItems = new ArrayList<RowItem>();

        // An empty tariff list produces an empty adapter instead of an error.
        for (Tax taxa : AppSession.taxList) {
            RowItem item = new RowItem(R.drawable.barra, taxa.getCodMenu(), taxa.getTime(), taxa.getValue(), taxa.getDescMenu());
            rowItems.add(item);
        }

        CustomListViewAdapter adapter = new CustomListViewAdapter(activity, R.layout.simple_item_list_tarifas, rowItems);
        listView.setAdapter(adapter);

        return rowItems;
    }

    /**
     * Shows the generic network error alert, with no click listener passed to it.
     */
    public static void emitirErroConexão(FragmentActivity activity) {

        AppSession.dialogAtual = DialogAlerta.newInstance(activity.getString(R.string.text_atencao), activity.getString(R.string.networking_error), null);

        try {
            // The same commit with a commitAllowingStateLoss fallback as confirmarAtivacao, so the
            // alert can still be added after the activity has saved its state.
            activity.getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commit();
        } catch (IllegalStateException e) {
            activity.getSupportFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
        }
    }

    /**
     * Finds the payment option whose type matches the enum's type among the options stored in
     * AppSession.
     */
    public static ModalidadePagamento recuperaModalidadePagamentoDaLista(ModalidadePagamentoEnum modalidadeEnum) {
        ModalidadePagamento modalidadePagamentoRetorno = null;

        // A null or empty list skips the loop, and the method returns null.
        if (AppSession.modalidadesDePagamento != null && AppSession.modalidadesDePagamento.size() > 0) {
            for (ModalidadePagamento modalidadePagamento : AppSession.modalidadesDePagamento) {
                // The first match wins and ends the loop, so later entries with the same type are
                // never returned.
                if (modalidadePagamento.getModalidadeId().getTipo() == modalidadeEnum.getTipo()) {
                    modalidadePagamentoRetorno = modalidadePagamento;
                    break;
                }
            }
        }

        // Returns null when nothing matched, so callers must handle a missing payment option.
        return modalidadePagamentoRetorno;
    }
}
