package com.br.renvavex.android.basics;

/**
 * Carteira MasterPass da sessão. The token comes back from the MasterPass checkout page
 * (CheckoutFormaPagamentoWebView) and stays null or empty until then; a logout sets it to null.
 */
public class MasterPassCard {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
