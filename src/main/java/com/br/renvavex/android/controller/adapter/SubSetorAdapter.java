/*
 * Works like SetorAdapter but for SubSetor items, putting each item's getDescSubSetor text into
 * the closed spinner view and into each drop-down row. Both view methods inflate their layout only
 * when the view passed in is null, and each tags the new view with a holder for its text1 view. A
 * reused view then gets only its text replaced. The stored list is read directly by getCount,
 * getItem and both view methods, so changes to that list show up on the next call.
 */
package com.br.renvavex.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.SubSetor;
import com.br.renvavex.android.view.component.CheckedTextViewGothamLight;
import com.br.renvavex.android.view.component.TextViewGothamLight;

import java.util.List;

public class SubSetorAdapter extends ArrayAdapter {

    Context ctx;
    List<SubSetor> subSetors;

    public SubSetorAdapter(Context context, int resource, List<SubSetor> sc) {
        super(context, resource, sc);
        this.ctx = context;
        this.subSetors = sc;
    }

    @Override
    public int getCount() {
        return subSetors.size();
    }

    @Override
    public Object getItem(int position) {
        return subSetors.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubSetor subSetor = subSetors.get(position);
        ViewHolder holder = null;

        // Only freshly inflated views get a holder, so a recycled view's tag is trusted to be the
        // ViewHolder made here.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.spinner_item, null);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(subSetor.getDescSubSetor());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final SubSetor subSetor = subSetors.get(position);
        DropDownViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.simple_spinner_dropdown_item, null);
            holder = new DropDownViewHolder();
            holder.text = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            // The drop-down holder is a separate type because this layout's text1 is a checked
            // text view; the cast expects a view made by this method.
            holder = (DropDownViewHolder) convertView.getTag();
        }

        holder.text.setText(subSetor.getDescSubSetor());

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions: with three items the ids are 0, 1 and 2, and they follow the
        // items only while the order stays the same.
        return position;
    }

    static class ViewHolder {
        TextViewGothamLight text;
    }

    static class DropDownViewHolder {
        CheckedTextViewGothamLight text;
    }
}
