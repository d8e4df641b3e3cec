/*
 * Shows a list of Setor objects in a spinner-style view, using each item's getDescSetor text for
 * both the closed view and every drop-down row. Each view method inflates its own layout only when
 * no recycled view is passed in. It keeps a holder in the view's tag so that a reused view skips
 * findViewById. The list given to the constructor is the one stored in the field and read on every
 * call, so getCount and getItem follow its current contents.
 */
package com.br.renvavex.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Setor;
import com.br.renvavex.android.view.component.CheckedTextViewGothamLight;
import com.br.renvavex.android.view.component.TextViewGothamLight;

import java.util.List;

public class SetorAdapter extends ArrayAdapter {

    Context ctx;
    List<Setor> setores;

    public SetorAdapter(Context context, int resource, List<Setor> sw) {
        super(context, resource, sw);
        this.ctx = context;
        this.setores = sw;
    }

    @Override
    public int getCount() {
        return setores.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a given id points at a different Setor once the list
        // order changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return setores.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Setor setor = setores.get(position);
        ViewHolder holder = null;

        // A null convertView means there is no view to reuse; any other view is expected to carry
        // the ViewHolder set in this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.spinner_item, null);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(setor.getDescSetor());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final Setor setor = setores.get(position);
        DropDownViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.simple_spinner_dropdown_item, null);
            holder = new DropDownViewHolder();
            holder.text = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            // This cast expects a view made by this method, whose tag is a DropDownViewHolder,
            // because the drop-down layout's text1 is a CheckedTextViewGothamLight rather than the
            // closed view's TextViewGothamLight.
            holder = (DropDownViewHolder) convertView.getTag();
        }

        holder.text.setText(setor.getDescSetor());

        return convertView;
    }

    static class ViewHolder {
        TextViewGothamLight text;
    }

    static class DropDownViewHolder {
        CheckedTextViewGothamLight text;
    }
}
