/*
 * Lists the deployments the app can be built for, pairing each with a numeric id string and a
 * description equal to its constant name; AppConstants.ID_PROJETO reads the id of one of them.
 */
package com.br.renvavex.android.util;

public enum AppId {
    AJU("45", "AJU"), CET("18", "CET"), CARAGUA("27", "CARAGUA"), GUARULHOS("13", "GUARULHOS"), PESQUEIRA("67", "PESQUEIRA"),
	ARAUCARIA("8", "ARAUCARIA"),
	PETROLINA("9", "PETROLINA"),
	RIOBRANCO("37", "RIOBRANCO"),
	SAOJOSE("6", "SAOJOSE"),
	CARUARU("7", "CARUARU"),
	LAVRAS("12", "LAVRAS"),
	PELOTAS("23", "PELOTAS"),
	CETEMPRESA("78", "CETEMPRESA"),
	SERRA("76", "SERRA"),
	BELOHORIZONTE("97", "BELOHORIZONTE"),
	FORTALEZA("124", "FORTALEZA"),
	CRATO("29", "CRATO"),
	SALVADOR("104", "SALVADOR");

	/**
	 * Stored as a String, which matches the type of AppConstants.ID_PROJETO.
	 */
	private final String id;
	private final String description;

	private AppId (String id, String description){
		this.id = id;
		this.description = description;
	}

	public String getId (){
		return this.id;
	}

	public String getDescription (){
		return this.description;
	}

}
