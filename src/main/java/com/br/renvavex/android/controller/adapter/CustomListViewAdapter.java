/*
 * Shows fee rows with a time, a value and a description, taken from the ArrayAdapter's own item
 * list. getView uses the view-holder pattern: when a row view is first created its child views are
 * looked up once and stored in its tag, and recycled views reuse those references.
 */
package com.br.renvavex.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.view.component.RowItem;

import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {
    Context context;

    public CustomListViewAdapter(Context context, int resourceId,
                                 List<RowItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /**
     * Holds the looked-up child views of one row so that a recycled row skips findViewById.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView txtTime;
        TextView txtValue;
        TextView descricao;
        TextView cifrao;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowItem rowItem = getItem(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so one is inflated and given a
        // holder; any other view came from this branch and already carries a ViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_item_list_tarifas, null);
            holder = new ViewHolder();
            holder.txtTime = (TextView) convertView.findViewById(R.id.time);
            holder.txtValue = (TextView) convertView.findViewById(R.id.value);
            holder.descricao = (TextView) convertView.findViewById(R.id.descricaoTarifa);
            holder.cifrao = (TextView) convertView.findViewById(R.id.cifrao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtTime.setText(rowItem.getTime());
        holder.txtValue.setText(rowItem.getValor());
        holder.descricao.setText(rowItem.getDescricao());

        return convertView;
    }
}
