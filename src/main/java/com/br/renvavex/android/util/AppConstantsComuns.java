/*
 * Gathers constants shared across builds: service URL templates, activity request codes, keys for
 * SharedPreferences and Intent extras, and a mutable flag.
 */
package com.br.renvavex.android.util;

public class AppConstantsComuns {

	public static String URL_WS_GATEWAY = "https://api.service.example/%s";

	/**
	 * Takes two %s values in order: the first fills CodServicoOrigem and the second fills Uf.
	 */
	public static String URL_BASE_CADASTRO = "https://api.service.example/siteoficial/cadastraremail.aspx?CodServicoOrigem=%s&Uf=%s";

	//CONSTANTES DE ACTIVITY
	public static final int REQUEST_PLAY_SERVICES_ERROR = 1;
	/**
	 * Request codes 1, 2 and 3 are kept distinct so that a result callback can tell which request
	 * returned.
	 */
	public static final int REQUEST_CHECK_GPS = 2;
	public static final int REQUEST_READ_PHONE_STATE = 3;

	public static final String CHAVE_IMEI = "imeiAparelho";
	public static final String CHAVE_ADVERTISING_ID = "advertisingID";
	public static final String VALOR_ADVERTISINGID_E_IMEI_NAO_CAPTURADOS = "-1";

	public static final String CHAVE_PUSH_TOKEN = "token";
	public static final String CHAVE_ATUALIZADO_NO_SERVER = "atualizadoNoServer";

	public static final String IS_NOT_FIRST_TIME_USING = "isNotFirstUse";

	//key para controle dos banners
	public static final String CHAVE_EXIBE_BANNER_DIVULGACAO = "exibeBanner";

	/**
	 * Unlike the constants around it, this is a mutable static that keeps its value for the life
	 * of the process.
	 */
	public static boolean VEIO_DE_CADASTRO = false;

	public static final String INTENT_URL_CHECKOUT_PAGAMENTO_WEB_KEY = "urlCheckoutFormaPagamento";
	public static final String INTENT_NOME_TELA__CHECKOUT_PAGAMENTO_WEB_KEY = "nomeTela";
	public static final int CAMPO_USUARIO_OK = 1;

}
