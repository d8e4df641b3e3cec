/*
 * Holds the text values and list for a time-window activation check as a plain mutable bean with
 * no logic of its own. Every string field starts as an empty string and the list as an empty
 * ArrayList, so a fresh instance never returns null until a setter is given null.
 */
package com.br.renvavex.android.basics.dao;

import java.util.ArrayList;
import java.util.List;

public class AtivacaoEntreHorarios {

    private String mensagemControleAntesHorario = "";
    private String msgControleHorario = "";
    private String statusControle = "";
    private String horarioEscolhido = "";
    private List<String> listaInicioOperacao = new ArrayList<>();

    public String getHorarioEscolhido() {
        return horarioEscolhido;
    }

    public void setHorarioEscolhido(String horarioEscolhido) {
        this.horarioEscolhido = horarioEscolhido;
    }



    public String getMensagemControleAntesHorario() {
        return mensagemControleAntesHorario;
    }

    public void setMensagemControleAntesHorario(String mensagemControleAntesHorario) {
        this.mensagemControleAntesHorario = mensagemControleAntesHorario;
    }

    public String getMsgControleHorario() {
        return msgControleHorario;
    }

    public void setMsgControleHorario(String msgControleHorario) {
        this.msgControleHorario = msgControleHorario;
    }

    public String getStatusControle() {
        return statusControle;
    }

    public void setStatusControle(String statusControle) {
        this.statusControle = statusControle;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
     * every holder of this object.
     */
    public List<String> getListaInicioOperacao() {
        return listaInicioOperacao;
    }

    public void setListaInicioOperacao(List<String> listaInicioOperacao) {
        this.listaInicioOperacao = listaInicioOperacao;
    }
}
