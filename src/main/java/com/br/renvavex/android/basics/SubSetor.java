/*
 * Sub-sector value whose identity is codSubSetor alone: equals and hashCode both use only that
 * field, so two instances with the same code but different descriptions are equal and land in the
 * same hash bucket, while toString shows the description.
 */
package com.br.renvavex.android.basics;

public class SubSetor {
	/**
	 * A fresh instance starts with codSetorCet "1", codSubSetor "51" and face "A", and with an
	 * empty description and reference, so toString returns "".
	 */
	private String codSetorCet = "1";
	private String codSubSetor = "51";
	private String descSubSetor = "";
	private String referencia = "";
	private String face = "A";

	
	public String getCodSetorCet() {
		return codSetorCet;
	}

	public void setCodSetorCet(String codSetorCet) {
		this.codSetorCet = codSetorCet;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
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

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	@Override
	public String toString() {
		return getDescSubSetor();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null) return false;
		boolean retorno = false;
		SubSetor sb = new SubSetor();
		// The cast throws ClassCastException when obj is not a SubSetor.
		sb = (SubSetor) obj;
		// Two null codes count as equal; a null code never equals a non-null one.
		if(codSubSetor == null ? sb.getCodSubSetor() == null : codSubSetor.equals(sb.getCodSubSetor())){
			retorno = true;
		}
		return retorno;
	}

	@Override
	public int hashCode() {
		return codSubSetor == null ? 0 : codSubSetor.hashCode();
	}

}
