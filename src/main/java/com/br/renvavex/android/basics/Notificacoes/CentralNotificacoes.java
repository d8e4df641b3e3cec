package com.br.renvavex.android.basics.Notificacoes;

import java.util.List;

/**
 * Central de notificações of the Home (ws13) reply, key "CentralNotificacoes", mapped by Gson on
 * the field names: {"qtdeNotificacoes":1,"notificacoes":[...]}. An empty centre is
 * {"qtdeNotificacoes":0,"notificacoes":[]}; screens list notificacoes only when qtdeNotificacoes
 * is above 0.
 */
public class CentralNotificacoes {

    private int qtdeNotificacoes;
    private List<Notificacao> notificacoes;

    public int getQtdeNotificacoes() {
        return qtdeNotificacoes;
    }

    public List<Notificacao> getNotificacoes() {
        return notificacoes;
    }
}
