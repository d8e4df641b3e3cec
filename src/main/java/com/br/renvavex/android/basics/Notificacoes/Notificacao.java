package com.br.renvavex.android.basics.Notificacoes;

/**
 * One entry of CentralNotificacoes.notificacoes, mapped by Gson on the field names:
 * {"titulo":"…","mensagem":"…","dataRecebida":"dd/MM/yyyy HH:mm","urlPromo":null,
 * "tipoNotificacao":"5"}. tipoNotificacao is the JSON string of TipoNotificacaoEnum; urlPromo may
 * be null, which hides the URL line of the card.
 */
public class Notificacao {

    private String titulo;
    private String mensagem;
    private String dataRecebida;
    private String urlPromo;
    private TipoNotificacaoEnum tipoNotificacao;

    public String getTitulo() {
        return titulo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public String getDataRecebida() {
        return dataRecebida;
    }

    public String getUrlPromo() {
        return urlPromo;
    }

    public TipoNotificacaoEnum getTipoNotificacao() {
        return tipoNotificacao;
    }
}
