package com.br.renvavex.android.basics;

import java.util.List;

/**
 * Grupo mensal do histórico de ativações (JSONParser.getListaGrupoHistorico). HistoricoFragment
 * writes the groups to JSON with Gson for the activation tab, so the fields stay plain.
 */
public class GrupoHistoricoAtivacao {

	private String mes;

	/**
	 * Starts null, like GrupoHistoricoCompra.listCompra, until setListHistorico is called.
	 */
	private List<Ticket> listHistorico = null;

	private String linkExtrato;


	public String getMes() {
		return mes;
	}


	public void setMes(String mes) {
		this.mes = mes;
	}


	public List<Ticket> getListHistorico() {
		return listHistorico;
	}


	public void setListHistorico(List<Ticket> listHistorico) {
		this.listHistorico = listHistorico;
	}


	public String getLinkExtrato() {
		return linkExtrato;
	}


	public void setLinkExtrato(String linkExtrato) {
		this.linkExtrato = linkExtrato;
	}

}
