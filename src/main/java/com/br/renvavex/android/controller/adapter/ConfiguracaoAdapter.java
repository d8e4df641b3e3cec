/*
 * Renders settings entries, each with an icon, a title and an optional subtitle, from the list
 * passed to the constructor. The count, the item lookup and row building all read that list, and
 * item ids equal positions.
 */
package com.br.renvavex.android.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.ItemConfiguracao;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracaoAdapter extends BaseAdapter {

    public Activity activity;
    private List<ItemConfiguracao> lista = new ArrayList<ItemConfiguracao>();


    public String listMenu[] = new String[0];


    public ConfiguracaoAdapter(Activity activity, List<ItemConfiguracao> lista) {
        this.activity = activity;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int posicao, View view, ViewGroup group) {

        ItemConfiguracao item = (ItemConfiguracao) getItem(posicao);

        // Each call inflates a new row instead of reusing the view passed in.
        View v = View.inflate(activity, R.layout.item_configuracao, null);

        ImageView iconConfiguracao = (ImageView) v.findViewById(R.id.item_icon);
        TextView itemTitulo = (TextView) v.findViewById(R.id.item_titulo);
        TextView itemSubTitulo = (TextView) v.findViewById(R.id.item_subtitulo);

        iconConfiguracao.setImageDrawable(item.getIcon());
        itemTitulo.setText(item.getTitulo());

        // An empty subtitle hides its view with GONE so it takes no space; otherwise the view is
        // shown with the text. A null subtitle throws a NullPointerException at this comparison.
        if (item.getSubtitulo().equalsIgnoreCase("")) {
            itemSubTitulo.setVisibility(View.GONE);
        } else {
            itemSubTitulo.setVisibility(View.VISIBLE);
            itemSubTitulo.setText(item.getSubtitulo());
        }

        return v;
    }


}
