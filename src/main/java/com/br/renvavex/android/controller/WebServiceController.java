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

/**
 * Both HTTP controllers and mActivity are static, so all instances share them. Each constructor
 * replaces the controllers, and each call to initConstant replaces the activity for every
 * instance.
 */
public class WebServiceController {

	private static VolleyController ctrlVolley;

	private static OkHttpController okHttpController;

	private String urlGatewayRequest;

	public RequestCallBack requestCallback;

	private static Activity mActivity;

	public WebServiceController() {
		this.urlGatewayRequest = AppMethod.getUrlGatewayRequest();
		ctrlVolley = new VolleyController();
		okHttpController = new OkHttpController();
	}

	/**
	 * params[0] is the user and params[1] the password. Both must be non-null. If either is empty,
	 * "containerError" is reported and nothing is sent.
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
			// The Salvador flavor puts the user in the second argument and the other flavors put
			// it in the first. The password is the third argument in both.
			if(Util.isSalvadorBuildFlavor()){
				paramsAutenticarUsuario = AppMethod.getParamsAutenticarUsuario("", usuario, senha, mActivity);
			}else{
				paramsAutenticarUsuario = AppMethod.getParamsAutenticarUsuario(usuario, "", senha, mActivity);
			}
			container = paramsAutenticarUsuario.getAsString("container");
			// A missing container, or one shorter than 10 characters, is reported as
			// "containerError" and the request is never sent.
			if ((container == null) || (container.length() < 10))
				request.erroVolleyCallback(MethodTagEnum.LOGIN.getDescription(),
						"containerError");
			else {
				executeGatewayRequestOkHttp(paramsAutenticarUsuario, MethodTagEnum.LOGIN);
			}
		}

	}

	/**
	 * Posts to the session URL instead of the gateway URL. It uses the static OkHttp controller
	 * with the callback that initConstant just stored.
	 */
	public void startSessionEpark(RequestCallBack requestCallback, Activity mActivity){
		initConstant(requestCallback, mActivity);
		String IMEI = UserDeviceIdUtil.getIMEIorAdvertisingID(mActivity);

		String gatewaySessionURL = AppMethod.getUrlGatewaySession();
		ContentValues advertisingIDparam = new ContentValues();
		advertisingIDparam.put("appId", "YOUR_APP_ID");
		advertisingIDparam.put("imei", IMEI);
		advertisingIDparam.put("token", "YOUR_SESSION_TOKEN");
		okHttpController.setRequestCallback(this.requestCallback);
		okHttpController.postHttp(this.mActivity, gatewaySessionURL, advertisingIDparam, MethodTagEnum.SESSAO.getDescription());
	}


	public void recuperarEstadosPlacasHome(String uuid, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params;
		params = AppMethod.getParamsRecuperarEstadosPlacasHome(uuid, mActivity);
		executeGatewayRequestOkHttp(params, MethodTagEnum.RECUPERAR_ESTADO_PLACAS_HOME);

	}

	public void listarBandeiras(RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params;
		params = AppMethod.getParamsListarBandeirasDeCartoes();
		executeGatewayRequestOkHttp(params, MethodTagEnum.LISTAR_BANDEIRAS);

	}

	/**
	 * params needs at least 9 elements, which are passed on in order.
	 */
	public void salvarCartaoCredito(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues postContentValues;


		postContentValues = AppMethod.getParamsSalvarCartaoCredito(params[0],
				params[1], params[2], params[3], params[4],
				params[5], params[6], params[7], params[8], this.mActivity);

		executeGatewayRequestOkHttp(postContentValues, MethodTagEnum.SALVAR_CARTAO_CREDITO);

	}

