package com.br.renvavex.android.basics;

/**
 * Item do histórico de compras, lido de "listaCompra" (JSONParser.getListaGrupoCompra). The fields
 * are plain so the group list survives the Gson round trip between HistoricoFragment and
 * HistoricoPagamentosFragment.
 */
public class Compra {

	private String codAutenticacao;
	private String codLancamento;
	private String codMovimento;
	/**
	 * "dd/MM/yyyy HH:mm:ss"; the adapter shows the part before the space as the date.
	 */
	private String dataHora;
	private String descricao;
	private String justificativa;
	private String qtdCad;
	private String valorTotal;
	private String tipoCompra;
	private String status;

	public String getCodAutenticacao() {
		return codAutenticacao;
	}

	public void setCodAutenticacao(String codAutenticacao) {
		this.codAutenticacao = codAutenticacao;
	}

	public void setCodLancamento(String codLancamento) {
		this.codLancamento = codLancamento;
	}

	public String getCodMovimento() {
		return codMovimento;
	}

	public void setCodMovimento(String codMovimento) {
		this.codMovimento = codMovimento;
	}

	public String getDataHora() {
		return dataHora;
	}

	public void setDataHora(String dataHora) {
		this.dataHora = dataHora;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getJustificativa() {
		return justificativa;
	}

	public void setJustificativa(String justificativa) {
		this.justificativa = justificativa;
	}

	public String getQtdCad() {
		return qtdCad;
	}

	public void setQtdCad(String qtdCad) {
		this.qtdCad = qtdCad;
	}

	public String getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(String valorTotal) {
		this.valorTotal = valorTotal;
	}

	public String getTipoCompra() {
		return tipoCompra;
	}

	public void setTipoCompra(String tipoCompra) {
		this.tipoCompra = tipoCompra;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
