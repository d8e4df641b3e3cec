/*
 * Draws sensor parking spots on a Google Map through the clustering renderer from the maps utility
 * library. Single sensors get an occupied or available icon based on their situation text. Groups
 * of eight or more become one marker that shows the count and is tinted by the share of free
 * versus occupied sensors.
 */
package com.br.renvavex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Sensor;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.List;

public class MarkerClusterRender extends DefaultClusterRenderer<Sensor> {

    private final IconGenerator mClusterIconGenerator;
    private Context ctx;

    public MarkerClusterRender(Context context, GoogleMap map, ClusterManager<Sensor> clusterManager) {
        super(context, map, clusterManager);

        ctx = context;
        mClusterIconGenerator = new IconGenerator(context.getApplicationContext());

    }

    @Override
    protected void onBeforeClusterItemRendered(Sensor item, MarkerOptions markerOptions) {
        // Any situation other than "ocupado", in any letter case, is drawn as available.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getSituacao().equalsIgnoreCase("ocupado") ? R.drawable.vaga_sensor_ocupada
                : R.drawable.vaga_sensor_disponivel));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Sensor> cluster, MarkerOptions markerOptions) {

        Drawable a = ctx.getResources().getDrawable(R.drawable.custom_cluster);

        List<Sensor> sensorList = null;
        sensorList = (List<Sensor>) cluster.getItems();

        int i;
        float livre, ocupada;
        livre = 0;
        ocupada = 0;

        // This uses the same rule as single markers: anything not equal to "ocupado" counts as
        // free, so livre plus ocupada equals the cluster size.
        for (i = 0; i < sensorList.size(); i++) {
            if (!sensorList.get(i).getSituacao().equalsIgnoreCase("ocupado")) {
                livre = livre + 1;
            } else {
                ocupada = ocupada + 1;
            }
        }

        // There is no division by zero here, because only clusters with more than seven items are
        // drawn as clusters.
        float porcentagemLivre = (livre / (float) sensorList.size()) * 100;
        float porcentagemOcupada = (ocupada / (float) sensorList.size()) * 100;

        // Example: 10 sensors with 7 free give 70% free and cor_1; 2 free give 80% occupied and
        // cor_2; 5 and 5 give 50% each, neither above 60, so cor_3.
        if (porcentagemLivre > 60) {
            a.setColorFilter(ctx.getResources().getColor(R.color.cor_1), PorterDuff.Mode.SRC_IN);
        } else if (porcentagemOcupada > 60) {
            a.setColorFilter(ctx.getResources().getColor(R.color.cor_2), PorterDuff.Mode.SRC_IN);
        } else {
            a.setColorFilter(ctx.getResources().getColor(R.color.cor_3), PorterDuff.Mode.SRC_IN);
        }

        mClusterIconGenerator.setTextAppearance(R.style.AppTheme_WhiteTextAppearance);
        mClusterIconGenerator.setBackground(a);
        Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<Sensor> cluster) {
        // Groups of up to seven sensors are drawn as individual markers, and groups of eight or
        // more collapse into a cluster.
        return cluster.getSize() > 7;
    }
}
