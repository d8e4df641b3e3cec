/*
 * Builds an expandable activation history in which each group is a month with a label, an item
 * count and an optional statement link, and each child is one ticket from that group's history
 * list. Group and child views, along with their counts, all read listGrupoHistoricoAtivacao by
 * position. Child rows show different fields depending on the build flavor. Tapping a child's
 * receipt area opens a confirmation dialog kept in AppSession and then hands the ticket's movement
 * code to the receipt listener, while the statement button opens the group's link in a browser.
 */
package com.br.renvavex.android.controller.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.br.renvavex.android.basics.GrupoHistoricoAtivacao;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.ComprovantePagamentoListener;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.view.component.DialogAlerta;

import java.util.ArrayList;
import java.util.List;

public class HistoricoAtivacaoAdapter extends BaseExpandableListAdapter {

    public Activity activity;
    public Context mContext;


    /**
     * Holds the history list of the group whose child was drawn most recently.
     */
    private List<Ticket> listChildHistorico = new ArrayList<Ticket>();

    public List<GrupoHistoricoAtivacao> listGrupoHistoricoAtivacao;

    private ComprovantePagamentoListener comprovantePagamentoListener;

    /**
     * Receipt type code sent with every activation receipt request.
     */
    private final String TIPO_COMPROVANTE_ATIVACAO = "1";

    /**
     * The context starts the browser and must be a HomeActivity for the receipt dialog, because
     * enviarComprovante casts it to get its fragment manager.
     */
    public HistoricoAtivacaoAdapter(Context c, List<GrupoHistoricoAtivacao> listGrupoHistoricoAtivacao, ComprovantePagamentoListener comprovantePagamento) {
        this.mContext = c;
        this.comprovantePagamentoListener = comprovantePagamento;
        this.listGrupoHistoricoAtivacao = listGrupoHistoricoAtivacao;
    }

