/*
 * Plain holder for a sector's code, description, reference and status strings, all null until set,
 * with no constructor, equality or logic beyond its getters and setters.
 */
package com.br.renvavex.android.basics;

public class Setor {

	private String codSetor;
	private String descSetor;
	private String refSetor;
	private String status;

	public String getCodSetor() {
		return codSetor;
	}

	public void setCodSetor(String codSetor) {
		this.codSetor = codSetor;
	}

	public String getDescSetor() {
		return descSetor;
	}

	public void setDescSetor(String descSetor) {
		this.descSetor = descSetor;
	}

	public String getRefSetor() {
		return refSetor;
	}

	public void setRefSetor(String refSetor) {
		this.refSetor = refSetor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
