/*
 * Fills an expandable list in which each group is a GrupoHistoricoCompra and each child row is one
 * Compra from that group's getListCompras(). getGroupView and getChildView both index straight
 * into listGrupoHistoricoCompra by position, and they reuse recycled rows through view holders
 * kept in each row's tag. Tapping a row's receipt area opens a confirmation dialog held in
 * AppSession.dialogAtual. Confirming it dismisses the dialog and passes the purchase's movement
 * code and the receipt type to the ComprovantePagamentoListener. A group's statement button opens
 * that group's link through an ACTION_VIEW intent.
 */
package com.br.renvavex.android.controller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Compra;
import com.br.renvavex.android.basics.GrupoHistoricoCompra;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.ComprovantePagamentoListener;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.view.component.DialogAlerta;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter que tem a responsabilidade de agrupar os itens da lista de historico
 * 
 */
public class HistoricoPagamentosAdapter extends BaseExpandableListAdapter {
	
    /**
     * Receipt type sent to the listener with every request made from a child row.
     */
    private final String TIPO_COMPROVANTE_COMPRA = "2";
    /**
     * Reassigned on each child bind to the purchase list of the group being drawn.
     */
    private List<Compra> listChildHistorico = new ArrayList<Compra>();

    /**
     * Shared by group and child rendering, which use the list view's positions as direct indices,
     * so the group and child counts must match this list whenever the list view asks for views.
     */
    public List<GrupoHistoricoCompra> listGrupoHistoricoCompra;
    public Activity activity;

    /**
     * Called only after the user confirms the dialog opened by enviarComprovante.
     */
    private ComprovantePagamentoListener comprovantePagamentoListener;

    public HistoricoPagamentosAdapter(Activity activity, List<GrupoHistoricoCompra> listGrupoHistoricoCompra, ComprovantePagamentoListener comprovantePagamentoListener) {
        this.activity = activity;
        this.listGrupoHistoricoCompra = listGrupoHistoricoCompra;
        this.comprovantePagamentoListener = comprovantePagamentoListener;
    }
	
    /**
     * Child rows read their Compra directly from listGrupoHistoricoCompra in getChildView rather
     * than through this method.
     */
    @Override
	public Object getChild(int arg0, int arg1) {
		return null;
	}
	@Override
    public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	@Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	// Final so that the click listener below can capture the purchase bound to this row.
    	final Compra compra = listGrupoHistoricoCompra.get(groupPosition).getListCompras().get(childPosition);
        listChildHistorico = listGrupoHistoricoCompra.get(groupPosition).getListCompras();
        ChildViewHolder childViewHolder;

        // A new row is inflated and its views are looked up once, then the holder is stored in the
        // tag so that recycled rows skip findViewById.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();

            convertView = View.inflate(activity, R.layout.item_hist_compra_child, null);

            childViewHolder.layoutQuantidadeCartoes = (RelativeLayout) convertView.findViewById(R.id.layoutQuantidadeCartoes);
            childViewHolder.layoutJustificativa = (RelativeLayout) convertView.findViewById(R.id.layoutJustificativa);
            childViewHolder.layoutTipo = (RelativeLayout) convertView.findViewById(R.id.layoutTipo);
            childViewHolder.relativo_status = (RelativeLayout) convertView.findViewById(R.id.relativo_status);
            childViewHolder.textviewDataPagamento = (TextView) convertView.findViewById(R.id.textviewDataPagamento);
            childViewHolder.textviewTipoCompra = (TextView) convertView.findViewById(R.id.textviewTipoCompra);
            childViewHolder.textviewCodAut = (TextView) convertView.findViewById(R.id.textviewCodAut);
            childViewHolder.textviewCodCompra = (TextView) convertView.findViewById(R.id.textviewCodCompra);
            childViewHolder.textviewHoraCompra = (TextView) convertView.findViewById(R.id.textviewHoraCompra);
            childViewHolder.textViewJustificativa = (TextView) convertView.findViewById(R.id.mensagemJustificativa);
            childViewHolder.textviewQtdeCAD = (TextView) convertView.findViewById(R.id.textviewQtdeCAD);
            childViewHolder.textviewValor = (TextView) convertView.findViewById(R.id.textviewValor);
            childViewHolder.textviewStatus = (TextView) convertView.findViewById(R.id.textviewStatus);
            childViewHolder.layoutEnvioComprovante = (FrameLayout)convertView.findViewById(R.id.layoutEnviarComprovante);

