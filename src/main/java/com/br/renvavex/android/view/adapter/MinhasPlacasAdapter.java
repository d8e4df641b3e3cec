/*
 * Shows a user's vehicles in a RecyclerView, one row per plate with a type icon and a remove
 * button. The list is held by reference, not copied, so the caller must notify the adapter after
 * changing it. Removal is not done here: a tap on a row's remove button passes "remove" and the
 * row's current position to the ObServicePadrao given at construction, or shows a connection error
 * when the device is offline.
 */
package com.br.renvavex.android.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.view.observice.ObServicePadrao;

import java.util.List;

public class MinhasPlacasAdapter extends RecyclerView.Adapter<MinhasPlacasAdapter.ViewHolder> {

    public List<Vehicle> listVehicle;
    private ObServicePadrao obServicePadrao;


    public MinhasPlacasAdapter(List<Vehicle> listVehicle, ObServicePadrao obServicePadrao) {
        this.listVehicle = listVehicle;
        this.obServicePadrao = obServicePadrao;
    }

    @NonNull
    @Override
    public MinhasPlacasAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the returned view itself.
        View view = View.inflate(parent.getContext(), R.layout.item_minhas_placas, null);
        return new MinhasPlacasAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MinhasPlacasAdapter.ViewHolder holder, int position) {

        Vehicle vehicle = listVehicle.get(holder.getAdapterPosition());
        holder.textViewPlaca.setText(vehicle.getVehiclePlate());
        String type = vehicle.getType();

        holder.item_icon_type.setImageResource(getResType(type));

        // The listener reads the position again at click time, so a row that moved after earlier
        // removals reports where it is now, not where it was bound.
        holder.item_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtility.hasInternetConnection(holder.itemView.getContext())) {
                        obServicePadrao.notificacaoPadrao("remove", holder.getAdapterPosition());
                    }
                    else{
                    // The cast requires the row's context to be a FragmentActivity; any other
                    // context type throws ClassCastException here.
                    CompraUtil.emitirErroConexão((FragmentActivity) holder.itemView.getContext());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return listVehicle != null ? listVehicle.size() : 0;
    }

    /**
     * Maps the one-letter vehicle type to its icon: "C" car, "M" motorcycle, "D" truck, "F"
     * freight motorcycle. Any other letter gives 0, which names no drawable, and a null type
     * throws NullPointerException from the string switch.
     */
    private int getResType(String type) {
        switch (type) {
            case "C":
                return R.drawable.icn_car_color;
            case "M":
                return R.drawable.icn_moto_color;
            case "D":
                return R.drawable.icn_truck_color;
            case "F":
                return R.drawable.icn_moto_frete_color;
            default:
                return 0;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewPlaca;
        ImageView item_icon_type;
        ImageView item_remove;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewPlaca = itemView.findViewById(R.id.text_view_placa);
            item_icon_type = itemView.findViewById(R.id.item_icon_type);
            item_remove = itemView.findViewById(R.id.item_remove_placa);
        }
    }
}
