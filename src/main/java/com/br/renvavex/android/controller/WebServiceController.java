/*
 * Builds the parameters for each gateway operation through AppMethod and posts them, tagged with a
 * MethodTagEnum description, to the gateway URL read at construction. Every operation first calls
 * initConstant, which stores the callback on the instance and the activity in a static field;
 * executeGatewayRequestOkHttp then hands that callback to the shared OkHttpController just before
 * it posts. The HTTP controllers and the activity are static, so a new instance or a new call
 * replaces them for every instance. The retornaParams methods for credit purchase only build and
 * return parameters, and the caller posts them.
 */
package com.br.renvavex.android.controller;

import android.app.Activity;
import android.content.ContentValues;

import com.br.renvavex.android.basics.Irregularity;
import com.br.renvavex.android.controller.okHttp.OkHttpController;
import com.br.renvavex.android.controller.volley.VolleyController;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.request.AppMethod;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.HashMap;

public class WebServiceController {

	/**
	 * Static and reassigned by every constructor, so all instances post through the controller
	 * that was created last.
	 */
	private static VolleyController ctrlVolley;

	private static OkHttpController okHttpController;

	/**
	 * Read once at construction. Every post goes to this URL except startSessionEpark, which uses
	 * the session URL.
	 */
	private String urlGatewayRequest;

	/**
	 * Set by initConstant and read by the execute methods. It stays set after a call, which
	 * retornaParamsBoleto relies on.
	 */
	public RequestCallBack requestCallback;

	/**
	 * Static, so this.mActivity anywhere in the class reads the activity from the most recent
	 * initConstant on any instance.
	 */
	private static Activity mActivity;

	public WebServiceController() {
		this.urlGatewayRequest = AppMethod.getUrlGatewayRequest();
		ctrlVolley = new VolleyController();
		okHttpController = new OkHttpController();
	}

	/**
	 * params[0] is the user and params[1] the password. Both must be present; an empty user or
	 * password is reported to the callback under the LOGIN tag as "containerError", and nothing is
	 * sent.
	 */
	public void login(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		String usuario = params[0];
		String senha = params[1];
		ContentValues paramsAutenticarUsuario;
		String container;

		if ((usuario.equals("")) || (senha.equals("")))
			request.erroVolleyCallback(MethodTagEnum.LOGIN.getDescription(),
					"containerError");
		else {
			// In the Salvador build flavor the user goes into AppMethod's second argument and the
			// first is left empty; in other flavors it is the reverse.
			if(Util.isSalvadorBuildFlavor()){
				paramsAutenticarUsuario = AppMethod.getParamsAutenticarUsuario("", usuario, senha, mActivity);
			}else{
				paramsAutenticarUsuario = AppMethod.getParamsAutenticarUsuario(usuario, "", senha, mActivity);
			}
			container = paramsAutenticarUsuario.getAsString("container");
			// A container missing from the built parameters, or shorter than 10 characters (for
			// example "abc", which has 3), gives the same "containerError" callback, and no
			// request is made.
			if ((container == null) || (container.length() < 10))
				request.erroVolleyCallback(MethodTagEnum.LOGIN.getDescription(),
						"containerError");
			else {
				executeGatewayRequestOkHttp(paramsAutenticarUsuario, MethodTagEnum.LOGIN);
			}
		}

	}

	/**
	 * Opens a session on its own session URL, not the gateway URL, so it posts directly rather
	 * than through executeGatewayRequestOkHttp.
	 */
	public void startSessionEpark(RequestCallBack requestCallback, Activity mActivity){
		initConstant(requestCallback, mActivity);
		// The device identifier from UserDeviceIdUtil is sent under the "imei" key.
		String IMEI = UserDeviceIdUtil.getIMEIorUniqueID(mActivity);

		String gatewaySessionURL = AppMethod.getUrlGatewaySession();
		ContentValues advertisingIDparam = new ContentValues();
		advertisingIDparam.put("appId", "YOUR_APP_ID");
		advertisingIDparam.put("imei", IMEI);
		advertisingIDparam.put("token", "YOUR_SESSION_TOKEN");
		// The callback must be set on the shared controller before posting, as the execute methods
		// also do.
		okHttpController.setRequestCallback(this.requestCallback);
		okHttpController.postHttp(this.mActivity, gatewaySessionURL, advertisingIDparam, MethodTagEnum.SESSAO.getDescription());
	}


