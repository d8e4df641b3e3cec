package com.br.renvavex.android.util;

public interface ComprovantePagamentoListener {
    /**
     * Receives the ticket and the email address for a payment receipt request.
     */
    void comprovantePagamentoSolicitado(String aTicket, String aEmail);
}
