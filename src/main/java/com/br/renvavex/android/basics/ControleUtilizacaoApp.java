package com.br.renvavex.android.basics;

import com.br.renvavex.android.BuildConfig;

public class ControleUtilizacaoApp {
	
	public ControleUtilizacaoApp() {
		super();
	}

	/**
	 * ATRIBUTOS
	 */
	
	private String msgVersaoApp;

	private boolean atualizaDados;

	private boolean appDesatualizado;

	private boolean jaSugeriuUpdateNesteLogin;

	/**
	 * Reseta todos os atributos desta classe, o objetivo é 
	 * desta classe servir para questões de UX em tempo de execução, reseta-la
	 * nos seguintes casos:
	 * 
	 * Povoamento de base (atualiza está deverá deixada em 'true', até o usuário confirmar ressincronização com o servidor), 
	 * login sem sucesso e logout. 
	 * 
	 */
	public void reset(){
		// atualizaDados is left untouched here, so a pending resync survives a reset, as the note
		// above requires.
		msgVersaoApp = null;
		appDesatualizado = false;
		appDesatualizado = false;
		jaSugeriuUpdateNesteLogin = false;
	}
	
	public String getMsgVersaoApp() {
		return msgVersaoApp;
	}

	public void setMsgVersaoApp(String msgVersaoApp) {
		this.msgVersaoApp = msgVersaoApp;
	}

	public boolean isAtualizaDados() {
		return atualizaDados;
	}

	public void setAtualizaDados(boolean atualizaDados) {
		this.atualizaDados = atualizaDados;
	}

	public boolean isAppDesatualizado() {
		return appDesatualizado;
	}

	public void setAppDesatualizado(boolean appDesatualizado) {
		this.appDesatualizado = appDesatualizado;
	}	

	public boolean jaSugeriuUpdateNesteLogin() {
		return jaSugeriuUpdateNesteLogin;
	}

	public void setSugeriuUpdateNesteLogin(boolean jaSugeriuUpdateNesteLogin) {
		this.jaSugeriuUpdateNesteLogin = jaSugeriuUpdateNesteLogin;
	}

	/**
	 * Needs at least two elements, and both are compared ignoring case. "S" gives false. "N" gives
	 * true only when split[0] differs from BuildConfig.VERSION_NAME ("1.7.3").
	 * Any other flag gives true. For example, {"1.7.3","N"} gives false and {"1.8.0","N"} gives
	 * true.
	 */
	public static boolean shouldSuggestAppUpdate(String[] split) {
		return !split[1].equalsIgnoreCase("S") && (!split[1].equalsIgnoreCase("N") || !BuildConfig.VERSION_NAME.equalsIgnoreCase(split[0]));
	}

	
}
