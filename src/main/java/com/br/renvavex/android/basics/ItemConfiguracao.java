package com.br.renvavex.android.basics;

import android.graphics.drawable.Drawable;

/**
 * Linha da lista do perfil. subtitulo starts as "" rather than null, because ConfiguracaoAdapter
 * calls equalsIgnoreCase on it and PerfilFragment sets it only for the first item; an empty
 * subtitle hides the line.
 */
public class ItemConfiguracao {

	private String titulo;
	private String subtitulo = "";
	private Drawable icon;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getSubtitulo() {
		return subtitulo;
	}

	public void setSubtitulo(String subtitulo) {
		this.subtitulo = subtitulo;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
