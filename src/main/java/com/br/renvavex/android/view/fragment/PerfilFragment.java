/*
 * Shows the logged-in user's name, masked phone, email and photo, with a list of profile actions
 * below. `onCreateView` binds the views, scales the session photo and builds the list from two
 * parallel resource arrays. `onResume` fills the text fields, or opens the splash screen when no
 * user is in the session. A list tap opens profile editing or password change, or asks to confirm
 * logout. Confirming logout clears the session and stored login keys, starts the introduction
 * screen and finishes the host activity.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.ItemConfiguracao;
import com.br.renvavex.android.controller.adapter.ConfiguracaoAdapter;
import com.br.renvavex.android.gui.EditarPerfilActivity;
import com.br.renvavex.android.gui.EsqueciMinhaSenhaActivity;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.IntroducaoActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Mask;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PerfilFragment extends Fragment implements AdapterView.OnItemClickListener, DialogSimOuNao.NotificationDialog {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private OnFragmentInteractionListener mListener;

    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;

    private ListView listViewConfiguracao;
    private ConfiguracaoAdapter configuracaoAdapter;

    private RoundedImageView fotoUsuario;
    private TextView textViewNome;
    private TextView textViewTelefone;
    private TextView textViewImei;
    private TextView textViewEmail;
    private List<ItemConfiguracao> listConfiguracao = new ArrayList<ItemConfiguracao>();

    private String advertisingid_ou_imei = null;
    private String telefone;


    public static PerfilFragment newInstance(int sectionNumber) {
        PerfilFragment fragment = new PerfilFragment();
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
    public void onResume() {

        super.onResume();
        if (AppSession.loggedUser == null) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            startActivity(intent);
        } else {

            // Filled on every resume, so edits made in the profile screen show up on return.
            textViewNome.setText(AppSession.loggedUser.getName());
            // The mask has eleven '#' positions, two for the area code and nine for the number.
            textViewTelefone.setText(Mask.insereMascara("(##) #####-####", AppSession.loggedUser.getCelPhoneNumber()));
            // In the CET company build the email row is hidden instead of filled.
            if (Util.isCETEmpresaBuildFlavor()) {
                textViewEmail.setVisibility(View.GONE);
            } else {
                textViewEmail.setText(AppSession.loggedUser.getEmail());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_perfil, container, false);
        listViewConfiguracao = (ListView) view.findViewById(R.id.listViewPerfil);
        listViewConfiguracao.setOnItemClickListener(this);
        fotoUsuario = (RoundedImageView) view.findViewById(R.id.imageViewFotoUsuario);

        textViewNome = (TextView) view.findViewById(R.id.textViewNome);
        textViewTelefone = (TextView) view.findViewById(R.id.textViewTelefone);
        textViewImei = (TextView) view.findViewById(R.id.textViewImei);
        textViewEmail = (TextView) view.findViewById(R.id.textViewEmail);
        // The session photo replaces the layout's placeholder image only when one is present.
        if (AppSession.photoUser != null) {

            // The placeholder drawable's intrinsic size is the scale target, so this needs the
            // layout to supply a drawable on this view.
            int IDwidth = fotoUsuario.getDrawable().getIntrinsicWidth();
            int IDheight = fotoUsuario.getDrawable().getIntrinsicHeight();
            Bitmap circleBitmap = Bitmap.createScaledBitmap(AppSession.photoUser, IDwidth, IDheight, false);
            fotoUsuario.setImageBitmap(circleBitmap);
        }
        init();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void init() {

        listConfiguracao = new ArrayList<>();
        TypedArray icons;
        ItemConfiguracao itemConfiguracao;
        // Titles and icons come from two arrays read by the same index. The icon array needs at
        // least as many entries as the title array.
        String[] arrayText = getResources().getStringArray(R.array.lista_menu_perfil);
        icons = getResources().obtainTypedArray(R.array.lista_icon_menu_perfil);
        for (int i = 0; i < arrayText.length; i++) {
            itemConfiguracao = new ItemConfiguracao();
            itemConfiguracao.setTitulo(arrayText[i]);
            itemConfiguracao.setIcon(icons.getDrawable(i));
            // Only the first row gets a subtitle, set to empty; the others leave it unset.
            if (i == 0) {
                itemConfiguracao.setSubtitulo("");
            }
            listConfiguracao.add(itemConfiguracao);
        }
        // Recycling releases the TypedArray once every icon has been read.
        icons.recycle();
        configuracaoAdapter = new ConfiguracaoAdapter(getActivity(), listConfiguracao);
        listViewConfiguracao.setAdapter(configuracaoAdapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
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
    public void simDialogNotification() {

        // The user is marked logged out before the session reference is cleared, since this call
        // needs the object.
        AppSession.loggedUser.setLogado(0);
        AppSession.dialogAtual.dismiss();
        AppSession.loggedUser = null;
        SharedPreferences preferences = getActivity().getSharedPreferences("user_celular", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // Removes only the listed keys. Other entries in "user_celular", such as the plate keys
        // saved by `NewPlateFragment`, remain.
        editor.remove("login");
        editor.remove("pass");
        editor.remove("ativarMapa");
        editor.remove("primeiraVezNoMapa");
        editor.remove("alarme20Min");
        editor.remove("alarme5Min");
        editor.remove("getEmailComprovante");

        // `apply` writes the changes in the background, unlike the blocking `commit` used when
        // plates are added.
        editor.apply();

        AppSession.logout();

        Intent intent = new Intent(getActivity(), IntroducaoActivity.class);

        startActivity(intent);

        // Finishing the host activity keeps back navigation from returning to the profile screen
        // without a user.
        getActivity().finish();

    }

    @Override
    public void naoDialogNotification() {

        AppSession.dialogAtual.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        selecionarItemListaAppsUsrFinal(i);
    }


    private void selecionarItemListaAppsUsrFinal(int index) {

        // List positions follow the order of `lista_menu_perfil`: 0 edits the profile, 1 opens the
        // password screen, 2 asks to confirm logout. Other positions do nothing.
        switch (index) {
            case 0:
                Intent intentPerfil = new Intent(getActivity(), EditarPerfilActivity.class);
                startActivity(intentPerfil);
                break;

            case 1:

                Intent intent = new Intent(getActivity(), EsqueciMinhaSenhaActivity.class);
                // The "perfil" flag tells the password screen it was opened from here.
                intent.putExtra("flagActivity", "perfil");
                startActivity(intent);
                break;

            case 2:

                // mensagem de confirmar SIM ou NÃO
                DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(getString(R.string.msg_atencao), getString(R.string.msg_logout));
                dialogSimOuNao.setNotificationDialog(this);
                AppSession.dialogAtual = dialogSimOuNao;
                AppSession.dialogAtual.show(getFragmentManager(), "");
                break;
        }
    }

    /**
     * Uses a shorter mapping where position 0 asks to confirm logout and every other position does
     * nothing.
     */
    private void selecionarItemListaAppsEmpresa(int index) {

        switch (index) {

            case 0:

                // mensagem de confirmar SIM ou NÃO
                DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(getString(R.string.msg_atencao), getString(R.string.msg_logout));
                dialogSimOuNao.setNotificationDialog(this);
                AppSession.dialogAtual = dialogSimOuNao;
                AppSession.dialogAtual.show(getFragmentManager(), "");
                break;
        }
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
