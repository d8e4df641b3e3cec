/*
 * Lets the user pick the type of a new vehicle from a row of tiles, one per Vehicle in the given
 * list. Each tile shows the vehicle's type text, an image taken from img by position, and a footer
 * colored by the vehicle's cadastrado flag, which here marks the chosen tile. A tap stores the
 * tile's position in posActive, makes that vehicle the only flagged one through mudou, and redraws
 * all tiles. getTipoVeiculoAtivo then turns posActive into a type code.
 */
package com.br.renvavex.android.controller.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.util.Util;

import java.util.List;

public class NovoVeiculoAdapter extends RecyclerView.Adapter<NovoVeiculoAdapter.ViewHolder> {

    private List<Vehicle> vehicles;
    /**
     * Holds three images indexed by position. The list must therefore hold at most three vehicles,
     * ordered car, motorcycle (motofrete in the BH flavor), truck. Otherwise binding throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] img;
    private int posActive;
    public NovoVeiculoAdapter(List<Vehicle> vehicles) {

        this.vehicles = vehicles;
        // Position 0 counts as active before any click, so getTipoVeiculoAtivo starts at "C" even
        // with no vehicle flagged.
        posActive = 0;
        if (Util.isBhBuildFlavor()) {
            img = new int[]{R.drawable.ic_adicionar_carro, R.drawable.ic_adicionar_motofrete,
                    R.drawable.ic_adicionar_caminhao};
        } else {
            img = new int[]{R.drawable.ic_adicionar_carro, R.drawable.ic_adicionar_moto,
                    R.drawable.ic_adicionar_caminhao};
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageVehicle;
        TextView textVehicle;
        ImageView imageFooter;
        LinearLayout layoutTipoVehicle;

        ViewHolder(View itemView) {
            super(itemView);
            imageVehicle = itemView.findViewById(R.id.img_tipo_novo_veiculo);
            textVehicle = itemView.findViewById(R.id.text_tipo_novo_veiculo);
            imageFooter = itemView.findViewById(R.id.img_novo_veiculo_rodape);
            layoutTipoVehicle = itemView.findViewById(R.id.item_type_vehicle);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the item keep the layout params from
        // its XML. RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novo_veiculo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The flagged vehicle gets the BG_botao_dialogs footer color, and every other vehicle gets
        // cor_secundaria.
        if (vehicles.get(holder.getAdapterPosition()).isCadastrado()) {
            holder.imageFooter.setBackgroundColor(holder.itemView.getResources().getColor(R.color.BG_botao_dialogs));
        } else {
            holder.imageFooter.setBackgroundColor(holder.itemView.getResources().getColor(R.color.cor_secundaria));
        }

        holder.layoutTipoVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("passou", "botao clicado");
                // A second tap before the layout pass after notifyDataSetChanged has no position.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // posActive is stored before mudou runs. notifyDataSetChanged comes last so that
                // every tile rebinds with the new flags.
                posActive = holder.getAdapterPosition();
                mudou(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
        holder.textVehicle.setText(vehicles.get(holder.getAdapterPosition()).getType());
        holder.imageVehicle.setImageDrawable(holder.itemView.getResources().getDrawable(img[holder.getAdapterPosition()]));
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    /**
     * Clears every flag and then sets the one at pos, so exactly one vehicle stays flagged. An
     * out-of-range pos throws after the flags have been cleared.
     */
    public void mudou(int pos){
        for(Vehicle vehicle : vehicles){
            vehicle.setCadastrado(false);
        }

        vehicles.get(pos).setCadastrado(true);
    }

    public String getTipoVeiculoAtivo(){
        // Maps 0 to "C", 1 to "M" (or "F" in the BH flavor), and any other position to "D". For
        // example, posActive 2 gives "D" in either flavor.
        return posActive == 0 ? "C" : (posActive == 1 && !Util.isBhBuildFlavor() ? "M" : (posActive == 1 && Util.isBhBuildFlavor() ? "F" : "D"));
    }

}
