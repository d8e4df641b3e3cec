/*
 * Lists options that depend on the build flavor, days on the Fortaleza flavor and months on the
 * others; tapping a row finishes with RESULT_OK and that row's zero-based position under the
 * "result" extra.
 */
package com.br.renvavex.android.gui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.Util;

public class FiltroMesesActivity extends ListActivity
{
    public static final String RESULTADO = "result";

    private String[] opcoes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Util.isFortalezaBuildFlavor()){
            opcoes = getResources().getStringArray(R.array.array_dias);
        }else{
            opcoes = getResources().getStringArray(R.array.array_meses);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, opcoes));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setTitle(R.string.nome_Tela_Filtro_Meses);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent result = new Intent();
        // The caller receives the index rather than the text; for example, tapping the third row
        // returns 2, so the caller must read the same string array to map it back.
        result.putExtra(RESULTADO, position);
        setResult(RESULT_OK, result);
        finish();
    }
}
