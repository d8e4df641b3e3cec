/*
 * Builds the host activity's side menu: a header with the logged user's name, masked cell phone
 * and e-mail, and a list of screen names. A tapped row goes to selectItem, which marks the row,
 * closes the drawer and sends the row's mapped screen position from POSICOES_MENU to the activity.
 * The activity is reached through the NavigationDrawerCallbacks obtained in onAttach. After the
 * view exists, the activity must call setUp to bind the drawer and the action bar toggle, and
 * setUp then opens the screen of the current row.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.ItensMenu;
import com.br.renvavex.android.controller.adapter.MenuAdapter;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Mask;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu lateral da HomeActivity: cabeçalho com os dados do usuário logado e a lista de telas.
 * Cada linha da lista corresponde à posição de MenuUtil.selectFragment dada em POSICOES_MENU.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Posição de MenuUtil para cada linha do menu, na ordem de R.array.lista_menu_drawer.
     */
    private static final int[] POSICOES_MENU = {
            AppConstants.POSICAO_FRAGMENT_ATIVAR, AppConstants.POSICAO_FRAGMENT_COMPRAR_CREDITO,
            AppConstants.POSICAO_FRAGMENT_PERFIL, AppConstants.POSICAO_FRAGMENT_CARTOES,
            AppConstants.POSICAO_FRAGMENT_VEICULOS, AppConstants.POSICAO_FRAGMENT_HISTORICO,
            AppConstants.POSICAO_FRAGMENT_FALE_CONOSCO, AppConstants.POSICAO_FRAGMENT_AVALIE,
            AppConstants.POSICAO_FRAGMENT_CONFIGURACOES, AppConstants.POSICAO_FRAGMENT_INFORMACOES,
            AppConstants.POSICAO_FRAGMENT_MAPA_PDV, AppConstants.POSICAO_FRAGMENT_ATIVAR_AVULSO,
            AppConstants.POSICAO_FRAGMENT_MAPA};

    /**
     * Textos do cabeçalho. Estáticos porque a EditarPerfilActivity os atualiza após editar os dados.
     */
    public static TextView textViewDrawerName;
    public static TextView textViewDrawerPhone;
    public static TextView textViewDrawerEmail;

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;
    private MenuAdapter menuAdapter;
    private List<ItensMenu> listItens = new ArrayList<>();
    /**
     * This is a row index, not the mapped position. It starts at the first row and is restored in
     * onCreate after recreation.
     */
    private int mCurrentSelectedPosition = 0;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        // Without this, onOptionsItemSelected is not called, and the action bar button never
        // reaches the drawer toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // The static header fields are replaced on each view creation, so they point to the header
        // of the most recent view.
        textViewDrawerName = (TextView) rootView.findViewById(R.id.textViewDrawerNome);
        textViewDrawerPhone = (TextView) rootView.findViewById(R.id.textViewDrawerTelefone);
        textViewDrawerEmail = (TextView) rootView.findViewById(R.id.textViewDrawerEmail);
        mDrawerListView = (ListView) rootView.findViewById(R.id.listViewMenuDrawer);

        String[] nomes = getResources().getStringArray(R.array.lista_menu_drawer);
        listItens = new ArrayList<>();
        // The row count comes from POSICOES_MENU's length, which is 13, and row i is named
        // nomes[i]. lista_menu_drawer therefore needs at least 13 names in the same order, or this
        // loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < POSICOES_MENU.length; i++) {
            ItensMenu itens = new ItensMenu();
            itens.setName(nomes[i]);
            itens.setAtivo(false);
            listItens.add(itens);
        }
        menuAdapter = new MenuAdapter(getActivity(), listItens);
        menuAdapter.ativeMenu(mCurrentSelectedPosition);
        mDrawerListView.setAdapter(menuAdapter);
        mDrawerListView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is refilled on each resume, so changes to the user's data show when this
        // fragment comes back.
        preencherCabecalho();
    }

    /**
     * Nome, celular com máscara e e-mail do usuário logado.
     */
    private void preencherCabecalho() {
        // With no logged user, the header keeps what it showed before.
        if (AppSession.loggedUser != null) {
            textViewDrawerName.setText(AppSession.loggedUser.getName());
            textViewDrawerPhone.setText(Mask.insereMascara("(##) #####-####", AppSession.loggedUser.getCelPhoneNumber()));
            textViewDrawerEmail.setText(AppSession.loggedUser.getEmail());
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Liga o menu ao DrawerLayout da activity e abre a tela da linha selecionada (a primeira ao
     * iniciar).
     *
     * @param fragmentId   id deste fragment no layout da activity
     * @param drawerLayout DrawerLayout da activity
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The activity's layout must hold this fragment's container under fragmentId, and the
        // activity must be an AppCompatActivity for the cast below.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The listener can fire after this fragment is detached, when getActivity returns
                // null. isAdded skips that case.
                if (isAdded()) {
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (isAdded()) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted to the drawer's queue so it runs after the drawer's layout, and the
        // toggle icon then matches the real drawer state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Opens the screen of the current row: the first row on a fresh start, or the saved row
        // after recreation.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int linha, long l) {
        selectItem(linha);
    }

    /**
     * Marca a linha, fecha o menu e pede à activity a tela da posição correspondente.
     */
    private void selectItem(int linha) {
        // For example, tapping row 6 stores 6 here and sends POSICOES_MENU[6], which is
        // POSICAO_FRAGMENT_FALE_CONOSCO, to the activity.
        mCurrentSelectedPosition = linha;
        // Each null check covers a call made before that part exists: the adapter before
        // onCreateView, the drawer before setUp, and the callbacks after onDetach.
        if (menuAdapter != null) {
            menuAdapter.ativeMenu(linha);
            menuAdapter.notifyDataSetChanged();
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(POSICOES_MENU[linha]);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement NavigationDrawerCallbacks. Otherwise attaching fails with a
            // ClassCastException that says so.
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops calling an activity this fragment no longer belongs to.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The row is saved, not the mapped position, because onCreate restores it as a row.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            // The toggle needs configuration changes such as rotation to keep its icon in step.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // O botão da action bar abre e fecha o menu.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Implementada pela activity que recebe a posição escolhida no menu.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Receives the mapped position from POSICOES_MENU, not the row index.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
