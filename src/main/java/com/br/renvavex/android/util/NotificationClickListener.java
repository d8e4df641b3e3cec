package com.br.renvavex.android.util;

/**
 * One callback per notification action. acaoPromocional also receives the notification title.
 */
public interface NotificationClickListener {
    void acaoCadastro();
    void acaoPromocional(String tituloNotificacao);
    void acaoIrregularidade();
}
