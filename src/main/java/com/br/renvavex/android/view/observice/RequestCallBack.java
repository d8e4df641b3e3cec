/*
 * Two callbacks with identical signatures, a request tag and a string, distinguished only by which
 * is called.
 */
package com.br.renvavex.android.view.observice;

public interface RequestCallBack {

    void erroVolleyCallback(String requestTag, String retorno);

    void retornoVolleyCallback(String requestTag, String retorno);
}
