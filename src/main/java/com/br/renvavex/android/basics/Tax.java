package com.br.renvavex.android.basics;

/**
 * Tarifa de estacionamento, preenchida pelos setters a partir de cada item de "ListaTarifas"
 * (JSONParser.recuperarTarifasDeVeiculo e recuperarTarifasDeVeiculoMapa). Every field is text as
 * the server sends it: value keeps its decimal comma and qtdCad is "1" outside the CET flavors.
 */
public class Tax {

	private String codMenu;
	/**
	 * Receives the same CodMenu as codMenu; CompraUtil sends it as serv_qtd_minutos.
	 */
	private String tempoNumero;
	private String descMenu;
	private String qtdCad;
	private String time;
	private String vehicleType;
	private String value;

	public String getCodMenu() {
		return codMenu;
	}

	public void setCodMenu(String codMenu) {
		this.codMenu = codMenu;
	}

	public String getTempoNumero() {
		return tempoNumero;
	}

	public void setTempoNumero(String tempoNumero) {
		this.tempoNumero = tempoNumero;
	}

	public String getDescMenu() {
		return descMenu;
	}

	public void setDescMenu(String descMenu) {
		this.descMenu = descMenu;
	}

	public String getQtdCad() {
		return qtdCad;
	}

	public void setQtdCad(String qtdCad) {
		this.qtdCad = qtdCad;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
