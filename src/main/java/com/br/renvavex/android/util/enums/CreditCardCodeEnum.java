/*
 * Maps each card brand to a string code, a flag drawable and a name, all fixed at construction and
 * read through getters. Codes are strings and do not follow declaration order; EMPTY_CARD carries
 * "-1" with a generic flag drawable.
 */
package com.br.renvavex.android.util.enums;

import com.br.renvavex.android.R;

public enum CreditCardCodeEnum {
    EMPTY_CARD("-1", R.drawable.desconhecido_bandeira_cartao, "EMPTY_CARD"),
    VISA("1", R.drawable.visa_bandeira_cartao, "VISA"),
    MASTERCARD("2", R.drawable.mastercard_bandeira_cartao, "MASTERCARD"),
    AMEX("39", R.drawable.amex_bandeira_cartao, "AMEX"),
    DINERS("4", R.drawable.diners_bandeira_cartao, "DINERS"),
    HIPERCARD("5", R.drawable.hipercard_bandeira_cartao, "HIPERCARD"),
    DISCOVER("13", R.drawable.discover_bandeira_cartao, "DISCOVER"),
    AURA("14", R.drawable.aura_bandeira_cartao, "AURA"),
    JCB("27", R.drawable.jcb_bandeira_cartao, "JCB"),
    ELO("25", R.drawable.elo_bandeira_cartao, "ELO"),
    BANESECARD("40", R.drawable.banesecard_bandeira_cartao, "BANESECARD"),
    ALELO("24", R.drawable.alelo_bandeira_cartao, "ALELO");


    private final String code;
    private final int flagDrawable;

    public String getFlagName() {
        return flagName;
    }

    /**
     * Holds the same text as each constant's own name, so getFlagName() equals name() for every
     * entry.
     */
    private final String flagName;

    CreditCardCodeEnum(String code, int flagDrawable, String flagName) {
        this.code = code;
        this.flagDrawable = flagDrawable;
        this.flagName = flagName;
    }

    public String getCode() {
        return code;
    }

    public int getFlagDrawable() {
        return flagDrawable;
    }

}
