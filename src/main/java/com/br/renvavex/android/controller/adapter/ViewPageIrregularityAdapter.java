/*
 * Builds pager pages as IrregularityFragments, one per irregularity. Each fragment receives its
 * Irregularity as a Parcelable under the IRREGULARITY key. getCurrentIrregularity lets the host
 * find the item behind a page position and returns null past the end. The list is read on every
 * call and must not be null.
 */
package com.br.renvavex.android.controller.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.br.renvavex.android.basics.Irregularity;
import com.br.renvavex.android.view.fragment.IrregularityFragment;

import java.util.List;

public class ViewPageIrregularityAdapter extends FragmentStatePagerAdapter {

    public static final String IRREGULARITY = "irregularity";
    private final List<Irregularity> irregularityList;
    private final Context context;

    public ViewPageIrregularityAdapter(FragmentManager fragmentManager, Context context, List<Irregularity> irregularityList) {
        super(fragmentManager);
        this.irregularityList = irregularityList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Unlike ViewPageAdapter, no extra trailing page is added, so with 3 irregularities the
        // pages are 0, 1 and 2.
        return irregularityList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position equal to the size, or any position when the list is empty, gets a fragment
        // with no bundle.
        if (irregularityList.size() == 0 || position == irregularityList.size()) {
            return Fragment.instantiate(context, IrregularityFragment.class.getName());
        }
        Bundle args = new Bundle();
        args.putParcelable(IRREGULARITY, irregularityList.get(position));
        return Fragment.instantiate(context, IrregularityFragment.class.getName(), args);
    }

    public Irregularity getCurrentIrregularity(int position) {
        if (irregularityList.size() <= position) return null;
        return irregularityList.get(position);
    }

}