	public void usuarioJaExiste(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params2;
		params2 = AppMethod.getParamsUsuarioJaExiste(params[0], params[1], this.mActivity);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.USUARIO_JA_EXISTE);

	}

	/**
	 * params needs at least 10 elements. Index 9 is passed through after the campaign description.
	 */
	public void cadastrarUsuario(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		String nomeUsuario;
		String celular;
		String email;
		String confirmaEmail;
		String senha;
		String confirmaSenha;
		String campanha;
		String codCampanha;
		String numeroCampanha;
		String descricaoCampanha;
		ContentValues params2;

		nomeUsuario = params[0];
		celular = params[1];
		email = params[2];
		confirmaEmail = params[3];
		senha = params[4];
		confirmaSenha = params[5];
		campanha = params[6];
		codCampanha = params[7];
		numeroCampanha = params[8];
		// Campaign code "A" and number "3" give the description "A_3".
		descricaoCampanha = codCampanha + "_" + numeroCampanha;


		params2 = AppMethod.getParamsCadastrarNovoUsuario(nomeUsuario, celular,
				email, confirmaEmail, senha, confirmaSenha, campanha,
				descricaoCampanha, params[9], this.mActivity);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.CADASTRAR_USUARIO);
	}

	public void atualizarDadosUsuario(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues postContentValues;

		postContentValues = AppMethod.getParamsAtualizarDadosUsuario(params[0],
				params[1], params[2], params[3], params[4],
				params[5], params[6], this.mActivity);

		executeGatewayRequestOkHttp(postContentValues,  MethodTagEnum.ATUALIZAR_DADOS_USUARIO);


	}

	public void esqueciMinhaSenha(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params2;
		params2 = AppMethod.getParamsRedefinirSenhaAcesso(params[0], mActivity);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.ESQUECI_MINHA_SENHA);

	}

	/**
	 * params holds the first custom field, the second custom field and the plate, in that order.
	 */
	public void adicionarPlaca(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues params2;
		String placa;
		String camposCustomizados;
		String nomeCampoCustom1;
		String codigoCampoCustom2;

		nomeCampoCustom1 = params[0];
		codigoCampoCustom2 = params[1];
		placa = params[2];
		// Custom fields "X" and "7" give "X_7".
		camposCustomizados = nomeCampoCustom1 + "_" + codigoCampoCustom2;

		params2 = AppMethod.getParamsAdicionarPlaca(camposCustomizados, placa,
				this.mActivity);
		executeGatewayRequestOkHttp(params2, MethodTagEnum.ADICIONAR_PLACA);

	}

	public void removerPlaca(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues paramsRemoverPlaca;
		String placa;

		placa = params[0];

		paramsRemoverPlaca = AppMethod.getParamsRemoverPlaca(placa, this.mActivity);
		executeGatewayRequestOkHttp(paramsRemoverPlaca, MethodTagEnum.REMOVER_PLACA);

	}

	/**
	 * params needs 7 elements in this order: client code, uuid, mobiCode, plate, CEP, latitude,
	 * longitude.
	 */
	public void recuperarTarifasDeVeiculos(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues paramsEntidadePai;
		String codCliente;
		String uuid;
		String mobiCode;
		String placa;
		String cep;
		String lat;
		String lon;

		codCliente = params[0];
		uuid = params[1];
		mobiCode = params[2];
		placa = params[3];
		cep = params[4];
		lat = params[5];
		lon = params[6];

		paramsEntidadePai = AppMethod.getParamsRecuperarTarifasDeVeiculo(codCliente,
				uuid, mobiCode, placa, cep, lat, lon,
				this.mActivity);
		executeGatewayRequestOkHttp(paramsEntidadePai, MethodTagEnum.RECUPERAR_TARIFAS_VEICULO);

	}

	/**
	 * params needs 6 elements: uuid, mobiCode, CEP, latitude, longitude and state abbreviation.
	 */
	public void recuperarTarifasMapa(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues paramsEntidadePai;
		String uuid;
		String mobiCode;
		String cep;
		String lat;
		String lon;

		uuid = params[0];
		mobiCode = params[1];
		cep = params[2];
		lat = params[3];
		lon = params[4];
		String siglaEstado = params[5];


		paramsEntidadePai = AppMethod.getParamsRecuperarTarifasMapa(uuid, mobiCode, cep, lat, lon,siglaEstado, this.mActivity);
		executeGatewayRequestOkHttp(paramsEntidadePai, MethodTagEnum.RECUPERAR_TARIFAS_MAPA);

	}

	/**
	 * Unlike the other calls, the plate comes after the activity.
	 */
	public void recuperarSubSetores(RequestCallBack request, Activity mActivity, String placa) {

		initConstant(request, mActivity);

		ContentValues paramsEntidadePai;

		paramsEntidadePai = AppMethod.getParamsRecuperarSubSetores(placa,this.mActivity);
		executeGatewayRequestOkHttp(paramsEntidadePai, MethodTagEnum.RECUPERAR_SUBSETORES);
	}

	/**
	 * params needs 17 elements in the order read below. The price code at index 16 goes after the
	 * activity in the call to AppMethod.
	 */
	public void ativarTicket(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		String mobiCode;
		String veiculo;
		String uuid;
		String ticketClienteCod;
		String subSetor;
		String placa;
		String tempoDuracao;
		String quantidadeTempo;
		String unidadeTempo;
		String celular;
		String emailConfirmacao;
		String campanha;
		String numeroCartao;
		String bandeira;
		String senha;
		String formaPagamento;
		String tiquetePrecoCod;

		ContentValues params2;

		mobiCode = params[0];
		veiculo = params[1];
		uuid = params[2];
		ticketClienteCod = params[3];
		subSetor = params[4];
		placa = params[5];
		tempoDuracao = params[6];
		quantidadeTempo = params[7];
		unidadeTempo = params[8];
		celular = params[9];
		emailConfirmacao = params[10];
		campanha = params[11];
		numeroCartao = params[12];
		bandeira = params[13];
		senha = params[14];
		formaPagamento = params[15];
		tiquetePrecoCod = params[16];

		params2 = AppMethod.getParamsAtivarTiquete(mobiCode, veiculo, uuid,
				ticketClienteCod, subSetor, placa, tempoDuracao,
				quantidadeTempo, unidadeTempo, celular, emailConfirmacao,
				campanha, numeroCartao, bandeira, senha, formaPagamento,
				this.mActivity, tiquetePrecoCod);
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
	 * globalId must be non-null. An empty value is replaced by the logged user's id. If no user is
	 * logged in, the empty string is sent as is.
	 */
	public void recuperarHistoricoMovimentoWap(RequestCallBack request, Activity mActivity, int niPag, String globalId) {

		initConstant(request, mActivity);

		ContentValues params;


		String value;

		if(globalId.equals("") && AppSession.loggedUser != null) {
			value = AppSession.loggedUser.getGlobalId();
		} else value = globalId;

		params = AppMethod.getParamsRecuperarHistoricoMovimentoWap(niPag, value, this.mActivity);
		executeGatewayRequestOkHttp(params, MethodTagEnum.HISTORICO_PAGAMENTO);

	}

	public void recuperaCartoes(RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsRecuperarCartoes(this.mActivity);

		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.RECUPERAR_CARTOES);

	}

	public void recuperaListaKML(String latitude, String mobicode, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsRecuperarKML(latitude, mobicode, this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.RECUPERAR_LISTA_KML);

	}



	public void enviarTokenProServidor(RequestCallBack request, Activity mActivity, String valor) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsEnviarToken(valor,this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.ATUALIZAR_TOKEN_NO_SERVIDOR);

	}

	public void removeCartao(RequestCallBack request, Activity mActivity, String valor) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsRemoverCartao(valor, this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.REMOVER_CARTAO);

	}

	public void desativarTicket(String[] params, RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsDesativarTicket(params, this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.DESATIVAR_TICKET);

	}


	public void enviarComprovanteParaEmail(RequestCallBack request, Activity mActivity, String valor, String globalID) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;


		pegarParametros = AppMethod.getParamsEnviarComprovanteCompraEAtivacao(this.mActivity, valor, globalID);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.ENVIAR_COMPROV_COMPRA_E_ATIVAVAO);

	}

	public void solicitarSMSAtivacaoCadastroMobc(RequestCallBack request, Activity mActivity, String[] params) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsSolicitarSMSAtivacaoCadastroMobc(this.mActivity, params);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.SOLICITAR_SMS_ATIVACAO_CADASTRO_MOBC);

	}

	/**
	 * The response comes back with the same tag as solicitarSMSAtivacaoCadastroMobc, so callbacks
	 * cannot tell the two apart by tag.
	 */
	public void solicitarSMSTrocaDeCelular(RequestCallBack request, Activity mActivity, String params) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsSolicitarSMSTrocaCelularMobc(this.mActivity, params);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.SOLICITAR_SMS_ATIVACAO_CADASTRO_MOBC);

	}

	public void confirmarCodigoRecebidoCadastroMobc(RequestCallBack request, Activity mActivity, String params) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsConfirmarCodigoRecebidoCadastroMobc(this.mActivity, params);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.CONFIRMAR_CODIGO_RECEBIDO_CADASTRO_MOBC);

	}

	public void validarEmail(RequestCallBack request, Activity mActivity) {

		initConstant(request, mActivity);

		ContentValues pegarParametros;

		pegarParametros = AppMethod.getParamsValidarEmail(this.mActivity);
		executeGatewayRequestOkHttp(pegarParametros, MethodTagEnum.VALIDAR_EMAIL);

	}

	/**
	 * This is the only path that goes through Volley, and it takes a HashMap instead of
	 * ContentValues.
	 */
	public void executeGatewayRequest(HashMap<String, String> params, MethodTagEnum method) {
		// The callback is set just before posting because the controller is shared. The response
		// goes to the callback set for its own request.
		ctrlVolley.setRequestCallback(requestCallback);
		ctrlVolley.postHttp(this.mActivity, this.urlGatewayRequest, params,
				method.getDescription());
	}

	public void executeGatewayRequestOkHttp(ContentValues container, MethodTagEnum methodTag) {
		// Every OkHttp request passes through here. The callback and activity are whatever the
		// last initConstant stored.
		okHttpController.setRequestCallback(requestCallback);
		okHttpController.postHttp(this.mActivity, this.urlGatewayRequest, container,
				methodTag.getDescription());
	}

	private void initConstant(RequestCallBack request, Activity mActivity) {
		// This assigns the static field, so the activity applies to every instance.
		this.mActivity = mActivity;
		requestCallback = request;
	}

