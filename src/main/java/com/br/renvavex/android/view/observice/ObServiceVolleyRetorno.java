/*
 * Callback contract whose single method passes only an integer code, with no message.
 */
package com.br.renvavex.android.view.observice;

public interface ObServiceVolleyRetorno {

    void notificacaoVolleyRetorno(int code);
}
