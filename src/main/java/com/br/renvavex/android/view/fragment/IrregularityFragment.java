/*
 * Shows one irregularity from the arguments as a card with its plate, value and vehicle icon.
 */
package com.br.renvavex.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Irregularity;

public class IrregularityFragment extends Fragment {

    private TextView valorIrregularidade;

    private Irregularity irregularity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must hold an Irregularity under "irregularity". The getters below run on
        // it without a null check.
        irregularity = getArguments().getParcelable("irregularity");

        View rootView = inflater.inflate(R.layout.viewitem_vermelho, container, false);
        TextView textview = (TextView) rootView.findViewById(R.id.placa);
        valorIrregularidade = (TextView) rootView.findViewById(R.id.text_view_valor_irregularidade);
        textview.setText(irregularity.getVehiclePlate());
        // The value is shown as returned, after the "R$ " prefix, with no formatting applied here.
        valorIrregularidade.setText("R$ " + irregularity.getIrregularityValue());

        ImageView imageView = (ImageView) rootView.findViewById(R.id.imgTipoVeic);
        // C, M and D pick the car, motorcycle and truck icons. Any other code keeps the layout's
        // image, and a null type throws NullPointerException in the string switch.
        switch (irregularity.getVehicleType()) {
            case "C":
                imageView.setImageResource(R.drawable.icn_carro);
                break;
            case "M":
                imageView.setImageResource(R.drawable.icn_motorcycle);
                break;
            case "D":
                imageView.setImageResource(R.drawable.icn_truck);
                break;
        }


        return rootView;
    }
}