////////////////////  **************** MÉTODOS USADOS NA COMPRA DE CRÉDITO ****************************************
	
	public ContentValues retornaParamsRecargaSaldoCliente(String[] params, RequestCallBack request, Activity mActivity)
	{
		initConstant(request, mActivity);
		
		ContentValues contentValue;
		String codEstado = params[0];
		String codCliente = params[1];
		String codBandeira = params[2];
		String valorRecarga = params[3];
		String debito= params[4];		
		String cpf = params[5];
		String nomeTitular = params[6];
		String dataNascimento = params[7];
		String cpfTitular= params[8];
		String validade = params[9];			
		
		contentValue=AppMethod.getParamsRecargaSaldoCliente(codEstado, codCliente, codBandeira, valorRecarga, this.mActivity, debito, cpf, nomeTitular, dataNascimento, cpfTitular, validade);
		return contentValue;
	}

	public ContentValues retornaParamsBoleto(String [] params, Activity mActivity)
	{
		// Keeps the callback already stored and only replaces the activity.
		initConstant(requestCallback, mActivity);
		
		ContentValues contentValue;
		String valor = params[0];
		String codCliente = params[1];
		
		contentValue=AppMethod.getParamsBoleto(valor, this.mActivity, codCliente);
		return contentValue;
	}
	
	/**
	 * Only builds parameters. The array goes to AppMethod unchanged.
	 */
	public ContentValues retornaParamsRecargaSaldoComAtivacao(String[] params, RequestCallBack request, Activity mActivity)
	{		
		initConstant(request, mActivity);
		
		ContentValues contentValue;		
		contentValue=AppMethod.getParamsRecargaSaldoComAtivacao(params, this.mActivity);
		return contentValue;
	}

////////////////////  *********************************************************************************************

	/**
	 * requisita a lista de sensores cadastrados
	 */
	public void retornaParamsListaSensores(RequestCallBack request, Activity mActivity){
		initConstant(request,mActivity);

		executeGatewayRequestOkHttp(AppMethod.getParamsListaSensores(), MethodTagEnum.RECUPERAR_SENSORES);
	}

	/**
	 * requisita a lista de sensores cadastrados
	 */
	public void retornaParamsListaSensoresValores(RequestCallBack request, Activity mActivity){

		// Sends the same request with the same tag as retornaParamsListaSensores.
		initConstant(request,mActivity);

		executeGatewayRequestOkHttp(AppMethod.getParamsListaSensores(), MethodTagEnum.RECUPERAR_SENSORES);
	}

}