    /**
     * Children are not served here; getChildView reads tickets straight from the group list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Likewise, getGroupView reads the group straight from the list.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Looks up the ticket by group and then child index; both lists must hold these indices or
        // get throws IndexOutOfBoundsException.
        Ticket ticket = listGrupoHistoricoAtivacao.get(groupPosition).getListHistorico().get(childPosition);


        listChildHistorico = listGrupoHistoricoAtivacao.get(groupPosition).getListHistorico();

        ChildViewHolder childViewHolder;

        // A new row inflates the layout and caches every child view in a holder tag; a recycled
        // row reuses that holder.
        if (null == convertView) {

            childViewHolder = new ChildViewHolder();

            convertView = View.inflate(mContext, R.layout.item_historico_child, null);
            childViewHolder.icn_veic = (ImageView) convertView.findViewById(R.id.icn_veic);
            childViewHolder.layoutLogradouro = (RelativeLayout) convertView.findViewById(R.id.layoutLogradouro);
            childViewHolder.layoutDataRegistro = (RelativeLayout) convertView.findViewById(R.id.layoutDataRegistro);
            childViewHolder.layoutDataHoraValidade = (RelativeLayout) convertView.findViewById(R.id.layoutDataHoraValidade);
            childViewHolder.layoutMensagemSituacaoCAD = (RelativeLayout) convertView.findViewById(R.id.layoutMensagemSituacaoCAD);
            childViewHolder.textviewLogradouro = (TextView) convertView.findViewById(R.id.textviewLogradouro);

            childViewHolder.textviewTempoTiquete = (TextView) convertView.findViewById(R.id.textviewTempoTiquete);
            childViewHolder.textviewPlaca = (TextView) convertView.findViewById(R.id.textviewPlaca);

            childViewHolder.textviewTipo = (TextView) convertView.findViewById(R.id.textviewTipoVeiculo);
            childViewHolder.textViewTipoHint = (TextView) convertView.findViewById(R.id.textViewTipoHint);

            childViewHolder.textViewHoraAtivacao = (TextView) convertView.findViewById(R.id.textviewHoraAtivacao);
            childViewHolder.textViewValor = (TextView) convertView.findViewById(R.id.textviewValorAtivacao);
            childViewHolder.textViewValidade = (TextView) convertView.findViewById(R.id.textviewValidade);
            childViewHolder.textViewMensagemSituacaoCAD = (TextView) convertView.findViewById(R.id.mensagemSituacaoCAD_historico);
            childViewHolder.textViewRegistroCET = (TextView) convertView.findViewById(R.id.textviewRegistroCET);
            childViewHolder.textViewAutenticacao = (TextView) convertView.findViewById(R.id.textviewAutenticacao);
            childViewHolder.layoutEnvioComprovante = (FrameLayout) convertView.findViewById(R.id.layoutEnviarComprovante);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        String dataHoraStart[] = ticket.getDateHourStart().split(" ");
        String data = dataHoraStart[0];

        childViewHolder.textviewPlaca.setText(ticket.getVehiclePlate());
        // The time gets a min suffix, for example a time of 60 shows as 60min.
        childViewHolder.textviewTempoTiquete.setText(ticket.getTime() + "min");
        childViewHolder.textViewAutenticacao.setText(ticket.getCodAutenticacao());
        childViewHolder.textViewValor.setText(ticket.getValue());

        // CET flavors show the registration date, the CAD count in the type field with its own
        // hint and a CAD status message; other flavors show the vehicle type, the WAP movement
        // code as authentication and a validity date.
        if (Util.isAnyCETBuildFlavor()) {
            childViewHolder.layoutDataRegistro.setVisibility(View.VISIBLE);
            childViewHolder.textViewRegistroCET.setText(ticket.getDataAtivacaoCET());
            childViewHolder.textviewTipo.setText(ticket.getQdtCad());
            childViewHolder.textViewTipoHint.setText(R.string.textview_child_quantidade_cads);
            childViewHolder.textViewAutenticacao.setText(ticket.getCodAutenticacao());
            // The message is shown only when it is non-empty and not the text null; GONE is set
            // otherwise so that a recycled row cannot keep showing an earlier message.
            if (ticket.getMensagemSituacaoCAD().length() > 0 && !ticket.getMensagemSituacaoCAD().equals("null")) {
                childViewHolder.layoutMensagemSituacaoCAD.setVisibility(View.VISIBLE);
                childViewHolder.textViewMensagemSituacaoCAD.setText(ticket.getMensagemSituacaoCAD());
            } else {
                childViewHolder.layoutMensagemSituacaoCAD.setVisibility(View.GONE);
            }

            // Within the CET branch, only the Salvador flavor fills and shows the street row with
            // the subsector description.
            if (Util.isSalvadorBuildFlavor()) {
                childViewHolder.layoutLogradouro.setVisibility(View.VISIBLE);
                childViewHolder.textviewLogradouro.setText(ticket.getDescSubSetor());
            }


        } else {
            childViewHolder.textviewTipo.setText(ticket.getType());
            childViewHolder.textViewAutenticacao.setText(ticket.getCodMovimentoWAP());
            childViewHolder.layoutDataHoraValidade.setVisibility(View.VISIBLE);
            childViewHolder.textViewValidade.setText(ticket.getValidade());
        }


        String dataHora = ticket.getDateHourStart();


        // The full start date and time is shown here, not just the date part.
        childViewHolder.textViewHoraAtivacao.setText(dataHora);

        // A new listener is set on every bind so that it captures this row's ticket rather than
        // the ticket a recycled row showed before.
        childViewHolder.layoutEnvioComprovante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receipt request always uses the WAP movement code, even in CET flavors that
                // show a different code as authentication.
                String codTransCompr = ticket.getCodMovimentoWAP();
                enviarComprovante(codTransCompr, TIPO_COMPROVANTE_ATIVACAO);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each group's child count is the size of its history list, which keeps the indices used
        // by getChildView valid.
        return listGrupoHistoricoAtivacao.get(groupPosition).getListHistorico().size();
    }

    @Override
    public int getGroupCount() {

        return listGrupoHistoricoAtivacao.size();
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
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        GrupoHistoricoAtivacao grupoHistoricoAtivacao = listGrupoHistoricoAtivacao.get(groupPosition);

        if (null == convertView) {
            groupViewHolder = new GroupViewHolder();
            convertView = View.inflate(mContext, R.layout.item_historico_grupos, null);
            groupViewHolder.mes = (TextView) convertView.findViewById(R.id.textviewMes);
            groupViewHolder.total = (TextView) convertView.findViewById(R.id.textviewTotal);

            groupViewHolder.btnExtrato = (Button) convertView.findViewById(R.id.btnExtrato);
            groupViewHolder.imageviewSeta = (ImageView) convertView.findViewById(R.id.imageviewSeta);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Count label in parentheses, for example a group with 3 tickets shows (3).
        String total = "(" + String.valueOf(getChildrenCount(groupPosition)) + ")";

        groupViewHolder.mes.setText(grupoHistoricoAtivacao.getMes());
        groupViewHolder.total.setText(total);

        // Rebound on every call to capture this group's position.
        groupViewHolder.btnExtrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chamarBrowserParaExtrato(groupPosition);
            }
        });

        String linkExtrato = listGrupoHistoricoAtivacao.get(groupPosition).getLinkExtrato();

        // The button is hidden when the link is null or the text null; INVISIBLE keeps its space
        // so the row layout does not shift.
        if (linkExtrato == null || linkExtrato.equals("null")) {
            groupViewHolder.btnExtrato.setVisibility(View.INVISIBLE);
        } else {
            groupViewHolder.btnExtrato.setVisibility(View.VISIBLE);
        }

        // The arrow points up when the group is expanded and down when it is collapsed.
        if (isExpanded) {
            groupViewHolder.imageviewSeta.setImageResource(R.drawable.icn_seta_mes_cima);
        } else {
            groupViewHolder.imageviewSeta.setImageResource(R.drawable.icn_seta_mes_baixo);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as not selectable; the receipt area handles taps through its own
        // listener.
        return false;
    }

    private class GroupViewHolder {
        TextView mes;
        TextView total;
        Button btnExtrato;
        ImageView imageviewSeta;
    }

    private class ChildViewHolder {
        TextView textviewLogradouro;
        TextView textviewPlaca;
        TextView textviewTempoTiquete;
        TextView textviewTipo;
        TextView textViewTipoHint;
        TextView textViewAutenticacao;
        ImageView icn_veic;
        TextView textViewHoraAtivacao;
        TextView textViewValor;
        TextView dataHoraValidade;
        TextView textViewValidade;
        TextView textViewMensagemSituacaoCAD;
        TextView textViewRegistroCET;
        FrameLayout layoutEnvioComprovante;
        RelativeLayout layoutLogradouro;
        RelativeLayout layoutDataRegistro;
        RelativeLayout layoutDataHoraValidade;
        RelativeLayout layoutMensagemSituacaoCAD;
    }

    /**
     * Maps the first four letters of the type, lower-cased, to a vehicle icon, for example Carro
     * gives carr and the car icon; an unmatched type returns 0. A type shorter than four
     * characters throws StringIndexOutOfBoundsException.
     */
    public int getImageTipoVeic(Ticket ticket) {
        int retorno = 0;
        String typeVeic = ticket.getType().substring(0, 3).toLowerCase();
        String typeVeic2 = ticket.getType().substring(0, 4).toLowerCase();

        switch (typeVeic2) {
            case ("carr"):
                retorno = R.drawable.icn_car_color;
                break;
            case ("moto"):
                retorno = R.drawable.icn_moto_color;
                break;
            case ("F"):
                retorno = R.drawable.icn_moto_frete_color;
                break;
            case ("cami"):
                retorno = R.drawable.icn_truck_color;
                break;
        }
        return retorno;
    }

