/*
 * Lists the saved cards as a single-choice list for picking the one that pays. The selection lives
 * in each Card's selecionado flag inside the caller's list, and getView styles each row from that
 * flag. A selected card gets the cor1 border and the active radio image; the others get the cor4
 * border and the inactive radio image. Tapping a row clears every flag, marks that card, reports
 * "CARTAO" and the position to the ObServicePadrao, and redraws the list so the new choice shows.
 */
package com.br.renvavex.android.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.util.ValidarCartaoCredito;
import com.br.renvavex.android.util.enums.CreditCardCodeEnum;
import com.br.renvavex.android.view.observice.ObServicePadrao;

import java.util.ArrayList;
import java.util.List;

public class MeusCartoesPagarAdapter extends BaseAdapter {

	public Activity activity;
	public List<Card> listaCartoes = new ArrayList<>();
	public List<Card> listaBandeiras = new ArrayList<>();
	private ObServicePadrao obServicePadrao;

	public MeusCartoesPagarAdapter(Activity activity, List<Card> listaCartoes, ObServicePadrao obServicePadrao) {
		this.activity = activity;
		this.listaCartoes = listaCartoes;
		this.obServicePadrao = obServicePadrao;
	}

	@Override
	public int getCount() {
		return listaCartoes.size();
	}

	@Override
	public Object getItem(int position) {
		return listaCartoes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Card card = (Card) getItem(position);
		// A new view is inflated on each call, and every styled property is set below, so nothing
		// carries over between rows.
		View v = View.inflate(activity, R.layout.item_meus_cartoes_pagar, null);
		TextView item_codigo = v.findViewById(R.id.item_codigo);
		ImageButton item_ativo = v.findViewById(R.id.item_ativo);
		ImageView item_icon = v.findViewById(R.id.item_icon);
		RelativeLayout areaSelecaoCartao = v.findViewById(R.id.areaSelecaoCartao);

		item_icon.setImageResource(ValidarCartaoCredito.getDrawableBandeiraCartao(card.getDescBandeira()));

		// Both branches set the border and the radio image, keeping the two in step.
		if (card.isSelecionado()) {
			areaSelecaoCartao.setBackgroundResource(R.drawable.borda_redonda_cor1_bg_cor7);
			item_ativo.setImageResource(R.drawable.radio_button_ativo);
		} else {
			areaSelecaoCartao.setBackgroundResource(R.drawable.borda_redonda_cor4_bg_cor7);
			item_ativo.setImageResource(R.drawable.radio_button_inativo);
		}

		String codigo = card.getMascaraCartao();
		// Shows only the last four characters. A mask shorter than four characters throws
		// StringIndexOutOfBoundsException.
		codigo = codigo.substring(codigo.length() - 4, codigo.length());

		item_codigo.setText(codigo);

		// The captured final position stays current because getView rebuilds the row and its
		// listener on every redraw.
		areaSelecaoCartao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first and then setting leaves exactly one card selected, whichever card
				// was selected before.
				removerSelecao();
				listaCartoes.get(position).setSelecionado(true);

				obServicePadrao.notificacaoPadrao("CARTAO", position);
				// Redrawing reruns getView for every row, which moves the selected styling from
				// the old card to the new one.
				notifyDataSetChanged();
			}
		});

		return v;
	}

	private void removerSelecao() {
		for (int i = 0; i < listaCartoes.size(); i++) {
			if (listaCartoes.get(i).isSelecionado()) {
				listaCartoes.get(i).setSelecionado(false);
			}
		}
	}

	/**
	 * Maps a brand name to its CreditCardCodeEnum drawable by exact, case-sensitive match. So
	 * "VISA" gives the VISA flag, while "visa" falls to the default. A null name throws
	 * NullPointerException because the switch is on a String.
	 */
	private int getFlagDrawable(String cardType) {
				int flagDrawableID;
				switch (cardType) {
					case "VISA":
						flagDrawableID = CreditCardCodeEnum.VISA.getFlagDrawable();
						break;
					case "MASTERCARD":
						flagDrawableID = CreditCardCodeEnum.MASTERCARD.getFlagDrawable();
						break;
					case "AMEX":
						flagDrawableID = CreditCardCodeEnum.AMEX.getFlagDrawable();
						break;
					case "DINERS":
						flagDrawableID = CreditCardCodeEnum.DINERS.getFlagDrawable();
						break;
					case "HIPERCARD":
						flagDrawableID = CreditCardCodeEnum.HIPERCARD.getFlagDrawable();
						break;
					case "DISCOVER":
						flagDrawableID = CreditCardCodeEnum.DISCOVER.getFlagDrawable();
						break;
					case "ELO":
						flagDrawableID = CreditCardCodeEnum.ELO.getFlagDrawable();
						break;
					case "AURA":
						flagDrawableID = CreditCardCodeEnum.AURA.getFlagDrawable();
						break;
					case "JCB":
						flagDrawableID = CreditCardCodeEnum.JCB.getFlagDrawable();
						break;
					default:
						/**
						 * Caso nenhuma das opções seja correta, insere o drawable vazio como padrão.
						 * */
						flagDrawableID = CreditCardCodeEnum.EMPTY_CARD.getFlagDrawable();
						break;
				}
				return flagDrawableID;
	}

}
