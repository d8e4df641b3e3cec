package com.br.renvavex.android.util;

/**
 * One callback per notification action. acaoPromocional also receives the promotion URL.
 */
public interface NotificationClickListener {
    void acaoCadastro();
    void acaoPromocional(String urlPromo);
    void acaoIrregularidade();
}