	public void recuperarEstadosPlacasHome(String retornaUltimaAtivacao, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params;
		params = AppMethod.getParamsRecuperarEstadosPlacasHome(retornaUltimaAtivacao, mActivity);
		executeGatewayRequestOkHttp(params, MethodTagEnum.RECUPERAR_ESTADO_PLACAS_HOME);

	}

	public void listarBandeiras(RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params;
		params = AppMethod.getParamsListarBandeirasDeCartoes();
		executeGatewayRequestOkHttp(params, MethodTagEnum.LISTAR_BANDEIRAS);

	}

	/**
	 * params needs 9 elements; indexes 0 to 8 are passed to AppMethod in order, followed by the
	 * activity.
	 */
	public void salvarCartaoCredito(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues postContentValues;


		postContentValues = AppMethod.getParamsSalvarCartaoCredito(params[0],
				params[1], params[2], params[3], params[4],
				params[5], params[6], params[7], params[8], this.mActivity);

		executeGatewayRequestOkHttp(postContentValues, MethodTagEnum.SALVAR_CARTAO_CREDITO);

	}

	/**
	 * Reads only params[0] and params[1].
	 */
	public void usuarioJaExiste(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params2;
		params2 = AppMethod.getParamsUsuarioJaExiste(params[0], params[1], this.mActivity);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.USUARIO_JA_EXISTE);

	}

	/**
	 * params needs at least 10 elements. Index 9, the plate's name, is passed through after the
	 * plate and its type.
	 */
	public void cadastrarUsuario(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		String nome;
		String email;
		String cpf;
		String celular;
		String senha;
		String codOrigem;
		String codToken;
		String placa;
		String tipoVeiculo;
		String placaETipo;
		ContentValues params2;

		nome = params[0];
		email = params[1];
		cpf = params[2];
		celular = params[3];
		senha = params[4];
		codOrigem = params[5];
		codToken = params[6];
		placa = params[7];
		tipoVeiculo = params[8];
		// Plate "ABC1234" and type "C" give "ABC1234_C".
		placaETipo = placa + "_" + tipoVeiculo;


		// The combined plate and type replace the separate values. params[9] is passed through
		// untouched.
		params2 = AppMethod.getParamsCadastrarNovoUsuario(nome, email,
				cpf, celular, senha, codOrigem, codToken,
				placaETipo, params[9], this.mActivity);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.CADASTRAR_USUARIO);
	}

	/**
	 * params needs 7 elements, passed in order from index 0 to 6.
	 */
	public void atualizarDadosUsuario(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues postContentValues;

		postContentValues = AppMethod.getParamsAtualizarDadosUsuario(params[0],
				params[1], params[2], params[3], params[4],
				params[5], params[6], this.mActivity);

		executeGatewayRequestOkHttp(postContentValues,  MethodTagEnum.ATUALIZAR_DADOS_USUARIO);


	}

	/**
	 * Only params[0] is used to reset the password.
	 */
	public void esqueciMinhaSenha(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params2;
		params2 = AppMethod.getParamsRedefinirSenhaAcesso(params[0], mActivity);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.ESQUECI_MINHA_SENHA);

	}

	/**
	 * params holds the plate, the vehicle type and the plate's name, in that order.
	 */
	public void adicionarPlaca(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params2;
		String nome;
		String placas;
		String placa;
		String tipoVeiculo;

		placa = params[0];
		tipoVeiculo = params[1];
		nome = params[2];
		// Plate "ABC1234" and type "C" give "ABC1234_C".
		placas = placa + "_" + tipoVeiculo;

		// Only the combined "plate_type" string and the name go to AppMethod.
		params2 = AppMethod.getParamsAdicionarPlaca(placas, nome,
				this.mActivity);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.ADICIONAR_PLACA);

	}

	/**
	 * Only params[0], the plate, is read.
	 */
	public void removerPlaca(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues paramsRemoverPlaca;
		String placa;

		placa = params[0];

		paramsRemoverPlaca = AppMethod.getParamsRemoverPlaca(placa, this.mActivity);
		executeGatewayRequestOkHttp(paramsRemoverPlaca, MethodTagEnum.REMOVER_PLACA);

	}

	/**
	 * params needs 7 elements in this order: vehicle type, ticket type, latitude, longitude,
	 * sub-sector code, plate, rule id.
	 */
	public void recuperarTarifasDeVeiculos(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues paramsEntidadePai;
		String tipoVeic;
		String tipoTiquete;
		String latitude;
		String longitude;
		String codSubSetor;
		String placa;
		String idRegra;

		tipoVeic = params[0];
		tipoTiquete = params[1];
		latitude = params[2];
		longitude = params[3];
		codSubSetor = params[4];
		placa = params[5];
		idRegra = params[6];

		paramsEntidadePai = AppMethod.getParamsRecuperarTarifasDeVeiculo(tipoVeic,
				tipoTiquete, latitude, longitude, codSubSetor, placa, idRegra,
				this.mActivity);
		executeGatewayRequestOkHttp(paramsEntidadePai, MethodTagEnum.RECUPERAR_TARIFAS_VEICULO);

	}

	/**
	 * params needs 6 elements: vehicle type, ticket type, latitude, longitude, plate and rule id.
	 */
	public void recuperarTarifasMapa(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues paramsEntidadePai;
		String tipoVeic;
		String tipoTiquete;
		String latitude;
		String longitude;
		String placa;

		tipoVeic = params[0];
		tipoTiquete = params[1];
		latitude = params[2];
		longitude = params[3];
		placa = params[4];
		String idRegra = params[5];


		// Unlike recuperarTarifasDeVeiculos, no sub-sector code is sent, so the plate and rule id
		// sit at indexes 4 and 5 rather than 5 and 6.
		paramsEntidadePai = AppMethod.getParamsRecuperarTarifasMapa(tipoVeic, tipoTiquete, latitude, longitude, placa,idRegra, this.mActivity);
		executeGatewayRequestOkHttp(paramsEntidadePai, MethodTagEnum.RECUPERAR_TARIFAS_MAPA);

	}

	/**
	 * Unlike the other calls, the sector code comes after the activity.
	 */
	public void recuperarSubSetores(RequestCallBack request, Activity mActivity, String codSetor) {

		initConstant(request, mActivity);

		ContentValues paramsEntidadePai;

		paramsEntidadePai = AppMethod.getParamsRecuperarSubSetores(codSetor,this.mActivity);
		executeGatewayRequestOkHttp(paramsEntidadePai, MethodTagEnum.RECUPERAR_SUBSETORES);
	}

	/**
	 * params needs 17 elements in the order read below. The e-mail receipt flag at index 16 goes after
	 * the activity in the call to AppMethod.
	 */
	public void ativarTicket(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		String tipoMovimento;
		String placa;
		String tipoVeic;
		String codCartao;
		String codigoSetor;
		String codigoSubsetor;
		String cpfCnpj;
		String qtdCad;
		String tempo;
		String latitude;
		String longitude;
		String imeiUdid;
		String face;
		String codigoSetorCet;
		String horarioFuturaAtivacao;
		String justificativa;
		String flagEnviarEmailComprovante;

		ContentValues params2;

		tipoMovimento = params[0];
		placa = params[1];
		tipoVeic = params[2];
		codCartao = params[3];
		codigoSetor = params[4];
		codigoSubsetor = params[5];
		cpfCnpj = params[6];
		qtdCad = params[7];
		tempo = params[8];
		latitude = params[9];
		longitude = params[10];
		imeiUdid = params[11];
		face = params[12];
		codigoSetorCet = params[13];
		horarioFuturaAtivacao = params[14];
		justificativa = params[15];
		flagEnviarEmailComprovante = params[16];

		// The activity comes before the e-mail flag here, so the argument order differs from the
		// order of the params indexes.
		params2 = AppMethod.getParamsAtivarTiquete(tipoMovimento, placa, tipoVeic,
				codCartao, codigoSetor, codigoSubsetor, cpfCnpj,
				qtdCad, tempo, latitude, longitude,
				imeiUdid, face, codigoSetorCet, horarioFuturaAtivacao, justificativa,
				this.mActivity, flagEnviarEmailComprovante);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.ATIVAR_TIQUETE);

	}

	public void recuperarAvisoIrregularidade(RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params2;

		params2 = AppMethod.getParamsRecuperarAvisoIrregularidade(this.mActivity);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.RECUPERAR_AVISO_IRREGULARIDADE);

	}

	public void regularizarAvisoIrregularidade(Irregularity irregularity, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);


		ContentValues params;

		params = AppMethod.getParamsRegularizarAvisoIrregularidade(irregularity, this.mActivity);
		executeGatewayRequestOkHttp(params, MethodTagEnum.REGULARIZAR_AVISO_IRREGULARIDADE);

	}

	/**
	 * limiteMes is passed to AppMethod unchanged. An empty globalId falls back to the logged
	 * user's id.
	 */
	public void recuperarHistoricoMovimentoWap(RequestCallBack request, Activity mActivity, int limiteMes, String globalId) {

		initConstant(request, mActivity);

		ContentValues params;


		String value;

		// With globalId "" and a logged user whose id is "G1", "G1" is sent. With "" and no logged
		// user, "" is sent. Any other globalId is sent as given.
		if(globalId.equals("") && AppSession.loggedUser != null) {
			value = AppSession.loggedUser.getGlobalId();
		} else value = globalId;

		params = AppMethod.getParamsRecuperarHistoricoMovimentoWap(limiteMes, value, this.mActivity);
		executeGatewayRequestOkHttp(params, MethodTagEnum.HISTORICO_PAGAMENTO);

	}

	public void recuperaCartoes(RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsRecuperarCartoes(this.mActivity);

		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.RECUPERAR_CARTOES);

	}

	public void recuperaListaKML(String latitude, String longitude, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsRecuperarKML(latitude, longitude, this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.RECUPERAR_LISTA_KML);

	}



	public void enviarTokenProServidor(RequestCallBack request, Activity mActivity, String token) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsEnviarToken(token,this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.ATUALIZAR_TOKEN_NO_SERVIDOR);

	}

	public void removeCartao(RequestCallBack request, Activity mActivity, String codCartao) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsRemoverCartao(codCartao, this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.REMOVER_CARTAO);

	}

	/**
	 * The whole params array goes to AppMethod, which decides which indexes it reads.
	 */
	public void desativarTicket(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsDesativarTicket(params, this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.DESATIVAR_TICKET);

	}


	/**
	 * tipoBusca and codMovimentoWAP are passed after the activity, in that order.
	 */
	public void enviarComprovanteParaEmail(RequestCallBack request, Activity mActivity, String tipoBusca, String codMovimentoWAP) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsEnviarComprovanteCompraEAtivacao(this.mActivity, tipoBusca, codMovimentoWAP);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.ENVIAR_COMPROV_COMPRA_E_ATIVAVAO);

	}

	/**
	 * The params array is handed whole to AppMethod.
	 */
	public void solicitarSMSAtivacaoCadastroMobc(RequestCallBack request, Activity mActivity, String[] params) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsSolicitarSMSAtivacaoCadastroMobc(this.mActivity, params);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.SOLICITAR_SMS_ATIVACAO_CADASTRO_MOBC);

	}

	public void solicitarSMSTrocaDeCelular(RequestCallBack request, Activity mActivity, String novoCelular) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsSolicitarSMSTrocaCelularMobc(this.mActivity, novoCelular);
		// Tagged SOLICITAR_SMS_ATIVACAO_CADASTRO_MOBC, the same tag as
		// solicitarSMSAtivacaoCadastroMobc, so the callback sees both responses under one tag.
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.SOLICITAR_SMS_ATIVACAO_CADASTRO_MOBC);

	}

	public void confirmarCodigoRecebidoCadastroMobc(RequestCallBack request, Activity mActivity, String codigo) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsConfirmarCodigoRecebidoCadastroMobc(this.mActivity, codigo);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.CONFIRMAR_CODIGO_RECEBIDO_CADASTRO_MOBC);

	}

	public void validarEmail(RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsValidarEmail(this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.VALIDAR_EMAIL);

	}

	/**
	 * Volley counterpart of executeGatewayRequestOkHttp. It takes the parameters as a HashMap and
	 * posts them to the same gateway URL.
	 */
	public void executeGatewayRequest(HashMap<String, String> params, MethodTagEnum method) {
		// The callback is set just before posting because the controller is shared. The response
		// goes to the callback set for its own request.
		ctrlVolley.setRequestCallback(requestCallback);
		ctrlVolley.postHttp(this.mActivity, this.urlGatewayRequest, params,
				method.getDescription());
	}

	/**
	 * Uses the callback and activity stored by the most recent initConstant, so every caller in
	 * this class runs initConstant first.
	 */
	public void executeGatewayRequestOkHttp(ContentValues params, MethodTagEnum methodTag) {
		okHttpController.setRequestCallback(requestCallback);
		okHttpController.postHttp(this.mActivity, this.urlGatewayRequest, params,
				methodTag.getDescription());
	}

	/**
	 * Writing the static activity affects all instances. The callback stays on this instance.
	 */
	private void initConstant(RequestCallBack request, Activity mActivity) {
		this.mActivity = mActivity;
		requestCallback = request;
	}

