/*
 * Holds one row of the irregularities list: a plate, two dates kept as raw strings, an
 * irregularity number and id as strings, and an int idImagem. Values go in through the constructor
 * and can be changed through plain setters; nothing is parsed or checked.
 */
package com.br.renvavex.android.view.component;

/**
 * Modelo para a lista de irregularidades
 */
public class ItemIrregularityList {
    private String placa;
    private String dataIn;
    private String dataVencimento;
    private String numeroIrregularidade;
    private String idIrregularidade;
    private int idImagem;

    /**
     * Stores the arguments as given, nulls included; the dates are not parsed, so their format is
     * whatever the caller passes.
     */
    public ItemIrregularityList(String placa, String dataIn, String dataVencimento, String numeroIrregularidade, String idIrregularidade, int idImagem){
        this.placa = placa;
        this.dataIn = dataIn;
        this.dataVencimento = dataVencimento;
        this.numeroIrregularidade = numeroIrregularidade;
        this.idIrregularidade = idIrregularidade;
        this.idImagem = idImagem;
    }


    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getDataIn() {
        return dataIn;
    }

    public void setDataIn(String dataIn) {
        this.dataIn = dataIn;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getNumeroIrregularidade() {
        return numeroIrregularidade;
    }

    public void setNumeroIrregularidade(String numeroIrregularidade) {
        this.numeroIrregularidade = numeroIrregularidade;
    }

    public String getIdIrregularidade() {
        return idIrregularidade;
    }

    public void setIdIrregularidade(String idIrregularidade) {
        this.idIrregularidade = idIrregularidade;
    }

    public int getIdImagem() {
        return idImagem;
    }

    public void setIdImagem(int idImagem) {
        this.idImagem = idImagem;
    }
}
