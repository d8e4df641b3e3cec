/*
 * Builds the parameter sets sent to a web-service gateway, one static builder per remote
 * operation, plus helpers for the gateway URLs, URL-encoded query strings and a bcrypt checksum.
 * Most builders start from getCommonParamsContentValues, which adds the fixed app fields and reads
 * the session id and method name from AppSession.sessionGatewayMethods; getParamsBoleto starts
 * from the general set only. Operation fields go into a second ContentValues, which
 * SecurityUtils.encryptWrapper turns into the single outer "container" param. Last, getQuery
 * serializes the outer params and getCheckSumStringUrl hashes that string into "checksum", so
 * every field put earlier is covered. Many builders read AppSession.loggedUser, which must be set
 * before they are called.
 */
package com.br.renvavex.android.request;

import android.app.Activity;
import android.content.ContentValues;

import com.br.renvavex.android.BuildConfig;
import com.br.renvavex.android.basics.Irregularity;
import com.br.renvavex.android.logic.Security.SecurityUtils;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppConstantsComuns;
import com.br.renvavex.android.util.AppSession;
import org.mindrot.jbcrypt.BCrypt;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no fields; each call builds fresh ContentValues or lists, and any shared state is read
 * from AppSession and the other static helpers at call time.
 */
public class AppMethod {

	/**
	 * Fills the format specifier in AppConstants.URL_WS_GATEWAY with the page name; it uses the
	 * same pattern as getUrlGatewayRequest and differs only in that name.
	 */
	public static String getUrlGatewaySession() {
		return String.format(AppConstants.URL_WS_GATEWAY, "startSession.aspx");
	}

	/**
	 * If URL_WS_GATEWAY held no specifier, String.format would ignore the extra argument, and this
	 * URL and the session URL would come out equal.
	 */
	public static String getUrlGatewayRequest() {
		return String.format(AppConstants.URL_WS_GATEWAY, "getRequest.aspx");
	}

	/**
	 * Hashes the given string with bcrypt at cost 4, that is 2^4 = 16 key-expansion rounds.
	 * gensalt draws a new random salt on every call, so the same query string hashed twice gives
	 * two different checksums. A receiver can only check the value with a bcrypt verify against
	 * the same string, not by hashing again and comparing.
	 */
	public static String getCheckSumStringUrl(String param) {
		String salt = BCrypt.gensalt(4);
		// The returned string carries the bcrypt version, cost and salt ahead of the hash, so it
		// holds everything a verifier needs besides the original string.
		return BCrypt.hashpw(param, salt);
	}

