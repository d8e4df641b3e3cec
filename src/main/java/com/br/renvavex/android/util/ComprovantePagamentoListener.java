package com.br.renvavex.android.util;

public interface ComprovantePagamentoListener {
    /**
     * Receives the movement code and the receipt type for a payment receipt request.
     */
    void comprovantePagamentoSolicitado(String aTicket, String aTipoComprovante);
}
