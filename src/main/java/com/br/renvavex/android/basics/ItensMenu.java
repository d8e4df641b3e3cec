package com.br.renvavex.android.basics;

/**
 * Linha de menu (gaveta e botões de informações). Only one item is ativo at a time, set by
 * MenuAdapter.ativeMenu; a new item starts inactive.
 */
public class ItensMenu {

	private String name;
	private boolean ativo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}
}
