/*
 * Lists the user's vehicles by plate, each row with an icon for the vehicle's type and a remove
 * button. The list itself is not changed here. With a connection, the remove button reports
 * "remove" and the row position to the ObServicePadrao, which owns the list change. Without a
 * connection it shows the connection error.
 */
package com.br.renvavex.android.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.view.observice.ObServicePadrao;

import java.util.ArrayList;
import java.util.List;

public class MinhasPlacasAdapter extends BaseAdapter {

	public FragmentActivity activity;
	public List<Vehicle> listaPlacas = new ArrayList<>();
	private ObServicePadrao obServicePadrao;

	public MinhasPlacasAdapter(FragmentActivity activity, List<Vehicle> listaPlacas, ObServicePadrao obServicePadrao) {
		this.activity = activity;
		this.listaPlacas = listaPlacas;
		this.obServicePadrao = obServicePadrao;
	}

	@Override
	public int getCount() {
		return listaPlacas.size();
	}

	@Override
	public Object getItem(int position) {
		return listaPlacas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Inside the click listener below, the name v refers to the clicked View, not to this
		// Vehicle.
		final Vehicle v = (Vehicle) getItem(position);
        // Each call inflates a fresh row, so the final position captured by the listener always
        // matches the row.
        View v2 = View.inflate(activity, R.layout.item_minhas_placas, null);
        TextView item_placa = v2.findViewById(R.id.text_view_placa);
        ImageButton item_remove = v2.findViewById(R.id.item_remove_placa);
		ImageView item_icon = v2.findViewById(R.id.item_icon_type);

		item_placa.setText(v.getVehiclePlate());

		item_icon.setImageResource(getResType(v.getType()));

		item_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtility.hasInternetConnection(activity)) {
					obServicePadrao.notificacaoPadrao("remove", position);
				} else {
					CompraUtil.emitirErroConexão(activity);
				}
			}
		});

		return v2;
	}

	/**
	 * Maps type "C", "M" and "D" to the car, motorcycle and truck icons. Any other type returns 0,
	 * which names no drawable. A null type throws NullPointerException because the switch is on a
	 * String.
	 */
	private int getResType(String type){
		int res = 0;
		switch (type){
			case "C":
				res = R.drawable.icn_car_color;
				break;
			case "M":
				res = R.drawable.icn_moto_color;
				break;
			case "D":
				res = R.drawable.icn_truck_color;
				break;
		}

		return res;
	}

}
