/*
 * Lists four payment modes, each with an int tipo; @SerializedName makes Gson read and write each
 * constant as the string form of that same number, "0" to "3".
 */
package com.br.renvavex.android.util.enums;

import com.google.gson.annotations.SerializedName;

public enum ModalidadePagamentoEnum {

    @SerializedName("0")
    CREDITO(0),

    @SerializedName("1")
    DEBITO(1),

    @SerializedName("2")
    MASTERPASS(2),

    @SerializedName("3")
    BOLETO(3);

    private int tipo;

    ModalidadePagamentoEnum(int tipo) {
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }
}