	/**
	 * Joins the pairs as name=value separated by '&', with both sides URL-encoded as UTF-8. For
	 * example, the pair ("a b", "x&y") becomes a+b=x%26y. Pairs keep list order, and an empty list
	 * gives an empty string.
	 */
	public static String getQuery(List<NameValuePair> params) {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (NameValuePair pair : params) {

			// The flag adds '&' only between pairs, never before the first one: for a=1 and b=2
			// the result is a=1&b=2.
			if (first)
				first = false;
			else
				result.append("&");
			// Name, '=' and value are appended in separate steps, so an exception while encoding
			// the value leaves "name=" already written. The catch only prints the trace, and the
			// loop goes on to the next pair.
			try {
				result.append(URLEncoder
						.encode(pair.getName(), "UTF-8"));
				result.append("=");
				result.append(URLEncoder.encode(pair
						.getValue(), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result.toString();
	}

	/**
	 * Uses the same encoding and joining as the list variant, but the pair order is whatever
	 * keySet yields, which ContentValues does not tie to insertion order. An empty ContentValues
	 * gives an empty string.
	 */
	public static String getQuery(ContentValues values) {
		Set<String> keys = values.keySet();
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (String key : keys) {

			// getAsString turns non-string values into text. A key stored with null gives null
			// here, and encoding that value throws inside the try, so the output holds "key=" with
			// nothing after it.
			String value = values.getAsString(key);

			if (first)
				first = false;
			else
				result.append("&");

			try {
				result.append(URLEncoder.encode(key,
						"UTF-8"));
				result.append("=");
				result.append(URLEncoder.encode(value,
						"UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result.toString();
	}

	/**
	 * Callers pass MethodTagEnum's getWsMethod() value as the key. The wsMethod param therefore
	 * holds what sessionGatewayMethods maps that key to, not the enum's own string.
	 */
	public static ContentValues getCommonParamsContentValues(
			String keyWsMethodRequest) {
		ContentValues params = getCommonParamsContentValuesGeral();

		// Both values are read from the session map when the builder runs. The lookup key is
		// spelled "sessioId" and must match the key the session id is stored under.
		params.put("sessionId", AppSession.sessionGatewayMethods
				.get("sessioId"));
		params.put("wsMethod",
				AppSession.sessionGatewayMethods.get(keyWsMethodRequest));

		return params;
	}

	/**
	 * Common params sent with the post requests.
	 */
	public static ContentValues getCommonParamsContentValuesGeral() {
		ContentValues params = new ContentValues();

		// senhaWS and appId are fixed literals, while idProjeto and versao come from build
		// constants. The same build therefore always sends the same four values.
		params.put("senhaWS", "YOUR_WS_PASSWORD");
		params.put("appId", "21");
		params.put("idProjeto", AppConstants.ID_PROJETO);
		params.put("versao", BuildConfig.VERSION_NAME);

		return params;
	}

	/**
	 * The IMEI or the app's unique ID goes both inside the encrypted container and in clear in the
	 * outer params. The stored token is put before the checksum, so the checksum covers it.
	 */
	public static ContentValues getParamsAutenticarUsuario(
			String numCelular, String email, String senha,
			Activity activity) {
		// Uses the LOGIN method key and never touches AppSession.loggedUser, so it works before
		// anyone is logged in.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.LOGIN
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("celular", numCelular);
		container.put("email", email);
		container.put("senha", senha);
		container.put("imei", UserDeviceIdUtil.getIMEIorUniqueID(activity));
		container.put("aparelho", AppConstants.CODIGO_APARELHO);

		// The container is encrypted before imei, token and checksum are added, so it holds only
		// the five login fields.
		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("imei", UserDeviceIdUtil.getIMEIorUniqueID(activity));

		String token =SharedPreferencesUtil.getStringFromSharedPreferences(AppConstantsComuns.CHAVE_PUSH_TOKEN,activity);
		params.put("token", token);
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	/**
	 * Has no container and no encryption step, so it needs no Activity. Only the common fields and
	 * the checksum are sent.
	 */
	public static ContentValues getParamsListarBandeirasDeCartoes() {
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.LISTAR_BANDEIRAS
				.getWsMethod());

		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsSalvarCartaoCredito(
			String nomeImpresso, String numCartao, String dataValidadeMes,
			String dataValidadeAno, String codSegurancaStr,
			String codBandeira, String senhaUsuario, String imeiUdid, String cpfCnpj,
			Activity activity) {
		// Requires AppSession.loggedUser to be non-null, because globalId is read from it. Every
		// card field, including the security code and the user's password, goes only inside the
		// encrypted container.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.SALVAR_CARTAO_CREDITO
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalId", AppSession.loggedUser.getGlobalId());
		container.put("nomeImpresso", nomeImpresso);
		container.put("numCartao", numCartao);
		container.put("dataValidadeMes", dataValidadeMes);
		container.put("dataValidadeAno", dataValidadeAno);
		container.put("codSeguranca", codSegurancaStr);
		container.put("codBandeira", codBandeira);
		container.put("senhaUsuario", senhaUsuario);
		container.put("imeiUdid", imeiUdid);
		container.put("cpfCnpj", cpfCnpj);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsUsuarioJaExiste(String numeroCelular,
			String email, Activity activity) {
		// Needs no logged-in user. Only the phone number and email are sent, inside the container.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.USUARIO_JA_EXISTE
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("numeroCelular", numeroCelular);
		container.put("email", email);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsCadastrarNovoUsuario(String nome,
			String email, String cpf, String celular, String senha,
			String codOrigem, String codToken, String placa, String nomePlaca,
			Activity activity) {
		// Registration takes every user field from the caller and reads nothing from AppSession,
		// so it can run before login.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.CADASTRAR_USUARIO
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("nome", nome);
		container.put("email", email);
		container.put("cpf", cpf);
		container.put("celular", celular);
		container.put("senha", senha);
		container.put("codOrigem", codOrigem);
		container.put("codToken", codToken);
		container.put("placa", placa);
		container.put("nomePlaca", nomePlaca);

		// Fixed default values
		container.put("sexo", "o");
		// The birth date is sent as an empty string instead of being left out, so the key is
		// always present in the container.
		container.put("dtNascimento", "");
		container.put("uf", "sp");
		container.put("aparelho", AppConstants.CODIGO_APARELHO);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsAtualizarDadosUsuario(String nome,
			String senhaAtual, String senhaNova, String celular, String email,
			String cpfCnpj, String dataNascimento, Activity activity) {
		// Sends both the current and the new password in the container, along with the user's
		// globalId from the session.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.ATUALIZAR_DADOS_USUARIO
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalId", AppSession.loggedUser.getGlobalId());
		container.put("nome", nome);
		container.put("senhaAtual", senhaAtual);
		container.put("senhaNova", senhaNova);
		container.put("celular", celular);
		container.put("email", email);
		container.put("cpfCnpj", cpfCnpj);
		container.put("dataNascimento", dataNascimento);
		// origem is always "0" from this builder, whatever the caller passes.
		container.put("origem", "0");

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRedefinirSenhaAcesso(String email,
			Activity activity) {
		// A password reset needs only the email, so it works without a logged-in user.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.ESQUECI_MINHA_SENHA
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("email", email);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));

		return params;
	}

	public static ContentValues getParamsAdicionarPlaca(String placas,
			String nome, Activity activity) {
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.ADICIONAR_PLACA
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalId", AppSession.loggedUser.getGlobalId());
		// A null email on the user is sent as an empty string. Every builder here that reads
		// loggedUser.getEmail() applies the same guard, so the email key is always present.
		container.put("email", AppSession.loggedUser.getEmail() == null ? ""
				: AppSession.loggedUser.getEmail());
		// placas is passed through as one string; nothing here splits or checks it.
		container.put("placas", placas);
		container.put("nome", nome);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRemoverPlaca(String placa,
			Activity activity) {
		// Uses the same container shape as getParamsAdicionarPlaca, with a single placa in place
		// of placas and no nome.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.REMOVER_PLACA
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalId", AppSession.loggedUser.getGlobalId());
		container.put("email", AppSession.loggedUser.getEmail() == null ? ""
				: AppSession.loggedUser.getEmail());
		container.put("placa", placa);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarPlacas(Activity activity) {
		// The container holds only the logged-in user's globalId.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_PLACAS
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalId", AppSession.loggedUser.getGlobalId());

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarEstadosPlacasHome(
			String retornaUltimaAtivacao, Activity activity) {
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_ESTADO_PLACAS_HOME
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalId", AppSession.loggedUser.getGlobalId());
		// The flag is taken as a string and put unchanged, so the caller decides its textual form.
		container.put("retornaUltimaAtivacao", retornaUltimaAtivacao);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarTarifasDeVeiculo(
			String tipoVeic, String tipoTiquete, String latitude,
			String longitude, String codSubSetor, String placa, String idRegra,
			Activity activity) {
		// The caller supplies codSubSetor here; every other container field matches
		// getParamsRecuperarTarifasMapa field for field.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_TARIFAS_VEICULO
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalId", AppSession.loggedUser.getGlobalId());
		container.put("tipoVeic", tipoVeic);
		container.put("tipoTiquete", tipoTiquete);
		container.put("latitude", latitude);
		container.put("longitude", longitude);
		container.put("codSubSetor", codSubSetor);
		container.put("placa", placa);
		container.put("idRegra", idRegra);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarTarifasMapa(String tipoVeic,
			String tipoTiquete, String latitude, String longitude,
			String placa, String idRegra, Activity activity) {
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_TARIFAS_MAPA
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalId", AppSession.loggedUser.getGlobalId());
		container.put("tipoVeic", tipoVeic);
		container.put("tipoTiquete", tipoTiquete);
		container.put("latitude", latitude);
		container.put("longitude", longitude);
		// codSubSetor is fixed at "1" in this builder, unlike getParamsRecuperarTarifasDeVeiculo,
		// where the caller supplies it.
		container.put("codSubSetor", "1");
		container.put("placa", placa);
		container.put("idRegra", idRegra);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsAtivarTiquete(String tipoMovimento,
			String placa, String tipoVeic, String codCartao,
			String codigoSetor, String codigoSubsetor, String cpfCnpj,
			String qtdCad, String tempo, String latitude, String longitude,
			String imeiUdid, String face, String codigoSetorCet,
			String horarioFuturaAtivacao, String justificativa,
			Activity activity, String flagEnviarEmailComprovante) {
		// Keys are case-sensitive once encoded. This builder spells globalID with a capital D,
		// where the plate, fare and card-save builders use globalId, so keep each builder's
		// spelling when copying fields.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.ATIVAR_TIQUETE
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("email", AppSession.loggedUser.getEmail() == null ? ""
				: AppSession.loggedUser.getEmail());
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("tipoMovimento", tipoMovimento);
		container.put("placa", placa);
		container.put("tipoVeic", tipoVeic);
		container.put("codCartao", codCartao);
		container.put("codigoSetor", codigoSetor);
		container.put("codigoSubSetor", codigoSubsetor);
		container.put("cpfCnpj", cpfCnpj);
		container.put("qtdCad", qtdCad);
		container.put("tempo", tempo);
		container.put("latitude", latitude);
		container.put("longitude", longitude);
		container.put("imeiUdid", imeiUdid);
		container.put("face", face);
		container.put("codigoSetorCet", codigoSetorCet);
		container.put("justificativa", justificativa);
		container.put("horarioFuturaAtivacao", horarioFuturaAtivacao);
		// The flag parameter is sent under the key enviarComprovante, not under its parameter
		// name.
		container.put("enviarComprovante", flagEnviarEmailComprovante);
		// celularStatus is read from the logged-in user rather than taken as a parameter.
		container.put("celularStatus",
				AppSession.loggedUser.getCelPhoneNumberStatus());


		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarAvisoIrregularidade(
			Activity activity) {
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_AVISO_IRREGULARIDADE
				.getWsMethod());

		ContentValues container = new ContentValues();
		// The container holds only the logged-in user's globalID.
		container.put("globalID", AppSession.loggedUser.getGlobalId());

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRegularizarAvisoIrregularidade(
			Irregularity irregularity, Activity activity) {
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.REGULARIZAR_AVISO_IRREGULARIDADE
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		// Every field comes from the Irregularity object, so a null irregularity throws before
		// anything is encrypted.
		container.put("aiId", irregularity.getIrregularityId());
		container.put("aiPlaca", irregularity.getVehiclePlate());
		container.put("tipoVeiculo", irregularity.getVehicleType());
		container.put("codCartao", irregularity.getIrrCodCartaoReg());
		
		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarHistoricoMovimentoWap(
			int limiteMes, String globalId, Activity activity) {
		// globalId comes from the caller rather than from AppSession, so this builder runs even
		// when loggedUser is not set.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.HISTORICO_PAGAMENTO
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", globalId);

		// Fortaleza builds send the limit as days, the others as months
		if (Util.isFortalezaBuildFlavor()) {
			// Only the key changes, never the number: with limiteMes 3, Fortaleza builds send
			// limiteDias="3" and other builds send limiteMes="3".
			container.put("limiteDias", String.valueOf(limiteMes));
		} else {
			container.put("limiteMes", String.valueOf(limiteMes));
		}

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	/**
	 * Método solicita a criação de um boleto. Usa apenas os parâmetros
	 * gerais, sem sessão nem wsMethod.
	 */
	public static ContentValues getParamsBoleto(String valor,
			Activity activity, String imeiUdid) {
		ContentValues params = getCommonParamsContentValuesGeral();

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("valor", valor);
		container.put("email", AppSession.loggedUser.getEmail() == null ? ""
				: AppSession.loggedUser.getEmail());
		// When imeiUdid is null the key is left out of the container entirely, rather than sent
		// empty.
		if (imeiUdid != null) {
			container.put("imeiUdid", imeiUdid);
		}
		
		// The amount is also put in clear in the outer params as valorBoleto, so the checksum
		// covers it directly as well as inside the container.
		params.put("valorBoleto", valor);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecargaSaldoCliente(String chave,
			String valor, String recorrente, String cpfCnpj,
			Activity activity, String imeiUdid, String latitude,
			String longitude, String tipoVeic, String qtdCad, String flagEnviarEmailComprovante) {
		// Needs a logged-in user for globalID, email and celularStatus; the card key, amount and
		// the rest come from the caller.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECARGA_SALDO_CLIENTE
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("chave", chave);
		container.put("valor", valor);
		container.put("recorrente", recorrente);
		container.put("cpfCnpj", cpfCnpj);
		container.put("email", AppSession.loggedUser.getEmail() == null ? ""
				: AppSession.loggedUser.getEmail());
		container.put("celularStatus",
				AppSession.loggedUser.getCelPhoneNumberStatus());
		container.put("imeiUdid", imeiUdid);
		container.put("latitude", latitude);
		container.put("longitude", longitude);
		container.put("tipoVeic", tipoVeic);
		// tipoMovimento is fixed at "1" here, whereas getParamsRecargaSaldoComAtivacao takes it
		// from the caller's array.
		container.put("tipoMovimento", "1");
		container.put("qtdCad", qtdCad);
		container.put("enviarComprovante", flagEnviarEmailComprovante);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsEnviarToken(String token,
			Activity activity) {
		// The push token goes inside the encrypted container as tokenPush, next to the device
		// code. getParamsAutenticarUsuario instead sends the stored token in clear as "token".
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.ATUALIZAR_TOKEN_NO_SERVIDOR
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("aparelho", AppConstants.CODIGO_APARELHO);
		container.put("tokenPush", token);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRemoverCartao(String codCartao,
			Activity activity) {
		// Removes the card identified by codCartao for the logged-in user's globalID.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.REMOVER_CARTAO
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("codCartao", codCartao);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarCartoes(Activity activity) {
		// The container holds only the logged-in user's globalID.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_CARTOES
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarKML(String latitude,
			String longitude, Activity activity) {
		// Needs no logged-in user: only the coordinates go into the container.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_LISTA_KML
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("latitude", latitude);
		container.put("longitude", longitude);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarSetores(Activity activity) {
		// The container holds only the logged-in user's globalID.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_SETORES
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecuperarSubSetores(String codSetor,
			Activity activity) {
		// Lists the sub-sectors of the given sector; codSetor is put unchanged.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_SUBSETORES
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("codSetor", codSetor);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsRecargaSaldoComAtivacao(
			String[] parameters, Activity activity) {
		// Reads the array by fixed position, so it must hold at least 18 entries (indices 0 to 17)
		// in exactly this order. A shorter array throws ArrayIndexOutOfBoundsException before
		// anything is encrypted. For example, parameters[5] is sent as tempo and parameters[17] as
		// enviarComprovante.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECARGA_E_ATIVACAO
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("email", AppSession.loggedUser.getEmail() == null ? ""
				: AppSession.loggedUser.getEmail());
		container.put("chave", parameters[0]);
		container.put("valor", parameters[1]);
		container.put("placa", parameters[2]);
		container.put("tipoVeic", parameters[3]);
		container.put("cpfCnpj", parameters[4]);
		container.put("tempo", parameters[5]);
		container.put("latitude", parameters[6]);
		container.put("longitude", parameters[7]);
		container.put("codigoSetor", parameters[8]);
		container.put("codigoSubSetor", parameters[9]);
		container.put("qtdCad", parameters[10]);
		container.put("tipoMovimento", parameters[11]);
		container.put("codCartao", parameters[12]);
		container.put("imeiUdid", parameters[13]);
		container.put("face", parameters[14]);
		container.put("codigoSetorCet", parameters[15]);
		container.put("horarioFuturaAtivacao", parameters[16]);
		container.put("enviarComprovante", parameters[17]);
		// recorrente is always "N" on this path, unlike getParamsRecargaSaldoCliente, where the
		// caller chooses it.
		container.put("recorrente", "N");
		container.put("celularStatus",
				AppSession.loggedUser.getCelPhoneNumberStatus());

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsDesativarTicket(String[] parameters,
			Activity activity) {
		// The array needs at least four entries, in this order: plate, CodMovimentoWAP,
		// idTransacaoGeradaNaCompra and card code.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.DESATIVAR_TICKET
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("email", AppSession.loggedUser.getEmail() == null ? ""
				: AppSession.loggedUser.getEmail());
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("placa", parameters[0]);
		container.put("CodMovimentoWAP", parameters[1]);
		container.put("idTransacaoGeradaNaCompra", parameters[2]);
		container.put("codCartao", parameters[3]);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	/**
	 * The container's globalID always comes from the logged-in user.
	 */
	public static ContentValues getParamsEnviarComprovanteCompraEAtivacao(
			Activity activity, String tipoBusca, String codMovimentoWAP) {
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.ENVIAR_COMPROV_COMPRA_E_ATIVAVAO
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		// tipoBusca and codMovimentoWAP are put unchanged as given by the caller.
		container.put("tipoBusca", tipoBusca);
		container.put("codMovimentoWAP", codMovimentoWAP);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	/**
	 * Método confirma o código recebido por SMS
	 * 
	 * @param activity
	 * @param codigo
	 */
	public static ContentValues getParamsConfirmarCodigoRecebidoCadastroMobc(
			Activity activity, String codigo) {
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.CONFIRMAR_CODIGO_RECEBIDO_CADASTRO_MOBC
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		// The phone number is read from the logged-in user; only the received code comes from the
		// caller.
		container.put("celular", AppSession.loggedUser.getCelPhoneNumber());
		container.put("codToken", codigo);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	/**
	 * Solicitar SMS a partir da definição da troca de Celular
	 * 
	 * @param activity
	 * @param novoCelular
	 */
	public static ContentValues getParamsSolicitarSMSTrocaCelularMobc(
			Activity activity, String novoCelular) {
		// Uses the same ws method key as getParamsSolicitarSMSAtivacaoCadastroMobc. Here globalID,
		// nome and email come from the logged-in user, and only the new number comes from the
		// caller.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.SOLICITAR_SMS_ATIVACAO_CADASTRO_MOBC
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("nome", AppSession.loggedUser.getName());
		container.put("celular", novoCelular);
		container.put("email", AppSession.loggedUser.getEmail() == null ? ""
				: AppSession.loggedUser.getEmail());

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	/**
	 * Solicitar SMS a partir do cadastro no MOBC
	 * 
	 * @param activity
	 * @param parameters
	 *            globalID, nome, celular, email
	 */
	public static ContentValues getParamsSolicitarSMSAtivacaoCadastroMobc(
			Activity activity, String[] parameters) {
		// Takes all four fields from the array, so it needs no logged-in user; the array must hold
		// at least four entries. parameters[3] is put as it stands, without the null-to-empty
		// email guard used elsewhere.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.SOLICITAR_SMS_ATIVACAO_CADASTRO_MOBC
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", parameters[0]);
		container.put("nome", parameters[1]);
		container.put("celular", parameters[2]);
		container.put("email", parameters[3]);

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	public static ContentValues getParamsValidarEmail(Activity activity) {
		// Sends the logged-in user's globalID, name and email; the caller supplies only the
		// activity.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.VALIDAR_EMAIL
				.getWsMethod());

		ContentValues container = new ContentValues();
		container.put("globalID", AppSession.loggedUser.getGlobalId());
		container.put("nome", AppSession.loggedUser.getName());
		container.put("email", AppSession.loggedUser.getEmail() == null ? ""
				: AppSession.loggedUser.getEmail());

		params.put("container", SecurityUtils.encryptWrapper(container, activity));
		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}

	/**
	 * Holds the same six common fields as getCommonParamsContentValues, but as an ordered list for
	 * getQuery(List), so the serialized order is exactly the insertion order. The literals and
	 * lookups are repeated here, so they must be kept in step with the ContentValues versions by
	 * hand.
	 */
	public static List<NameValuePair> getCommonParamsNameValuePair(
			String keyWsMethodRequest) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("senhaWS", "YOUR_WS_PASSWORD"));
		params.add(new BasicNameValuePair("appId", "21"));
		params.add(new BasicNameValuePair("idProjeto", AppConstants.ID_PROJETO));
		params.add(new BasicNameValuePair("versao", BuildConfig.VERSION_NAME));
		params.add(new BasicNameValuePair("sessionId",
				AppSession.sessionGatewayMethods.get("sessioId")));
		params.add(new BasicNameValuePair("wsMethod",
				AppSession.sessionGatewayMethods.get(keyWsMethodRequest)));
		return params;
	}

	public static ContentValues getParamsListaSensores() {
		// Like getParamsListarBandeirasDeCartoes, this sends only the common fields and the
		// checksum, with no container and no Activity.
		ContentValues params = getCommonParamsContentValues(MethodTagEnum.RECUPERAR_SENSORES
				.getWsMethod());

		params.put("checksum", AppMethod.getCheckSumStringUrl(AppMethod
				.getQuery(params)));
		return params;
	}
}
