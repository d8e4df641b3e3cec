package com.br.renvavex.android.view.component;

/**
 * Linha da lista de tarifas, built by CompraUtil.setAdapter from one Tax (same order as
 * AppSession.taxList). CustomListViewAdapter shows time, valor and descricao.
 */
public class RowItem {
    private int imageId;
    private String codMenu;
    private String time;
    private String valor;
    private String descricao;

    /**
     * Four of the five parameters are strings, so swapped arguments still compile; keep the
     * parameter order (img, codMenu, time, value, descMenu).
     */
    public RowItem(int imageId, String codMenu, String time, String valor, String descricao) {
        this.imageId = imageId;
        this.codMenu = codMenu;
        this.time = time;
        this.valor = valor;
        this.descricao = descricao;
    }

    public String getTime() {
        return time;
    }

    public String getValor() {
        return valor;
    }

    public String getDescricao() {
        return descricao;
    }
}
