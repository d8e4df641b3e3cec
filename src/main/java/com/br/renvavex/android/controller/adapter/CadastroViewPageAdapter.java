/*
 * Drives a two-step registration pager, creating the step-one and step-two fragments and giving
 * each its step number and observer. The observer fields are public and read only when getItem
 * runs, so callers must assign them before the pager builds its pages; otherwise the fragments get
 * null.
 */
package com.br.renvavex.android.controller.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.br.renvavex.android.view.fragment.CadastroPasso1Fragment;
import com.br.renvavex.android.view.fragment.CadastroPasso2Fragment;
import com.br.renvavex.android.view.observice.ObServiceCadastroPasso1;
import com.br.renvavex.android.view.observice.ObServiceCadastroPasso2;
import com.br.renvavex.android.view.observice.ObServicePadrao;

public class CadastroViewPageAdapter extends FragmentPagerAdapter {

    public ObServicePadrao obServicePadrao;
    public ObServiceCadastroPasso1 obsCadastroPasso1;
    public ObServiceCadastroPasso2 obsCadastroPasso2;

    public CadastroViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Step numbers are one-based: position 0 becomes step 1 and position 1 becomes
                // step 2.
                return CadastroPasso1Fragment.newInstance(position + 1, obsCadastroPasso1);
            case 1:
                return CadastroPasso2Fragment.newInstance(position + 1, obsCadastroPasso2);
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages carry an empty title.
        return "";
    }
}