            convertView.setTag(childViewHolder);

        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Keeps only the text before the first space of getDataHora; a value without a space is
        // shown whole.
        String data = compra.getDataHora().split(" ")[0];
        childViewHolder.textviewDataPagamento.setText(data);

        childViewHolder.textviewCodCompra.setText( compra.getCodMovimento());
        childViewHolder.textviewCodAut.setText(compra.getCodMovimento());

        childViewHolder.textviewValor.setText( compra.getValorTotal());
        childViewHolder.textviewHoraCompra.setText(compra.getDataHora());

        // textviewCodAut was filled with the movement code above, and this branch decides its
        // final text: the authentication code in the flavors matched by isAnyCETBuildFlavor, and
        // the movement code again otherwise.
        if(Util.isAnyCETBuildFlavor()){
            childViewHolder.layoutQuantidadeCartoes.setVisibility(View.VISIBLE);
            childViewHolder.textviewQtdeCAD.setText(compra.getQtdCad());
            childViewHolder.textviewCodAut.setText(compra.getCodAutenticacao());
        }else{
            childViewHolder.textviewCodAut.setText(compra.getCodMovimento());
        }

        // Because of the short-circuit, getJustificativa is only dereferenced in the user CET
        // flavor, where it must be non-null. The else branch hides the three sections so that a
        // recycled row does not keep the previous purchase's type, status or justification
        // visible.
        if(Util.isUserCETBuildFlavor() && compra.getJustificativa().length() >0){
            childViewHolder.layoutJustificativa.setVisibility(View.VISIBLE);
            childViewHolder.layoutTipo.setVisibility(View.VISIBLE);
            childViewHolder.relativo_status.setVisibility(View.VISIBLE);

            childViewHolder.textviewTipoCompra.setText( compra.getTipoCompra());
            childViewHolder.textviewStatus.setText( compra.getStatus());
            childViewHolder.textViewJustificativa.setText( compra.getJustificativa());
        }else{
            childViewHolder.layoutJustificativa.setVisibility(View.GONE);
            childViewHolder.layoutTipo.setVisibility(View.GONE);
            childViewHolder.relativo_status.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind. This way a recycled row sends the receipt of the
        // purchase it currently shows, captured through the final compra.
        childViewHolder.layoutEnvioComprovante.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enviarComprovante(compra.getCodMovimento(),TIPO_COMPROVANTE_COMPRA);

            }
        });


        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Also supplies the count shown in the group header, for example "(3)" for a group with
        // three purchases.
        return listGrupoHistoricoCompra.get(groupPosition).getListCompras().size();
    }
    @Override
    public Object getGroup(int groupPosition) {
            return null;
    }
    @Override
    public int getGroupCount() {
        return listGrupoHistoricoCompra.size();
    }
    @Override
    public long getGroupId(int groupPosition) {
            // Positions serve as ids, which is consistent with hasStableIds returning false.
            return groupPosition;
    }
    @Override
    public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
    }
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    		GrupoHistoricoCompra groupHistoricoCompra = listGrupoHistoricoCompra.get(groupPosition);
    		GrupoHistoricoViewHolder groupHistoricoViewHolder ;
        if (convertView == null) {
        		groupHistoricoViewHolder = new GrupoHistoricoViewHolder();
            convertView = View.inflate(activity, R.layout.item_historico_grupos, null);

            groupHistoricoViewHolder.mes = (TextView) convertView.findViewById(R.id.textviewMes);
            groupHistoricoViewHolder.total = (TextView) convertView.findViewById(R.id.textviewTotal);
            groupHistoricoViewHolder.btnExtrato = (Button) convertView.findViewById(R.id.btnExtrato);
            groupHistoricoViewHolder.imageviewSeta = (ImageView) convertView.findViewById(R.id.imageviewSeta);
            
            convertView.setTag(groupHistoricoViewHolder);
        } else {
        		groupHistoricoViewHolder = (GrupoHistoricoViewHolder) convertView.getTag();
        }

        groupHistoricoViewHolder.mes.setText(groupHistoricoCompra.getMes());
        String totalCompras = "(" + String.valueOf(getChildrenCount(groupPosition)) + ")" ;
        groupHistoricoViewHolder.total.setText(totalCompras);
        
        // Replaced on every bind so that a recycled header opens the link of the group it
        // currently shows.
        groupHistoricoViewHolder.btnExtrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	chamarBrowserParaExtrato(groupPosition);
            }
        });
        
        String linkExtrato = listGrupoHistoricoCompra.get(groupPosition).getLinkExtrato() ;
        
        // Both a real null and the literal text "null" count as no link. INVISIBLE keeps the
        // button's space in the layout, so headers with and without a link stay aligned.
        if(linkExtrato == null || linkExtrato.equals("null")) {
        		groupHistoricoViewHolder.btnExtrato.setVisibility(View.INVISIBLE);
        } else {
        		groupHistoricoViewHolder.btnExtrato.setVisibility(View.VISIBLE);
        }
        
        // The arrow points up when the group is expanded and down when it is collapsed.
        if (isExpanded) {
            groupHistoricoViewHolder.imageviewSeta.setImageResource(R.drawable.icn_seta_mes_cima);
        } else {
            groupHistoricoViewHolder.imageviewSeta.setImageResource(R.drawable.icn_seta_mes_baixo);
        }

        return convertView;
    }

	    @Override
	public boolean hasStableIds() {
	            return false;
	    }
	    @Override
	public boolean isChildSelectable(int arg0, int arg1) {
	            return false;
	    }
	 
	 /**
	  * Does nothing when no user is logged in or the code is null. The message puts part one of
	  * the text, the user's email and part two on separate lines. The dialog is kept in
	  * AppSession.dialogAtual so that the confirm handler can dismiss it, and showing it requires
	  * the activity to be a HomeActivity.
	  */
	 private void enviarComprovante(final String codCompra,final String tipoComprovante){
		 
		 if(AppSession.loggedUser!= null && codCompra != null){
			 
			 String textoSolicitacao = String.format("%s\n%s\n%s",
					 activity.getString(R.string.text_envio_comprovante_parte1),
					 AppSession.loggedUser.email,
					 activity.getString(R.string.text_envio_comprovante_parte2));
			 
		 	 AppSession.dialogAtual = DialogAlerta.newInstance(activity.getString(R.string.titulo_dialog), textoSolicitacao, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppSession.dialogAtual.dismiss();
						comprovantePagamentoListener.comprovantePagamentoSolicitado(codCompra,tipoComprovante);
						
					}
			 });
		 	AppSession.dialogAtual.show(((HomeActivity)activity).getSupportFragmentManager(),"");
		 }
	 }
	 
	 /**
	  * Reached only through the statement button, which is visible only when the group's link is
	  * neither null nor the text "null". The link is parsed as a URI and handed to whatever
	  * activity handles ACTION_VIEW.
	  */
	 private void chamarBrowserParaExtrato(int gPosition) {

		String link = listGrupoHistoricoCompra.get(gPosition).getLinkExtrato();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		
		activity.startActivity(intent);
		
		
	} 
		
    // LISTAS CHILDREN
    private class ChildViewHolder {
        TextView textviewDataPagamento;
        TextView textviewCodCompra;
        TextView textviewCodAut;
        TextView textviewQtdeCAD;
        TextView textviewHoraCompra;
        TextView textviewValor;
        TextView textviewTipoCompra;
        TextView textviewStatus;
        TextView textViewJustificativa;
        /**
         * Tap target for the receipt dialog; its listener is reset on every bind.
         */
        FrameLayout layoutEnvioComprovante;
        RelativeLayout layoutQuantidadeCartoes;
        RelativeLayout layoutJustificativa;
        RelativeLayout layoutTipo;
        /**
         * Shown together with the type and justification sections only for purchases that have a
         * justification in the user CET flavor.
         */
        RelativeLayout relativo_status;
    }


    // LISTA DE GRUPOS
    private class GrupoHistoricoViewHolder {
        TextView mes;
        TextView total;
        /**
         * Left INVISIBLE when the group has no statement link.
         */
        Button btnExtrato;
        ImageView imageviewSeta;
    }
}
