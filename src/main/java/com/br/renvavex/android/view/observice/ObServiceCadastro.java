/*
 * Single-method callback passing a value string and an integer code to implementers.
 */
package com.br.renvavex.android.view.observice;

public interface ObServiceCadastro {

    void notificacaoCadastro(String valor, int code);
}
