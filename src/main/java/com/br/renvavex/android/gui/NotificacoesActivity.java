/*
 * Lists the notifications held in AppSession.centralNotificacoes, closing at once when there are
 * none. NotificacoesAdapter gets this activity as its NotificationClickListener and calls back
 * into one of the three acao methods, each of which opens the matching screen or link and then
 * finishes this one when that start succeeds.
 */
package com.br.renvavex.android.gui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.controller.adapter.NotificacoesAdapter;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NotificationClickListener;

public class NotificacoesActivity extends AppCompatActivity  implements NotificationClickListener {

    private ListView listaCards;
    private NotificacoesAdapter notificacoesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacoes);
        listaCards = findViewById(R.id.listaNotificacoes);

        // A missing notification centre and a count of zero are handled alike: no adapter is set
        // and the screen finishes.
        if (AppSession.centralNotificacoes != null && AppSession.centralNotificacoes.getQtdeNotificacoes() > 0) {
            notificacoesAdapter = new NotificacoesAdapter(AppSession.centralNotificacoes.getNotificacoes(), this, this);
            listaCards.setAdapter(notificacoesAdapter);
        } else {
            finish();
        }

    }

    @Override
    public void acaoCadastro() {
        // Finishing after startActivity removes this list from the back stack, so Back from the
        // opened screen skips it.
        startActivity(new Intent(this, EditarPerfilActivity.class));
        finish();
    }

    @Override
    public void acaoIrregularidade() {
        startActivity(new Intent(this, IrregularidadesActivity.class));
        finish();
    }

    @Override
    public void acaoPromocional(String url) {
        // If no app can open the URI, the exception is swallowed and finish() is skipped, so this
        // screen stays open.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            finish();
        } catch (ActivityNotFoundException e) {
        }
    }

}
