/*
 * Callback contract whose implementers receive a message string and an integer code.
 */
package com.br.renvavex.android.view.observice;

public interface ObServiceCadastroPasso1 {

    void notificacaoCadastroPasso1(String message, int code);
}
