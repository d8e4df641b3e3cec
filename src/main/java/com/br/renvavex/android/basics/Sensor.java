/*
 * Holds one parking space's details and also serves as a map cluster item, where the clustering
 * library reads only getPosition, and getTitle and getSnippet always return null. The
 * four-argument constructor sets the map position with the description, space number and situacao.
 * The no-arg constructor leaves every field null, and the setters then fill the string fields. The
 * latitude and longitude strings are stored apart from mPosition, and setting them never moves the
 * map position.
 */
package com.br.renvavex.android.basics;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class Sensor implements ClusterItem {

	private String idVaga;
	private String idTipoVaga;
	private String codSetor;
	private String descSetor;
	private String numVaga;
	private String status;
	private String codSubSetor;
	private String descSubSetor;
	private String descVaga;
	private String situacao;
	private String idEquipamento;
	private String latitude;
	private String longitude;
	private String dataHoraUltimoStatus;
	/**
	 * Set only by the four-argument constructor, so a Sensor built with the no-arg constructor
	 * returns null from getPosition.
	 */
	private LatLng mPosition;
	
	/**
	 * The descSetor and status fields stay null here.
	 */
	public Sensor(double lat,double lng, String descSubSetor, String vaga, String situacao){
		this.mPosition = new LatLng(lat,lng);
		this.descSubSetor = descSubSetor;
		// The vaga argument is stored as numVaga; idVaga stays null.
		this.numVaga = vaga;
		this.situacao = situacao;
	}

	/**
	 * Leaves mPosition null; later calls to setLatitude or setLongitude do not create it.
	 */
	public Sensor(){
		
	}
	
	public String getCodSetor() {
		return codSetor;
	}

	public void setCodSetor(String codSetor) {
		this.codSetor = codSetor;
	}

	public String getCodSubSetor() {
		return codSubSetor;
	}

	public void setCodSubSetor(String codSubSetor) {
		this.codSubSetor = codSubSetor;
	}

	public String getDataHoraUltimoStatus() {
		return dataHoraUltimoStatus;
	}

	public void setDataHoraUltimoStatus(String dataHoraUltimoStatus) {
		this.dataHoraUltimoStatus = dataHoraUltimoStatus;
	}

	public String getDescSetor() {
		return descSetor;
	}

	public void setDescSetor(String descSetor) {
		this.descSetor = descSetor;
	}

	public String getDescSubSetor() {
		return descSubSetor;
	}

	public void setDescSubSetor(String descSubSetor) {
		this.descSubSetor = descSubSetor;
	}

	public String getDescVaga() {
		return descVaga;
	}

	public void setDescVaga(String descVaga) {
		this.descVaga = descVaga;
	}

	public String getIdEquipamento() {
		return idEquipamento;
	}

	public void setIdEquipamento(String idEquipamento) {
		this.idEquipamento = idEquipamento;
	}

	public String getIdTipoVaga() {
		return idTipoVaga;
	}

	public void setIdTipoVaga(String idTipoVaga) {
		this.idTipoVaga = idTipoVaga;
	}

	public String getIdVaga() {
		return idVaga;
	}

	public void setIdVaga(String idVaga) {
		this.idVaga = idVaga;
	}

	public String getLatitude() {
		return latitude;
	}

	/**
	 * Only stores the text; getPosition keeps whatever the constructor built.
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getNumVaga() {
		return numVaga;
	}

	public void setNumVaga(String numVaga) {
		this.numVaga = numVaga;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public LatLng getPosition() {
		return mPosition;
	}

	@Override
	public String getTitle() {
		// No title is offered, so the clustering library gets null for every sensor.
		return null;
	}

	@Override
	public String getSnippet() {
		return null;
	}
	
	
	
	
	
}
