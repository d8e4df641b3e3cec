/*
 * Builds pager pages as VehicleFragments: one per vehicle, plus one extra page at the end that
 * gets no arguments. Each vehicle page receives its Vehicle as a Parcelable under the VEHICLE key.
 * getCurrentVehicle maps a page position back to its vehicle.
 */
package com.br.renvavex.android.controller.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.view.fragment.VehicleFragment;

import java.util.List;

public class ViewPageAdapter extends FragmentStatePagerAdapter {

    public static final String VEHICLE = "vehicle";
    private final List<Vehicle> vehicleList;
    private final Context context;

    public ViewPageAdapter(FragmentManager fragmentManager, Context context, List<Vehicle> vehicleList) {
        super(fragmentManager);
        this.vehicleList = vehicleList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, not even the extra one; with 2 vehicles the count is 3.
        if (vehicleList != null) {
            return vehicleList.size() + 1;
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // With 2 vehicles, position 2 is the extra page and gets a fragment without a bundle; an
        // empty list gives one such page.
        if (vehicleList.size() == 0 || position == vehicleList.size()) {
            return Fragment.instantiate(context, VehicleFragment.class.getName());
        }
        Bundle args = new Bundle();
        args.putParcelable(VEHICLE, vehicleList.get(position));
        return Fragment.instantiate(context, VehicleFragment.class.getName(), args);
    }

    public Vehicle getCurrentVehicle(int position) {
        // Positions at or past the end, including the extra page, return null.
        if (vehicleList.size() <= position) return null;
        return vehicleList.get(position);
    }

}
