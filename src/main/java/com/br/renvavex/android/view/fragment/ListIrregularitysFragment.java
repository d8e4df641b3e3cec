/*
 * Shows the irregularity notices fetched from the web service as pages of a ViewPager, and lets
 * the user regularize the notice on screen. onCreateView wires the buttons and pager, shows the
 * progress dialog and requests the notices. retornoVolleyCallback routes each response by tag. A
 * fetch either builds the ViewPageIrregularityAdapter from AppSession.irregularityList or, when
 * that list is null, asks the activity to switch to the AppConstants.POSICAO_FRAGMENT_ATIVAR
 * section. The regularize button opens a yes/no dialog whose yes path sends the current page's
 * irregularity; on success it shows a confirmation and switches to that same section.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Irregularity;
import com.br.renvavex.android.controller.adapter.ViewPageIrregularityAdapter;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;

public class ListIrregularitysFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, RequestCallBack, DialogSimOuNao.NotificationDialog {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Shown or hidden per page by onPageSelected, so regularizing is offered only for pages that
     * carry an irregularity.
     */
    public Button btnRegularizarPlaca;
    private ImageButton btnNextPlate, btnPreviousPlate;
    /**
     * Taken from the host activity in onAttach and used to jump to another drawer section after a
     * fetch with no list or a successful regularization.
     */
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;
    private OnFragmentInteractionListener mListener;
    private ViewPageIrregularityAdapter viewPageAdapter;
    private ViewPager viewPager;
    private Handler handlerAnimation;
    private TransparentProgressDialog transparentProgressDialog;
    /**
     * Timeout that closes the progress dialog; ativarLoad posts it and desativarLoad cancels it,
     * so the dialog never stays longer than 5 seconds without a callback.
     */
    private Runnable runnable;

    public ListIrregularitysFragment() {
        mCallbacks = null;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sectionNumber the section number.
     * @return A new instance of fragment ListIrregularitysFragment.
     */
    public static ListIrregularitysFragment newInstance(int sectionNumber) {
        ListIrregularitysFragment fragment = new ListIrregularitysFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Created on the main thread during onCreateView, so the posted timeout runs on the UI
        // thread where dismissing the dialog is allowed.
        handlerAnimation = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(getActivity());
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        View view = inflater.inflate(R.layout.fragment_irregularity, container, false);

        btnRegularizarPlaca = (Button) view.findViewById(R.id.btnRegularizarPlaca);
        btnNextPlate = (ImageButton) view.findViewById(R.id.btnNextPlateIrregular);
        btnPreviousPlate = (ImageButton) view.findViewById(R.id.btnPreviousPlateIrregular);

        btnRegularizarPlaca.setOnClickListener(this);
        btnPreviousPlate.setOnClickListener(this);
        btnNextPlate.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter decides per position; for example, if position 2 yields null the
                // button becomes INVISIBLE and keeps its layout space. This listener only fires
                // after retornoVolleyCallback has set viewPageAdapter.
                if (viewPageAdapter.getCurrentIrregularity(position) != null) {
                    btnRegularizarPlaca.setVisibility(View.VISIBLE);
                } else {
                    btnRegularizarPlaca.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shown before the request so the dialog covers the whole wait; the response or error
        // callback closes it.
        ativarLoad();

        // Passes this fragment as the RequestCallBack, so the answer comes back through
        // retornoVolleyCallback or erroVolleyCallback under the RECUPERAR_AVISO_IRREGULARIDADE
        // tag.
        AppSession.webServiceController.recuperarAvisoIrregularidade(this, getActivity());

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a HomeActivity and the fragment must come from newInstance, because the
        // section number is read from the arguments bundle; a host without
        // NavigationDrawerCallbacks fails here with a ClassCastException.
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
        try {
            mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegularizarPlaca:
                regularizarplaca();
                break;
            case R.id.btnPreviousPlateIrregular:
                // Steps one page with smooth scrolling; ViewPager clamps the index, so pressing
                // previous on page 0 requests -1 and stays on 0.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.btnNextPlateIrregular:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                break;
        }

    }

    private void ativarLoad() {
        transparentProgressDialog.show();
        // Fallback close after 5000 ms in case no callback ever arrives.
        handlerAnimation.postDelayed(runnable, 5000);
    }

    private void desativarLoad() {
        // Removes every pending post of the timeout, so an old timer cannot close a dialog that a
        // later ativarLoad showed again.
        handlerAnimation.removeCallbacks(runnable);
        if(transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void regularizarplaca() {
        DialogSimOuNao dialog = DialogSimOuNao.newInstance(getString(R.string.msg_atencao), getString(R.string.msg_regularizar));
        dialog.setNotificationDialog(this);
        // Kept in AppSession.dialogAtual because simDialogNotification and naoDialogNotification
        // close the dialog through that field, not through a local reference.
        AppSession.dialogAtual = dialog;
        AppSession.dialogAtual.show(getFragmentManager(), "");
    }

    @Override
    public void simDialogNotification() {
        AppSession.dialogAtual.dismiss();
        // Uses the page visible at the moment "yes" is tapped; the
        // REGULARIZAR_AVISO_IRREGULARIDADE response then arrives in retornoVolleyCallback.
        Irregularity irregularity = viewPageAdapter.getCurrentIrregularity(viewPager.getCurrentItem());
        AppSession.webServiceController.regularizarAvisoIrregularidade(irregularity, this, getActivity());
        ativarLoad();
    }

    @Override
    public void naoDialogNotification() {
        AppSession.dialogAtual.dismiss();
    }

    @Override
    public void retornoVolleyCallback(String tag, String result) {
        // Responses that arrive after the fragment left its activity are dropped, since getString
        // and getFragmentManager need it attached; the 5-second timeout still closes the dialog
        // then.
        if (!isAdded()) return;
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_AVISO_IRREGULARIDADE.getDescription())) {
            // The adapter below is built from AppSession.irregularityList, not from a return value
            // of this call.
            JSONParser.recuperarAvisoIrregularidade(result);
            if (AppSession.irregularityList != null) {
                viewPageAdapter = new ViewPageIrregularityAdapter(getFragmentManager(), getActivity(), AppSession.irregularityList);
                viewPager.setAdapter(viewPageAdapter);
            } else {
                // A null list (no notices) sends the user to another section instead of showing an
                // empty pager.
                mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_ATIVAR);
            }
        } else if (tag.equalsIgnoreCase(MethodTagEnum.REGULARIZAR_AVISO_IRREGULARIDADE.getDescription())) {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_tittle_regularizar), getString(R.string.text_regularizar_sucess), null);
            AppSession.dialogAtual.show(getFragmentManager(), "");
            mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_ATIVAR);
        }
        // Runs for both tags and for any unmatched tag, so each attached response closes the
        // loading dialog.
        desativarLoad();
    }

    @Override
    public void erroVolleyCallback(String tag, String error) {
        if (!isAdded()) return;
        // Both requests share this error path and title, with the service's error text as the
        // message.
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_tittle_regularizar), error, null);
        AppSession.dialogAtual.show(getFragmentManager(), "");
        desativarLoad();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
