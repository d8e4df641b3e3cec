/*
 * Shows received notifications as cards, reusing recycled rows through a view holder kept in each
 * row's tag. For each row it first sets an icon and a click action from the notification type,
 * then the title, message, date and an optional promo URL. Clicks go to the
 * NotificationClickListener. CELULAR, EMAIL and CPF run the registration action, IRREGULARIDADE
 * runs the irregularity action, and PROMO runs the promotional action with the notification's URL.
 * GERAL rows take no click.
 */
package com.br.renvavex.android.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Notificacoes.Notificacao;
import com.br.renvavex.android.basics.Notificacoes.TipoNotificacaoEnum;
import com.br.renvavex.android.util.NotificationClickListener;

import java.util.List;

public class NotificacoesAdapter extends BaseAdapter{
	private List<Notificacao> notificacaoList;
	private Context ctx;
	private NotificationClickListener notifClickListener;

	public NotificacoesAdapter(List<Notificacao> notificacaoList, Context ctx, NotificationClickListener notifClickListener){
		this.notificacaoList = notificacaoList;
		this.ctx = ctx;
		this.notifClickListener = notifClickListener;
	}

	@Override
	public int getCount() {
		return notificacaoList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificacaoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the card's child views so a recycled row skips findViewById.
	 */
	static class NotificacaoViewHolder{
		ImageView icon;
		TextView txtTitle;
		TextView txtBody;
		TextView txtDate;
		TextView txtURL;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NotificacaoViewHolder holder;
		final Notificacao notificacao = notificacaoList.get(position);
		// Every view this adapter creates gets a NotificacaoViewHolder tag here. That is what lets
		// the else branch cast the tag of a recycled view.
		if(convertView == null){
			convertView = View.inflate(ctx, R.layout.notification_card, null);
			holder = new NotificacaoViewHolder();

			holder.icon = convertView.findViewById(R.id.cardIcon);
			holder.txtTitle = convertView.findViewById(R.id.cardTitle);
			holder.txtBody = convertView.findViewById(R.id.cardMessage);
			holder.txtDate = convertView.findViewById(R.id.cardDate);
			holder.txtURL = convertView.findViewById(R.id.cardUrl);

			convertView.setTag(holder);
		}else{
			holder = (NotificacaoViewHolder) convertView.getTag();
		}

		// Types other than GERAL replace the row's click listener. GERAL clears the one a recycled
		// row had.
		setImageDrawableAndListener(notificacao, holder.icon, convertView);
		holder.txtTitle.setText(notificacao.getTitulo());
		holder.txtBody.setText(notificacao.getMensagem());
		holder.txtDate.setText(notificacao.getDataRecebida());
		// A null URL hides the field. The else branch is needed because a recycled row may still
		// show the field from an earlier promo. An empty URL still shows the field, just blank.
		if(notificacao.getUrlPromo() != null){
			holder.txtURL.setVisibility(View.VISIBLE);
			holder.txtURL.setText(notificacao.getUrlPromo());
		}else{
			holder.txtURL.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Compares the type's getTipo code with each enum's code in turn, and the first match sets the
	 * icon and the row listener.
	 */
	private void setImageDrawableAndListener(final Notificacao notificacao, ImageView icon, final View convertView){
		Resources res = ctx.getResources();
		// A notification without a type throws NullPointerException here.
		int notificationType = notificacao.getTipoNotificacao().getTipo();
		if(notificationType == TipoNotificacaoEnum.GERAL.getTipo()){
			icon.setImageDrawable(res.getDrawable(R.drawable.ic_estacionamento_24dp));
			convertView.setOnClickListener(null);
		}else if(notificationType == TipoNotificacaoEnum.CELULAR.getTipo()){
			icon.setImageDrawable(res.getDrawable(R.drawable.ic_person_outline_24dp));
			// The listener goes on the whole row, not just the icon. For these types it is
			// replaced at each bind, so it refers to the notification now shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifClickListener.acaoCadastro();
				}
			});
		}else if(notificationType == TipoNotificacaoEnum.EMAIL.getTipo()){
			icon.setImageDrawable(res.getDrawable(R.drawable.ic_person_outline_24dp));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifClickListener.acaoCadastro();
				}
			});
		}else if(notificationType == TipoNotificacaoEnum.CPF.getTipo()){
			icon.setImageDrawable(res.getDrawable(R.drawable.ic_person_outline_24dp));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifClickListener.acaoCadastro();
				}
			});
		}else if(notificationType == TipoNotificacaoEnum.IRREGULARIDADE.getTipo()){
			icon.setImageDrawable(res.getDrawable(R.drawable.ic_estacionamento_24dp));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifClickListener.acaoIrregularidade();
				}
			});
		}else if(notificationType == TipoNotificacaoEnum.PROMO.getTipo()){
			icon.setImageDrawable(res.getDrawable(R.drawable.ic_star_border_24dp));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the URL of the notificacao captured for this bind, the same value the
					// row displays.
					notifClickListener.acaoPromocional(notificacao.getUrlPromo());
				}
			});
		}
	}

}
