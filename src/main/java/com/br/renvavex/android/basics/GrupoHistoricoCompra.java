package com.br.renvavex.android.basics;

import java.util.List;

public class GrupoHistoricoCompra {

	private String mes;

	/**
	 * Starts null rather than empty, so getListCompras returns null until setListCompras is
	 * called.
	 */
	List<Compra> listCompra = null;
	
	private String linkExtrato;
	

	public String getMes() {
		return mes;
	}


	public void setMes(String mes) {
		this.mes = mes;
	}


	public List<Compra> getListCompras() {
		return listCompra;
	}


	public void setListCompras(List<Compra> listCompra) {
		this.listCompra = listCompra;
	}


	public String getLinkExtrato() {
		return linkExtrato;
	}


	public void setLinkExtrato(String linkExtrato) {
		this.linkExtrato = linkExtrato;
	}

}
