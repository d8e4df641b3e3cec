/*
 * Pairs an action button's link and image with a payment type from ModalidadePagamentoEnum. There
 * is only the implicit constructor, so all three fields start null and are filled through the
 * setters.
 */
package com.br.renvavex.android.basics;

import com.br.renvavex.android.util.enums.ModalidadePagamentoEnum;

public class ModalidadePagamento {

	//############# ATRIBUTOS DA MODALIDADE DE PAGAMENTO #############//

	private String linkBotaoAcao;
	private String imgBotaoAcao;

	/**
	 * Typed as the enum rather than a raw id, so it can only hold values that the enum declares.
	 */
	private ModalidadePagamentoEnum modalidadeId;

	public String getLinkBotaoAcao() {
		return linkBotaoAcao;
	}

	public void setLinkBotaoAcao(String linkBotaoAcao) {
		this.linkBotaoAcao = linkBotaoAcao;
	}

	public String getImgBotaoAcao() {
		return imgBotaoAcao;
	}

	public void setImgBotaoAcao(String imgBotaoAcao) {
		this.imgBotaoAcao = imgBotaoAcao;
	}

	public ModalidadePagamentoEnum getModalidadeId() {
		return modalidadeId;
	}

	public void setModalidadeId(ModalidadePagamentoEnum modalidadeId) {
		this.modalidadeId = modalidadeId;
	}
		
}
