/*
 * Shows the user's saved cards in a RecyclerView, each row with the last four characters of the
 * card mask and a brand icon from ValidarCartaoCredito. The remove button does not change the list
 * itself. With a connection it reports "remove" and the row's position to the ObServicePadrao,
 * which must do the removal and notify the adapter. Without a connection it shows the connection
 * error.
 */
package com.br.renvavex.android.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.ValidarCartaoCredito;
import com.br.renvavex.android.view.observice.ObServicePadrao;

import java.util.ArrayList;
import java.util.List;

public class MeusCartoesAdapter extends RecyclerView.Adapter<MeusCartoesAdapter.ViewHolder>{

	public List<Card> listaCards = new ArrayList<>();
	private ObServicePadrao obServicePadrao;

	public MeusCartoesAdapter(List<Card> listaCards, ObServicePadrao obServicePadrao) {
		this.listaCards = listaCards;
		this.obServicePadrao = obServicePadrao;
	}

	static class ViewHolder extends RecyclerView.ViewHolder{

		TextView item_codigo;
		ImageButton item_remove;
		ImageView item_icon;

		public ViewHolder(View itemView) {
			super(itemView);
			item_codigo = itemView.findViewById(R.id.item_codigo);
			item_remove = itemView.findViewById(R.id.item_remove);
			item_icon = itemView.findViewById(R.id.item_icon);

		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = View.inflate(parent.getContext(), R.layout.item_meus_cartoes, null);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		Card card = listaCards.get(holder.getAdapterPosition());
		String codigo = card.getMascaraCartao();
		// Keeps the last four characters, so a mask ending in "1234" shows "1234". A mask shorter
		// than four characters throws StringIndexOutOfBoundsException.
		codigo = codigo.substring(codigo.length() - 4, codigo.length());

		holder.item_codigo.setText(codigo);
		holder.item_icon.setImageResource(ValidarCartaoCredito.getDrawableBandeiraCartao(card.getDescBandeira()));
		holder.item_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtility.hasInternetConnection(holder.itemView.getContext())) {
					// The position is read at click time, so it follows rows that moved after
					// binding. It can be RecyclerView.NO_POSITION if the data changed and layout
					// has not run yet.
					obServicePadrao.notificacaoPadrao("remove", holder.getAdapterPosition());
				} else {
					// The cast needs the row's context to be a FragmentActivity, which holds when
					// the parent RecyclerView lives in one.
					CompraUtil.emitirErroConexão((FragmentActivity) holder.itemView.getContext());
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows instead of throwing.
		return listaCards != null ? listaCards.size() : 0;
	}
}
