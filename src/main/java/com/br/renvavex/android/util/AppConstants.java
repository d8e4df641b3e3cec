/*
 * Holds app-wide settings that the rest of the app reads statically: integer codes for screen
 * positions, service URLs used as format strings, per-build feature flags and the project id taken
 * from AppId. Every field is final except ID_PROJETO and URL_WS_GATEWAY, which other code can
 * reassign at runtime.
 */
package com.br.renvavex.android.util;

public class AppConstants {

	/**
	 * Positions 0 to 10 run without gaps, and the later group starts at 202, so the two groups
	 * cannot share a code.
	 */
	public static final int POSICAO_FRAGMENT_ATIVAR = 0;
	public static final int POSICAO_FRAGMENT_COMPRAR_CREDITO = 1;
	public static final int POSICAO_FRAGMENT_PERFIL = 2;
	public static final int POSICAO_FRAGMENT_CARTOES = 3;
	public static final int POSICAO_FRAGMENT_VEICULOS = 4;
	public static final int POSICAO_FRAGMENT_HISTORICO = 5;
	public static final int POSICAO_FRAGMENT_FALE_CONOSCO = 6;
	public static final int POSICAO_FRAGMENT_AVALIE = 7;
	public static final int POSICAO_FRAGMENT_CONFIGURACOES = 8;
	public static final int POSICAO_FRAGMENT_INFORMACOES = 9;
	public static final int POSICAO_FRAGMENT_MAPA_PDV = 10;

	public static final int POSICAO_FRAGMENT_IRREGULARIDADE = 202;
	public static final int POSICAO_FRAGMENT_ATIVAR_AVULSO = 203;
	public static final int POSICAO_FRAGMENT_MAPA = 204;

	public static final String MAP_URL = "http://www.map-portal.example/mapa/";
	public static final String MAP_URL_OLD = MAP_URL;

	public static final String CODIGO_APARELHO = "2";
	public static final String versionName = "1.7.3";

	/**
	 * Set to AppId.AJU's id when the class is initialized; because it is not final, it can be
	 * replaced afterwards.
	 */
	public static String ID_PROJETO = AppId.AJU.getId();

	/**
	 * Format string with a single %s placeholder, meant to be filled through String.format.
	 */
	public static String URL_WS_GATEWAY = "https://api.service.example/%s";

	public static final String PWD_PROJETO_EPARK = "YOUR_EPARK_PASSWORD";
	public static final String APP_ID_EPARK = "YOUR_EPARK_APP_ID";

	public static final boolean APP_REGRA_CET = false;
	/**
	 * LogUtil.LOG copies this flag, so while it is false no LogUtil call writes anything.
	 */
	public static final boolean APP_EMPRESA = false;

	public static final boolean POSSUI_FUNCIONALIDADE_DESATIVAR = false;

	public static final boolean verificarRegularidade = false;
	public static final String GET_EMAIL_COMPROVANTE = "getEmailComprovante";
}