    private void enviarComprovante(final String codTransWAP, final String tipo) {
        // Nothing happens unless a user is logged in and the code is non-null; the message puts
        // the two prompt parts around the user's email, one per line.
        if (AppSession.loggedUser != null && codTransWAP != null) {
            // prepara msg para exibicao no dialogAlerta
            String msg = String.format("%s\n%s\n%s",
                    mContext.getString(R.string.text_envio_comprovante_parte1),
                    AppSession.loggedUser.email,
                    mContext.getString(R.string.text_envio_comprovante_parte2));
            // mostra dialog perguntando ao usuario se deseja continuar
            AppSession.dialogAtual = DialogAlerta
                    .newInstance(mContext.getString(R.string.titulo_dialog), msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming dismisses the dialog and hands the code and type to the
                            // listener; only this confirmation triggers the request.
                            AppSession.dialogAtual.dismiss();
                            comprovantePagamentoListener.comprovantePagamentoSolicitado(codTransWAP, tipo);
                        }
                    });
            // A context other than HomeActivity causes a ClassCastException here.
            AppSession.dialogAtual.show(((HomeActivity) mContext).getSupportFragmentManager(), "");
        }
    }


    /**
     * Opens the group's link with ACTION_VIEW; getGroupView hides the button for null links and
     * the text null, which keeps them from reaching here. If no app can handle the intent,
     * startActivity throws ActivityNotFoundException.
     */
    private void chamarBrowserParaExtrato(int groupPosition) {
        String linkExtrato = listGrupoHistoricoAtivacao.get(groupPosition).getLinkExtrato();
        Uri webpage = Uri.parse(linkExtrato);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        mContext.startActivity(intent);
    }
}
