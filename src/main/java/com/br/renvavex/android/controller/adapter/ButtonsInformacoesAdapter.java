/*
 * Feeds a list view with menu entries, each row showing the entry's name beside an icon chosen by
 * its position. The list given to the constructor replaces the empty default list and backs the
 * count, the item lookup and row building, and item ids are simply positions.
 */
package com.br.renvavex.android.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.ItensMenu;

import java.util.ArrayList;
import java.util.List;

public class ButtonsInformacoesAdapter extends BaseAdapter {

    private Activity activity;
    private List<ItensMenu> lista = new ArrayList<ItensMenu>();

    public String listMenu[] = new String[0];

    public ButtonsInformacoesAdapter(Activity activity, List<ItensMenu> lista) {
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

        ItensMenu item = (ItensMenu) getItem(posicao);

        // A fresh row is inflated on every call, so the recycled view passed in is not reused.
        View v = View.inflate(activity, R.layout.item_btn_list, null);

        // Pega referência do layout
        TextView textItem = (TextView) v.findViewById(R.id.item_btn);

        ImageView imgItem = (ImageView) v.findViewById(R.id.item_icon_btn);


        // Icons are set for the first three positions only, in order terms of use, mail and phone;
        // a fourth or later entry gets no icon set here.
        switch (posicao) {
            case 0: {

                imgItem.setImageResource(R.drawable.icn_termos_de_uso);
                break;
            }
            case 1: {

                imgItem.setImageResource(R.drawable.icn_mail);
                break;

            }
            case 2: {
                imgItem.setImageResource(R.drawable.icn_phone);
                break;
            }

        }

        // Popula nosso item com as informações
        textItem.setText(item.getName());


        return v;
    }
}
