/*
 * Data holder for one parking ticket: identifiers, start and finish times, plate and vehicle type,
 * location, sub-sector, result code and messages, and timing values, almost all kept as strings.
 * Each method only reads or writes a field. The two constructors prepare different state: the
 * no-arg one only creates a Tax, while the eight-argument one copies its arguments and leaves tax
 * null. horaAlarm is reached through two getter and setter pairs, so a write through either pair
 * is seen by both.
 */
package com.br.renvavex.android.basics;

public class Ticket {
	private String codMovimentoWAP;
	private String dateHourStart;
	private String dateHourFinish;
	private String numeroSerieGerado;
	private String vehiclePlate;
	private String type;
	private String longitude;
	private String latitude;
	private String time;
	private String serie;
	private String returnCod;
	private String returnMsg;
	private String qdtCad;
	/**
	 * Shared by getHoraAlarm/setHoraAlarm and getAlarm/setAlarm; starts at 0.
	 */
	private long horaAlarm;
	private String ticketAtivo;
	/**
	 * Non-null after the no-arg constructor, but null after the eight-argument constructor until
	 * setTax is called.
	 */
	private Tax tax;
	private String codAutenticacao;
	private String msgUsuario;
	private String validade;
	/**
	 * Boxed, so it starts null and getTempoRestante can return null; unboxing that into a long
	 * throws NullPointerException.
	 */
	private Long tempoRestante;
	private String value;
	private String vehicleType;
	private String codSubSetor;
	private String descSubSetor;
	private long timeToFinish = 0;
	private boolean isConcat = false;
	private String dataAtivacaoCET;
	private String tempoRegraCET;
	private String mensagemSituacaoCAD;
	private String mensagemRetornoCompraTicket;
	/**
	 * Primitive, so false until set.
	 */
	private boolean desativarPermitido;
	
	public boolean isDesativarPermitido() {
		return desativarPermitido;
	}

	public void setDesativarPermitido(boolean desativarPermitido) {
		this.desativarPermitido = desativarPermitido;
	}

	public String getMensagemRetornoCompraTicket() {
		return mensagemRetornoCompraTicket;
	}

	public void setMensagemRetornoCompraTicket(String mensagemRetornoCompraTicket) {
		this.mensagemRetornoCompraTicket = mensagemRetornoCompraTicket;
	}

	public String getMensagemSituacaoCAD() {
		return mensagemSituacaoCAD;
	}

	public void setMensagemSituacaoCAD(String mensagemSituacaoCAD) {
		this.mensagemSituacaoCAD = mensagemSituacaoCAD;
	}

	public String getTempoRegraCET() {
		return tempoRegraCET;
	}

	public void setTempoRegraCET(String tempoRegraCET) {
		this.tempoRegraCET = tempoRegraCET;
	}

	public String getDataAtivacaoCET() {
		return dataAtivacaoCET;
	}

	public void setDataAtivacaoCET(String dataAtivacaoCET) {
		this.dataAtivacaoCET = dataAtivacaoCET;
	}

	/**
	 * The accessors drop the field's is prefix: isConcat() reads it and setConcat(boolean) writes
	 * it.
	 */
	public boolean isConcat() {
		return isConcat;
	}

	public void setConcat(boolean isConcat) {
		this.isConcat = isConcat;
	}

	public String getCodAutenticacao() {
		return codAutenticacao;
	}

	public void setCodAutenticacao(String codAutenticacao) {
		this.codAutenticacao = codAutenticacao;
	}

	public String getMsgUsuario() {
		return msgUsuario;
	}

	public void setMsgUsuario(String msgUsuario) {
		this.msgUsuario = msgUsuario;
	}

	public Ticket() {
		// Gives a Ticket built this way a Tax object, so getTax returns non-null unless setTax
		// replaces it.
		tax = new Tax();
	}

	/**
	 * Construtor passando atributos de tickect
	 * 
	 * @param codMovimentoWAP
	 * @param dateHourStart
	 * @param numeroSerieGerado
	 * @param vehiclePlate
	 * @param serie
	 * @param time
	 * @param ticketAtivo
	 * @param vehicleType
	 */
	public Ticket(String codMovimentoWAP, String dateHourStart,
			String numeroSerieGerado, String vehiclePlate,
			String serie, String time, String ticketAtivo, String vehicleType ) {
		// The plate is the fourth argument and the vehicle type the last. All eight are strings,
		// so swapped arguments still compile. Fields not listed here, tax included, stay null,
		// false or 0.
		this.codMovimentoWAP = codMovimentoWAP;
		this.dateHourStart = dateHourStart;
		this.numeroSerieGerado = numeroSerieGerado;
		this.serie = serie;
		this.time = time;
		this.ticketAtivo = ticketAtivo;
		this.vehicleType = vehicleType;
		this.vehiclePlate = vehiclePlate;

	}

	public long getHoraAlarm() {
		return horaAlarm;
	}

	public void setHoraAlarm(long horaAlarm) {
		this.horaAlarm = horaAlarm;
	}

	public String getQdtCad() {
		return qdtCad;
	}

	public void setQdtCad(String qdtCad) {
		this.qdtCad = qdtCad;
	}

	/**
	 * Returns null for a Ticket built with the eight-argument constructor until setTax is called.
	 */
	public Tax getTax() {
		return tax;
	}

	public void setTax(Tax tax) {
		this.tax = tax;
	}

	public String getDateHourStart() {
		return dateHourStart;
	}

	public void setDateHourStart(String dateHourStart) {
		this.dateHourStart = dateHourStart;
	}

	public String getDateHourFinish() {
		return dateHourFinish;
	}

	public void setDateHourFinish(String dateHourFinish) {
		this.dateHourFinish = dateHourFinish;
	}

	public String getNumeroSerieGerado() {
		return numeroSerieGerado;
	}

	public void setNumeroSerieGerado(String numeroSerieGerado) {
		this.numeroSerieGerado = numeroSerieGerado;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Same field as getHoraAlarm.
	 */
	public long getAlarm() {
		return this.horaAlarm;
	}

	/**
	 * Overwrites the same value that setHoraAlarm writes.
	 */
	public void setAlarm(long alarm) {
		this.horaAlarm = alarm;
	}

	public String getVehiclePlate() {
		return vehiclePlate;
	}

	public void setVehiclePlate(String vehiclePlate) {
		this.vehiclePlate = vehiclePlate;
	}

	public String getReturnCod() {
		return returnCod;
	}

	public void setReturnCod(String returnCod) {
		this.returnCod = returnCod;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getTicketAtivo() {
		return ticketAtivo;
	}

	public void setTicketAtivo(String ticketAtivo) {
		this.ticketAtivo = ticketAtivo;
	}

	public String getCodMovimentoWAP() {
		return codMovimentoWAP;
	}

	public void setCodMovimentoWAP(String codMovimentoWAP) {
		this.codMovimentoWAP = codMovimentoWAP;
	}

	public String getValidade() {
		return validade;
	}

	public void setValidade(String validade) {
		this.validade = validade;
	}

	/**
	 * May return null; check before unboxing.
	 */
	public Long getTempoRestante() {
		return tempoRestante;
	}

	public void setTempoRestante(Long tempoRestante) {
		this.tempoRestante = tempoRestante;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCodSubSetor() {
		return codSubSetor;
	}

	public void setCodSubSetor(String codSubSetor) {
		this.codSubSetor = codSubSetor;
	}

	public String getDescSubSetor() {
		return descSubSetor;
	}

	public void setDescSubSetor(String descSubSetor) {
		this.descSubSetor = descSubSetor;
	}

}