////////////////////  **************** MÉTODOS USADOS NA COMPRA DE CRÉDITO ****************************************
	
	public ContentValues retornaParamsRecargaSaldoCliente(String[] params, RequestCallBack request, Activity mActivity)
	{
		// Sends nothing; it returns the parameters for the caller to post. params needs 10
		// elements, and the activity goes to AppMethod fifth, between cpfCnpj and imeiUdid.
		initConstant(request, mActivity);
		
		String chave = params[0];
		String valor = params[1];
		String recorrente = params[2];
		String cpfCnpj = params[3];
		String imeiUdid= params[4];		
		String latitude = params[5];
		String longitude = params[6];
		String tipoVeic = params[7];
		String qtdCad= params[8];
		String flagEnviarEmailComprovante = params[9];			
		
		return AppMethod.getParamsRecargaSaldoCliente(chave, valor, recorrente, cpfCnpj, this.mActivity, imeiUdid, latitude, longitude, tipoVeic, qtdCad, flagEnviarEmailComprovante);
	}

	public ContentValues retornaParamsBoleto(String [] params, Activity mActivity)
	{
		// This method takes no callback, so it passes back the one already stored and only the
		// activity changes. params needs 2 elements: value, then device id.
		initConstant(requestCallback, mActivity);
		
		String valor = params[0];
		String imeiUdid = params[1];
		
		return AppMethod.getParamsBoleto(valor, this.mActivity, imeiUdid);
	}
	
	public ContentValues retornaParamsRecargaSaldoComAtivacao(String[] params, RequestCallBack request, Activity mActivity)
	{		
		initConstant(request, mActivity);
		
		// The whole params array goes to AppMethod, which reads the indexes it needs.
		return AppMethod.getParamsRecargaSaldoComAtivacao(params, this.mActivity);
	}

////////////////////  *********************************************************************************************

	/**
	 * requisita a lista de sensores cadastrados
	 */
	public void retornaParamsListaSensores(RequestCallBack request, Activity mActivity){
		// Despite the name, this sends the sensor request rather than returning parameters.
		initConstant(request,mActivity);

		executeGatewayRequestOkHttp(AppMethod.getParamsListaSensores(), MethodTagEnum.RECUPERAR_SENSORES);
	}

	/**
	 * requisita a lista de sensores cadastrados
	 */
	public void retornaParamsListaSensoresValores(RequestCallBack request, Activity mActivity){

		// Builds the same parameters and tag as retornaParamsListaSensores, so both methods send
		// identical requests.
		initConstant(request,mActivity);

		executeGatewayRequestOkHttp(AppMethod.getParamsListaSensores(), MethodTagEnum.RECUPERAR_SENSORES);
	}

}
