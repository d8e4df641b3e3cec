/*
 * Lists the notification kinds, each holding an integer code; Gson matches the JSON values "0" to
 * "6" to constants through their serialized names.
 */
package com.br.renvavex.android.basics.Notificacoes;

import com.google.gson.annotations.SerializedName;

public enum TipoNotificacaoEnum {
    @SerializedName("0")
    UNKNOWN (0),
    @SerializedName("1")
    GERAL (1),
    @SerializedName("2")
    CELULAR(2),
    @SerializedName("3")
    EMAIL(3),
    @SerializedName("4")
    CPF(4),
    @SerializedName("5")
    IRREGULARIDADE(5),
    @SerializedName("6")
    PROMO(6);

    private int tipo;

    TipoNotificacaoEnum(int i) {
        this.tipo = i;
    }

    /**
     * Returns the code, which equals the number in the constant's serialized name.
     */
    public int getTipo() {
        return tipo;
    }
}
