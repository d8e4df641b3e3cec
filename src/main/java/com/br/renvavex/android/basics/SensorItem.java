/*
 * Cluster item with a position fixed at construction, plus a title and image number that no getter
 * returns; getTitle and getSnippet always return null.
 */
package com.br.renvavex.android.basics;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Classe dos Markers das vagas
 */
public class SensorItem implements ClusterItem{
    private LatLng mPosition;
    private String mTitle;
    private int mImage;
	
	public SensorItem(double lat, double lng, String title, int image){
		mPosition = new LatLng(lat, lng);
        mTitle = title;
        mImage = image;
	}
	
    /**
     * Leaves mTitle null and mImage 0.
     */
    public SensorItem(double lat, double lng) {
    	mPosition = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
