/*
 * Lists the user's vehicle plates straight from AppSession.vehicleList and lets the user add a
 * vehicle or remove a plate. Removal goes through a yes/no dialog and then
 * AppSession.webServiceController.removerPlaca. When the reply arrives, the plate is dropped from
 * the session list and from the "user_celular" preferences, and the list is redrawn. The add
 * button opens NovoVeiculoActivity, except in the CET company build flavor, which shows an alert
 * instead. A progress dialog with a 50 s timeout covers the removal request.
 */
package com.br.renvavex.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.NovoVeiculoActivity;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.view.adapter.MinhasPlacasAdapter;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.SpacesItemDecoration;
import com.br.renvavex.android.view.component.SwipeController;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.ObServicePadrao;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as a DialogInterface listener, whose only job is to dismiss the clicked dialog.
 */
public class MinhasPlacasFragment extends Fragment implements View.OnClickListener, ObServicePadrao, DialogSimOuNao.NotificationDialog, RequestCallBack, DialogInterface.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Optional Bundle flag set by the two-argument newInstance; onAttach reads it into
     * flagAtualizarAdapter, with false as the default.
     */
    private static final String ATUALIZAR_ADAPTER = "atualizar_adapter";
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;
    /**
     * Static, so it holds the instance that last ran onCreateView.
     */
    public static ObServicePadrao obServicePadrao;
    private RecyclerView recycleViewMinhasPlacas;
    /**
     * Replaced in onCreateView by AppSession.vehicleList itself, so the fragment, the adapter and
     * the session all share one list object.
     */
    private List<Vehicle> listVehicle = new ArrayList<Vehicle>();
    private MinhasPlacasAdapter minhasPlacasAdapter;
    private Button btAddNovaPlaca;
    private TextView avisoPlaca;
    private Handler handler;
    private Runnable runnable;
    private TransparentProgressDialog transparentProgressDialog;
    /**
     * Vehicle picked in notificacaoPadrao; its plate is used for the request, the success message
     * and the preference key.
     */
    private Vehicle removePlaca;
    private boolean flagAtualizarAdapter;
    /**
     * Request code checked in onActivityResult before the list is refreshed.
     */
    private static final int NOVO_VEICULO_REQUEST_CODE = 1;

    public MinhasPlacasFragment() {}

    public static MinhasPlacasFragment newInstance(int sectionNumber) {
        MinhasPlacasFragment fragment = new MinhasPlacasFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public static MinhasPlacasFragment newInstance(int sectionNumber, boolean atualizarAdapter) {
        MinhasPlacasFragment fragment = new MinhasPlacasFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putBoolean(ATUALIZAR_ADAPTER, atualizarAdapter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView() is non-null here because onCreateView always returns the inflated view.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_minhas_placas, container, false);
        btAddNovaPlaca = rootView.findViewById(R.id.btAddNovaPlaca);
        avisoPlaca = rootView.findViewById(R.id.aviso_placa);
        recycleViewMinhasPlacas = rootView.findViewById(R.id.listViewMinhasPlacas);

        // No request is made on open: the plates come from the session list filled elsewhere.
        listVehicle = AppSession.vehicleList;
        minhasPlacasAdapter = new MinhasPlacasAdapter(listVehicle, MinhasPlacasFragment.this);

        recycleViewMinhasPlacas.addItemDecoration(new SpacesItemDecoration(10));
        setRecycleViewMinhasPlacas();
        btAddNovaPlaca.setOnClickListener(this);
        obServicePadrao = this;

        handler = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(getActivity());
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };
        // The notice text depends only on whether the session list is null or empty.
        if (AppSession.vehicleList != null && !AppSession.vehicleList.isEmpty()){
            avisoPlaca.setText(R.string.aviso_com_placa);
        }else{
            avisoPlaca.setText(R.string.aviso_sem_placa);
        }
        return rootView;
    }

    /**
     * Called on setup and after each removal; setting the adapter again redraws every row with a
     * new swipe helper attached.
     */
    public void setRecycleViewMinhasPlacas() {
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        SwipeController swipeController = new SwipeController(MinhasPlacasFragment.this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
        itemTouchHelper.attachToRecyclerView(recycleViewMinhasPlacas);
        recycleViewMinhasPlacas.setLayoutAnimation(animationController);
        recycleViewMinhasPlacas.setLayoutManager(linearLayoutManager);
        recycleViewMinhasPlacas.setAdapter(minhasPlacasAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        // Defaults to false when the fragment was made with the one-argument newInstance.
        flagAtualizarAdapter = getArguments().getBoolean(ATUALIZAR_ADAPTER, false);
        try {
            mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    private void ativeLoad() {
        transparentProgressDialog.show();
        // The runnable closes the loader after 50000 ms = 50 s if no reply has arrived by then.
        handler.postDelayed(runnable, 50000);
    }

    private void desativarLoad() {
        // Cancelling the timer first keeps an old timeout from closing a later loader.
        handler.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btAddNovaPlaca) {
            // The company flavor never opens the add-vehicle screen and only shows an explanatory
            // alert.
            if(Util.isCETEmpresaBuildFlavor()){
                AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_atencao), getString(R.string.text_dialog_error_placa_frota),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the dialog's OK button dismisses it.
                                if(v.getId() == R.id.dialogBotaoOk)
                                    AppSession.dialogAtual.dismiss();
                            }
                        });
                AppSession.dialogAtual.show(getFragmentManager(), "");
            }else {
                Intent it = new Intent(getContext(), NovoVeiculoActivity.class);
                startActivityForResult(it, NOVO_VEICULO_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the add-vehicle screen refreshes the list; setting the same
        // adapter again makes the rows rebind from AppSession.vehicleList.
        if (requestCode == NOVO_VEICULO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            recycleViewMinhasPlacas.setAdapter(minhasPlacasAdapter);
            if (AppSession.vehicleList != null && !AppSession.vehicleList.isEmpty()){
                avisoPlaca.setText(R.string.aviso_com_placa);
            }else{
                avisoPlaca.setText(R.string.aviso_sem_placa);
            }
        }
    }

    @Override
    public void notificacaoPadrao(String action, int pos) {
        if (action.equalsIgnoreCase("remove")) {
            // pos indexes AppSession.vehicleList directly, the same list object the adapter shows.
            removePlaca = AppSession.vehicleList.get(pos);
            DialogSimOuNao newFragment = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog),
                    getString(R.string.text_dialog_remove_placa) + " " + removePlaca.getVehiclePlate() + " ?");
            newFragment.setNotificationDialog(MinhasPlacasFragment.this);
            AppSession.dialogAtual = newFragment;
            AppSession.dialogAtual.show(getFragmentManager(), "");
        }
    }

    private void removerPlaca() {
        // The service takes an array, but only the one plate is ever sent.
        String[] vehiclePlates = {removePlaca.getVehiclePlate()};
        AppSession.webServiceController.removerPlaca(vehiclePlates, MinhasPlacasFragment.this, getActivity());
    }

    @Override
    public void simDialogNotification() {
        removerPlaca();
        ativeLoad();
        AppSession.dialogAtual.dismiss();
        // Redraws the swiped row while the request is still pending; the row is actually removed
        // only when the reply arrives.
        minhasPlacasAdapter.notifyDataSetChanged();
    }

    @Override
    public void naoDialogNotification() {
        // Redrawing puts the swiped row back, since nothing is removed.
        minhasPlacasAdapter.notifyDataSetChanged();
        AppSession.dialogAtual.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void retornoVolleyCallback(String tag, String response) {
        // Every reply is handled as a successful removal of removePlaca, whatever its tag.
        desativarLoad();
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_dialog_remove_placa_sucess_title),
                getString(R.string.text_dialog_remove_placa_sucess_msg_part1) + " " + removePlaca.getVehiclePlate() + " " + getString(R.string.text_dialog_remove_placa_sucess_msg_part2), null);
        AppSession.dialogAtual.show(getFragmentManager(), "");
        // The plate leaves the session list before the local reference is read again, so the
        // adapter is pointed at whatever list AppSession now holds.
        AppSession.removeVehicle(removePlaca.getVehiclePlate());
        listVehicle = AppSession.vehicleList;
        minhasPlacasAdapter.listVehicle = listVehicle;
        minhasPlacasAdapter.notifyDataSetChanged();
        // The notice text is recomputed so that removing the last plate switches to the no-plate
        // message.
        if (listVehicle != null && !listVehicle.isEmpty()){
            avisoPlaca.setText(R.string.aviso_com_placa);
        }else{
            avisoPlaca.setText(R.string.aviso_sem_placa);
        }
        // Preferences keyed by plate in "user_celular"; the removed plate's entry is deleted, and
        // commit writes it synchronously.
        SharedPreferences preferences = getActivity().getSharedPreferences("user_celular", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(removePlaca.getVehiclePlate());
        editor.commit();
        setRecycleViewMinhasPlacas();
    }

    @Override
    public void erroVolleyCallback(String tag, String error) {
        desativarLoad();
        // The error dialog reuses the removal dialog's title string and shows the raw error text
        // from the callback as its message.
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_dialog_remove_placa_sucess_title), error, null);
        AppSession.dialogAtual.show(getFragmentManager(), "");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
