/*
 * Shows an information menu whose entries open the about, more-information, map and how-it-works
 * screens. onCreateView binds the frames to one click listener. onClick opens the matching
 * activity only when a connection is available, and otherwise shows a connection error. On each
 * resume, a missing logged user sends the app to SplashActivity.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.ComoFuncionaActivity;
import com.br.renvavex.android.gui.MaisInformacoesActivity;
import com.br.renvavex.android.gui.MapCityActivity;
import com.br.renvavex.android.gui.SobreActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;

public class InformacoesFragment extends Fragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private FrameLayout frameMaisInfos;
    private FrameLayout frameSobre;
    private FrameLayout frameComoFunciona;
    private FrameLayout frameMap;
    private FrameLayout frameChat;

    /**
     * Retorna uma nova instância do fragment para a seção especificada
     *
     * @param sectionNumber
     * @return Fragment
     */
    public static InformacoesFragment newInstance(int sectionNumber) {
        InformacoesFragment fragment = new InformacoesFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    public InformacoesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_informacoes, container, false);

        // obtem os elementos gráficos
        frameSobre = (FrameLayout) rootView.findViewById(R.id.frameSobre);
        frameMaisInfos = (FrameLayout) rootView.findViewById(R.id.frameMaisInfos);
        frameComoFunciona = (FrameLayout) rootView.findViewById(R.id.frameComoFunciona);
        frameMap = (FrameLayout) rootView.findViewById(R.id.frameMap);

        // All four frames share this fragment as their listener, and onClick tells them apart by
        // view id.
        frameMap.setOnClickListener(this);
        frameMaisInfos.setOnClickListener(this);
        frameSobre.setOnClickListener(this);
        frameComoFunciona.setOnClickListener(this);

        // Only CET flavors make the how-it-works entry visible. In other flavors it keeps the
        // visibility set in the layout.
        if (Util.isAnyCETBuildFlavor()) { // Se buildFalvor eh do CET Exibe a opcao de verComoFunciona
            frameComoFunciona.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    public void onClick(View v) {

        // The connection check comes before the id switch. Offline, every tap shows the connection
        // error and opens nothing, whatever the id.
        if (NetworkUtility.hasInternetConnection(getActivity())) {
            switch (v.getId()) {
                case R.id.frameSobre: {
                    startActivity(new Intent(getActivity(), SobreActivity.class));
                    break;
                }
                case R.id.frameMaisInfos: {
                    startActivity(new Intent(getActivity(), MaisInformacoesActivity.class));
                    break;
                }
                case R.id.frameMap: {
                    startActivity(new Intent(getActivity(), MapCityActivity.class));
                    break;
                }
                case R.id.frameComoFunciona: {
                    startActivity(new Intent(getActivity(), ComoFuncionaActivity.class));
                    break;
                }
                default: {
                    break;
                }
            }
        } else {
            CompraUtil.emitirErroConexão(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, not only the first. A session whose user was cleared while the
        // app was away therefore also leads to SplashActivity.
        if (AppSession.loggedUser == null) {
            //Se alguem consegui chegar aqui por conta de um estado de acesso invalido
            startActivity(new Intent(getActivity(), SplashActivity.class));
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
