/*
 * Holds the data for one banner: a display URL, an action button's image URL and link, an optional
 * icon bitmap and a flag for whether it shows in the current session. It has no logic of its own,
 * and every value is read and written through its accessors.
 */
package com.br.renvavex.android.basics;

import android.graphics.drawable.BitmapDrawable;

public class BannerApp {

	//############# ATRIBUTOS DO BANNER #############//
	
	private boolean decisaoExibeBannerNaSessaoAtual;
	
	private BitmapDrawable iconBitmap;

	private String urlImagemBotaoAcao;
	
	private String linkBotaoAcao;
	
	private String urlExibicao;

	public BitmapDrawable getIconBitmap() {
		return iconBitmap;
	}

	public void setIconBitmap(BitmapDrawable iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	/**
	 * Sets only the three strings; iconBitmap stays null and the session flag false until their
	 * setters are called.
	 */
	public BannerApp(String urlImagemBotaoAcao, String linkBotaoAcao, String urlExibicao) {
		super();
		this.urlImagemBotaoAcao = urlImagemBotaoAcao;
		this.linkBotaoAcao = linkBotaoAcao;
		this.urlExibicao = urlExibicao;
	}

	public boolean isDecisaoExibeBannerNaSessaoAtual() {
		return decisaoExibeBannerNaSessaoAtual;
	}

	public void setDecisaoExibeBannerNaSessaoAtual(
			boolean decisaoExibeBannerNaSessaoAtual) {
		this.decisaoExibeBannerNaSessaoAtual = decisaoExibeBannerNaSessaoAtual;
	}

	public String getUrlImagemBotaoAcao() {
		return urlImagemBotaoAcao;
	}

	public void setUrlImagemBotaoAcao(String urlImagemBotaoAcao) {
		this.urlImagemBotaoAcao = urlImagemBotaoAcao;
	}

	public String getLinkBotaoAcao() {
		return linkBotaoAcao;
	}

	public void setLinkBotaoAcao(String linkBotaoAcao) {
		this.linkBotaoAcao = linkBotaoAcao;
	}

	public String getUrlExibicao() {
		return urlExibicao;
	}

	public void setUrlExibicao(String urlExibicao) {
		this.urlExibicao = urlExibicao;
	}
	
}
