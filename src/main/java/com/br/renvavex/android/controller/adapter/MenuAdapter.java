/*
 * Supplies the rows of a side menu from the caller's list of ItensMenu. Each row is inflated from
 * an "on" or an "off" layout, chosen by the item's active flag. It is labelled with the item's
 * name and given an icon picked by the row's position. ativeMenu moves the active flag so that
 * exactly one item carries it. The menu only redraws when the caller calls notifyDataSetChanged,
 * since nothing here does.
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
import com.br.renvavex.android.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

	public Activity activity;
	public String[] listMenu = {};
	/**
	 * The constructor replaces this with the caller's own list, so setAtivo calls made here change
	 * the caller's items too.
	 */
	private List<ItensMenu> lista = new ArrayList<>();

	public MenuAdapter(Activity activity, List<ItensMenu> lista) {
		this.activity = activity;
		this.lista = lista;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so an id does not follow its item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItensMenu itensMenu = (ItensMenu) getItem(position);
		View v;
		// The passed-in view is never reused. Inflating afresh on each call means a row never
		// keeps the layout of its former state.
		if (itensMenu.isAtivo()) {
			v = View.inflate(activity, R.layout.item_menu_on, null);
		} else {
			v = View.inflate(activity, R.layout.item_menu_off, null);
		}
		TextView nomeItem = v.findViewById(R.id.item_menu);
		final ImageView icon = v.findViewById(R.id.item_icon);

		// Icons depend on position, not on the item, so the order of lista must match the
		// AppConstants positions. A position with no case keeps the layout's own icon.
		selecionaIconesMenu(position, icon);

		nomeItem.setText(itensMenu.getName().toString());
		return v;
	}

	public void ativeMenu(int position){
		// Every flag is cleared before one is set. For example, after ativeMenu(3) on a list where
		// item 1 was active, only item 3 is active. An out-of-range position throws after the
		// flags have already been cleared.
		for (int i = 0; i < lista.size(); i++) {
			if (lista.get(i).isAtivo()) {
				lista.get(i).setAtivo(false);
			}
		}
		lista.get(position).setAtivo(true);
	}

	private void selecionaIconesMenu(int position, ImageView icon) {
		switch (position){
			case AppConstants.POSICAO_FRAGMENT_ATIVAR:
				icon.setImageResource(R.drawable.ic_estacionamento_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_COMPRAR_CREDITO:
				icon.setImageResource(R.drawable.ic_add_shopping_cart_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_PERFIL:
				icon.setImageResource(R.drawable.ic_person_outline_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_CARTOES:
				icon.setImageResource(R.drawable.ic_credit_card_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_VEICULOS:
				icon.setImageResource(R.drawable.ic_car_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_HISTORICO:
				icon.setImageResource(R.drawable.ic_history_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_FALE_CONOSCO:
				icon.setImageResource(R.drawable.ic_chat_bubble_outline_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_AVALIE:
				icon.setImageResource(R.drawable.ic_star_border_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_CONFIGURACOES:
				icon.setImageResource(R.drawable.ic_alarm_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_INFORMACOES:
				icon.setImageResource(R.drawable.ic_info_outline_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_MAPA_PDV:
				icon.setImageResource(R.drawable.ic_world_wide_web);
				break;
			case AppConstants.POSICAO_FRAGMENT_ATIVAR_AVULSO:
				icon.setImageResource(R.drawable.ic_estacionamento_24dp);
				break;
			case AppConstants.POSICAO_FRAGMENT_MAPA:
				icon.setImageResource(R.drawable.ic_mapa_vagas);
				break;
		}
	}

}
