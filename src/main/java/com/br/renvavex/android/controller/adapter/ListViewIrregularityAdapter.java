/*
 * Renders each ItemIrregularityList item as a row showing its plate, irregularity number, start
 * date and due date. getView inflates the row layout only when there is no recycled view. It then
 * caches the row's TextViews in a ViewHolder stored in the row's tag and fills them from the item
 * at that position.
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
import com.br.renvavex.android.view.component.ItemIrregularityList;

import java.util.List;

public class ListViewIrregularityAdapter extends ArrayAdapter<ItemIrregularityList>{

	/**
	 * Kept so that getView can obtain the LayoutInflater system service.
	 */
	Context context;
	public ListViewIrregularityAdapter(Context context, int resourceId,
			List<ItemIrregularityList> items) {
		super(context, resourceId, items);
		this.context = context;
	}
	private class ViewHolder{
		TextView txtPlaca;
		TextView txtNumeroIrregularidade;
		TextView txtIdIrregularidade;
		TextView txtDataIn;
		TextView txtDataVencimento;
		ImageView imageView;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The item is read from the list passed to the ArrayAdapter constructor.
		ItemIrregularityList rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled convertView already carries its holder in the tag, so findViewById runs only
		// for newly inflated rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.simple_item_layout_list_irregularity, null);
			holder = new ViewHolder();
			holder.txtDataIn = (TextView) convertView
			.findViewById(R.id.tvDataIn);
			holder.txtDataVencimento = (TextView) convertView
				.findViewById(R.id.tvDataVencimento);
			holder.txtNumeroIrregularidade = (TextView) convertView
				.findViewById(R.id.tvNumeroIrregularidade);
			holder.txtPlaca = (TextView) convertView.findViewById(R.id.tvPlaca);
			convertView.setTag(holder);
		} else
				holder = (ViewHolder) convertView.getTag();
		// Every bind overwrites all four looked-up fields, so no value from a recycled row's
		// previous item stays visible.
		holder.txtDataIn.setText(rowItem.getDataIn());
		holder.txtDataVencimento.setText(rowItem.getDataVencimento());
		holder.txtPlaca.setText(rowItem.getPlaca());
		holder.txtNumeroIrregularidade.setText(rowItem.getNumeroIrregularidade());
		return convertView;
	}
}
