/*
 * Lets the user type a credit card (number, expiry, security code, printed name), pick a card
 * brand, and hand the result to a listener. Text watchers report each field through
 * notificacaoCadastro, which updates static completeness flags. isFlags then tells the
 * ObServiceAddCartao listener 1 when all four flags are set and a brand code exists, otherwise -1.
 * Brands come from AppSession.listaBandeirasCartoes, fetched through the web service controller
 * when absent, and are drawn as tappable icons in a horizontal strip. On save the form is
 * validated, the fields are copied into AppSession.cadastroCartao with the brand icon as Base64
 * PNG, and the listener gets code 3. newInstance must be called before the view is built, because
 * it sets the static listener and mode that onCreateView reads.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.gui.AdicionarCartaoActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Mask;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.ValidarCartaoCredito;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.ObServiceAddCartao;
import com.br.renvavex.android.view.observice.ObServiceCadastro;
import com.br.renvavex.android.view.observice.ObServicePadrao;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, field observer (ObServiceCadastro), brand observer
 * (ObServicePadrao) and network callback (RequestCallBack), so all these events come back into
 * this one instance.
 */
public class AdicionarCartaoFragment extends Fragment implements
        View.OnClickListener, ObServiceCadastro, ObServicePadrao, RequestCallBack {

    /**
     * Static, so other classes can reach the fragment; onCreateView assigns this to both, so each
     * points at the instance whose view was built most recently.
     */
    public static ObServicePadrao obServicePadrao;
    public static ObServiceCadastro obServiceCadastro;

    /**
     * Receives notificacaoAddCartao codes from this class: 1 when the form is complete, -1 when it
     * is incomplete, and 3 when the card is ready. It is set only by newInstance.
     */
    public static ObServiceAddCartao obsAddCadastro;

    private Button btSalvar = null;

    private ImageView loadPadraoBandeira;
    private Button btTermoUso;


    private boolean isConclui = false;
    private EditText editTextNumeroCartao;
    private EditText editTextVencimento;
    private EditText editTextCodSeguranca;
    private EditText editTextNomeImpresso;
    private Button btComeca;

    private LinearLayout areaTermoUso;

    /**
     * Replaced by AppSession.listaBandeirasCartoes once brands load. Positions here match the icon
     * children of linearLayoutBandeirasCartoes when setBandeirasHorizontalScrollView builds the
     * strip, and selecionarBandeira relies on that.
     */
    private List<Card> listaBandeiras = new ArrayList<Card>();
    private ImageView imageViewTipoCartao;
    private RelativeLayout relativeLayoutBandeiraCartao;
    private LinearLayout linearLayoutBandeirasCartoes;
    private boolean isBandeiraSelecionada = false;

    private static final String ARG_SECTION_NUMBER = "section_number";
    private TransparentProgressDialog transparentProgressDialog;
    private Handler handlerAnimation;
    private Runnable runnable;
    private HorizontalScrollView horizontalScrollView;
    private Handler mHandler = null;
    private Runnable mRunnable = null;

    /**
     * Mode from newInstance: 2 and 4 show the start button and hide the Up arrow, and 3 hides the
     * start button. In mode 4 Up also does not close the screen. Because the field is static, a
     * later newInstance call changes it for every instance.
     */
    private static int TIPO_ADD_CARTAO;
    private boolean isBloqueioTela = false;

    /**
     * Stores the listener and mode in static fields as well as in the arguments bundle;
     * onCreateView reads only the static copies.
     */
    public static AdicionarCartaoFragment newInstance(int tipoAddCartao, ObServiceAddCartao obsAddCartao) {
        obsAddCadastro = obsAddCartao;
        TIPO_ADD_CARTAO = tipoAddCartao;
        AdicionarCartaoFragment fragment = new AdicionarCartaoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, tipoAddCartao);
        fragment.setArguments(args);
        return fragment;
    }

    public AdicionarCartaoFragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_adicionar_cartao,
                container, false);

        obServiceCadastro = this;

        editTextNumeroCartao = (EditText) rootView.findViewById(R.id.editTextNumeroCartao);
        editTextVencimento = (EditText) rootView.findViewById(R.id.editTextVencimento);
        editTextCodSeguranca = (EditText) rootView.findViewById(R.id.editTextCodSeguranca);
        editTextNomeImpresso = (EditText) rootView.findViewById(R.id.editTextNomeImpresso);
        btSalvar = (Button) rootView.findViewById(R.id.btSalva);

        imageViewTipoCartao = (ImageView) rootView.findViewById(R.id.imageViewTipoCartao);

        linearLayoutBandeirasCartoes = (LinearLayout) rootView.findViewById(R.id.linearLayoutBandeirasCartoes);

        btComeca = (Button) rootView.findViewById(R.id.btComeca);

        loadPadraoBandeira = (ImageView) rootView.findViewById(R.id.loadPadraoBandeira);

        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);


        // The number field gets a brand-detecting mask watcher that also reports to this fragment.
        // Expiry ('##/####') and security code ('####') get plain masks.
        editTextNumeroCartao.addTextChangedListener(ValidarCartaoCredito.insert("#### #### #### ####", editTextNumeroCartao, imageViewTipoCartao, this));
        editTextVencimento.addTextChangedListener(Mask.insert("##/####", editTextVencimento));
        editTextCodSeguranca.addTextChangedListener(Mask.insert("####", editTextCodSeguranca));


        // Field codes: 0 card number, 1 expiry, 2 security code, 3 printed name
        editTextNumeroCartao.addTextChangedListener(Util.wrapperEditText(0, this));
        // Each wrapper reports its text with its code through notificacaoCadastro, which sends
        // codes 0 to 3 on to isValidarForm.
        editTextVencimento.addTextChangedListener(Util.wrapperEditText(1, this));
        editTextCodSeguranca.addTextChangedListener(Util.wrapperEditText(2, this));
        editTextNomeImpresso.addTextChangedListener(Util.wrapperEditText(3, this));

        btSalvar.setOnClickListener(this);
        btComeca.setOnClickListener(this);

        handlerAnimation = new Handler();

        transparentProgressDialog = new TransparentProgressDialog(getActivity());

        // Dismisses the progress dialog only if it is showing, so running it twice is harmless.
        runnable = new Runnable() {

            @Override
            public void run() {

                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        // Must exist before isFlags, which reads its brand code. The static field flags are not
        // reset here, so values left by an earlier instance carry over.
        AppSession.cadastroCartao = new Card();

        // Sends the listener the starting completeness state before anything is typed.
        isFlags();

        listarBandeiras();

        // The casts assume the host is AdicionarCartaoActivity; another host would throw
        // ClassCastException.
        if (TIPO_ADD_CARTAO == 2) {

            btComeca.setVisibility(View.VISIBLE);

            ((AdicionarCartaoActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
            ((AdicionarCartaoActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        } else if (TIPO_ADD_CARTAO == 3) {

            btComeca.setVisibility(View.GONE);

        } else if (TIPO_ADD_CARTAO == 4) {

            btComeca.setVisibility(View.VISIBLE);

            ((AdicionarCartaoActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
            ((AdicionarCartaoActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        }


        // Published only after every view field is assigned, because notificacaoPadrao touches
        // those views.
        obServicePadrao = this;

        // Needed so onOptionsItemSelected receives the Up item (android.R.id.home).
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a logged-in user the splash screen is started; this fragment itself is not
        // finished.
        if (AppSession.loggedUser == null) {
            startActivity(new Intent(getActivity(), SplashActivity.class));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            // Up is ignored while isBloqueioTela is set or in mode 4, yet it still returns true,
            // so the activity does not handle it either.
            if (!isBloqueioTela) {
                if (TIPO_ADD_CARTAO != 4) {

                    // Cancels any pending mRunnable before finishing, so it cannot run against a
                    // finished activity.
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                    }
                    getActivity().finish();
                }
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After a brand is selected, AppSession.cadastroCartao is the same object as an entry of
     * listaBandeiras, so these setters also change that shared list entry.
     */
    private void saveCard() {

        String numeroCartao = editTextNumeroCartao.getText().toString();
        String vencimento = editTextVencimento.getText().toString();
        String codSeguranca = editTextCodSeguranca.getText().toString();
        String nomeImpresso = editTextNomeImpresso.getText().toString();
        // Strips dots, dashes, slashes, parentheses and spaces; for example '1234 5678 9012 3456'
        // becomes '1234567890123456'.
        String mascaraCartao = numeroCartao.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");

        AppSession.cadastroCartao.setMascaraCartao(mascaraCartao);
        AppSession.cadastroCartao.setCod_seguraca(codSeguranca);
        AppSession.cadastroCartao.setVencimento(vencimento);
        AppSession.cadastroCartao.setNomeImpresso(nomeImpresso);
        Bitmap bitmap_icon = AppSession.cadastroCartao.getBitmap_icon();
        // The icon is compressed to PNG at quality 100 and then Base64-encoded. Without an icon,
        // the card keeps whatever image_base_64 it already had.
        if (bitmap_icon != null) {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            bitmap_icon.compress(Bitmap.CompressFormat.PNG, 100, bao);
            byte[] ba = bao.toByteArray();
            String imageBase64 = Base64.encodeToString(ba, Base64.DEFAULT);
            AppSession.cadastroCartao.setImage_base_64(imageBase64);
        }

        obsAddCadastro.notificacaoAddCartao("", 3);
    }

    @Override
    public void notificacaoCadastro(String s, int codigo) {
        switch (codigo) {
            case 4:
                break;
            case 11:
                break;
            case -1:
                isCheckForm();
                break;
            case 5:
                desativarLoad();
                break;
            default:
                isValidarForm(s, codigo);
                break;
        }
    }

    /**
     * Static, so they are shared by all instances and outlive the view; each one says whether its
     * field looks filled enough.
     */
    private static boolean flagNumeroCartao = false;
    private static boolean flagVencimento = false;
    private static boolean flagCodSeguranca = false;
    private static boolean flagNomeImpressoNaoVazio = false;

    /**
     * Thresholds: the number needs more than 12 characters counting mask spaces, so '1234 5678
     * 901' (13) passes. The code needs at least 3 characters and the name at least 1. Expiry needs
     * at least 4 characters after removing '/' and spaces, so '12/2' gives '122' and fails, while
     * '12/20' gives '1220' and passes.
     */
    public void isValidarForm(String s, int codigo) {
        String campo;
        switch (codigo) {
            case 0:
                flagNumeroCartao = s.length() > 12 ? true : s.equalsIgnoreCase("") ? false : false;
                break;
            case 2:
                flagCodSeguranca = s.length() > 2 ? true : false;
                break;
            case 1:
                campo = s.replaceAll("[/]", "").replaceAll(" ", "");
                flagVencimento = campo.length() > 3 ? !campo.equalsIgnoreCase("") : false;
                break;
            case 3:
                flagNomeImpressoNaoVazio = !s.isEmpty() ? true : false;
                break;
            default:
                break;
        }
        isFlags();
    }

    /**
     * Returns true only when validarAddCartao returns -1. Any other value indexes
     * R.array.erro_add_cartao to pick the dialog message, so that array must have an entry for
     * every code it can return.
     */
    public boolean isCheckForm() {
        String numeroCartao = editTextNumeroCartao.getText().toString();
        String vencimento = editTextVencimento.getText().toString();
        String codSeguranca = editTextCodSeguranca.getText().toString();
        String nomeImpresso = editTextNomeImpresso.getText().toString();
        String bandeira = AppSession.cadastroCartao.getCodBandeira();

        int cod = ValidarCartaoCredito.validarAddCartao(numeroCartao, vencimento.replaceAll("[/]", "").replaceAll(" ", ""), codSeguranca, bandeira, nomeImpresso);

        if (cod != -1) {

            AppSession.dialogAtual = DialogAlerta.newInstance(getResources().getString(R.string.titulo_dialog), getResources().getStringArray(R.array.erro_add_cartao)[cod], null);
            AppSession.dialogAtual.show(getFragmentManager(), "missiles");

        } else {
            return true;
        }
        return false;
    }


    /**
     * Completeness needs all four static flags plus a non-empty brand code on
     * AppSession.cadastroCartao. The listener is notified on every call, and the method returns
     * false in both branches.
     */
    public boolean isFlags() {
        if (flagNumeroCartao && flagVencimento && flagCodSeguranca && flagNomeImpressoNaoVazio && !AppSession.cadastroCartao.getCodBandeira().equalsIgnoreCase("")) {
            isConclui = true;
            obsAddCadastro.notificacaoAddCartao("", 1);
        } else {
            isConclui = false;
            obsAddCadastro.notificacaoAddCartao("", -1);
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // btSalva locks the form only after isCheckForm passes; dialogBotaoOk closes the current
        // dialog and then the activity.
        switch (v.getId()) {
            case R.id.btSalva:

                if (isCheckForm()) {
                    ativeLoad();
                    saveCard();
                }

                break;

            case R.id.dialogBotaoOk:

                AppSession.dialogAtual.dismiss();
                getActivity().finish();

                break;

        }
    }

    /**
     * Locks number, expiry, code and the save button; the printed-name field stays editable.
     */
    private void ativeLoad() {
        setBloqueioCampos(1);
        btSalvar.setEnabled(false);

    }

    /**
     * Runs when notificacaoCadastro gets code 5 or when a network error arrives in
     * erroVolleyCallback.
     */
    private void desativarLoad() {
        setBloqueioCampos(0);
        btSalvar.setEnabled(true);
    }

    /**
     * Uses the cached list when present. Otherwise it starts the animated loader and asks the web
     * service, whose answer arrives in retornoVolleyCallback. Offline with no cache, only a
     * connection error is shown.
     */
    private void listarBandeiras() {

        if (AppSession.listaBandeirasCartoes == null) {
            if (NetworkUtility.hasInternetConnection(getActivity())) {

                loadPadraoBandeira.setVisibility(View.VISIBLE);
                loadPadraoBandeira.setBackgroundResource(R.drawable.sprite_load_2);
                ((AnimationDrawable) loadPadraoBandeira.getBackground()).start();
                AppSession.webServiceController.listarBandeiras(AdicionarCartaoFragment.this, getActivity());
            } else {

                CompraUtil.emitirErroConexão(getActivity());
            }
        } else {

            setBandeirasHorizontalScrollView();

        }
    }

    /**
     * Resets every icon border to white. With a real index it then highlights that icon, shows its
     * image, makes that brand the session card and re-checks completeness. With -1 it only clears
     * highlights, and exceptions are ignored.
     */
    private void selecionarBandeira(int index) {
        try {
            for (int i = 0; i < listaBandeiras.size(); i++) {

                linearLayoutBandeirasCartoes.getChildAt(i).findViewById(R.id.item_icon_borda).setBackgroundResource(R.drawable.borda_branca);
            }

            if (index != -1) {
                linearLayoutBandeirasCartoes.getChildAt(index).findViewById(R.id.item_icon_borda).setBackgroundResource(R.drawable.borda_cor1);

                imageViewTipoCartao.setImageResource(listaBandeiras.get(index).getDrawableBandeira());
                AppSession.cadastroCartao = listaBandeiras.get(index);

                isBandeiraSelecionada = true;
                isFlags();
            }
        } catch (Exception e) {

        }

    }

    /**
     * 'IMG' builds the icon for the 1-based index (index 1 is list position 0). Index 1 with other
     * text matches a brand description case-insensitively and makes it the session card without
     * highlighting an icon. Index -1 clears the highlight and shows the unknown-brand image.
     * isFlags runs after every case.
     */
    @Override
    public void notificacaoPadrao(String s, int index) {
        if (s.equalsIgnoreCase("IMG")) {
            setarDrawableBandeira(listaBandeiras.get(index - 1), index - 1);
        } else if (index == 1) {
            for (int i = 0; i < listaBandeiras.size(); i++) {
                if (listaBandeiras.get(i).getDescBandeira().equalsIgnoreCase(s)) {
                    AppSession.cadastroCartao = listaBandeiras.get(i);
                    imageViewTipoCartao.setImageResource(listaBandeiras.get(i).getDrawableBandeira());

                    AppSession.cadastroCartao = listaBandeiras.get(i);
                    isBandeiraSelecionada = false;
                    selecionarBandeira(-1);
                    isBandeiraSelecionada = true;
                    break;
                }
            }
        } else if (index == -1) {
            selecionarBandeira(-1);
            horizontalScrollView.setVisibility(View.VISIBLE);
            imageViewTipoCartao.setImageResource(R.drawable.desconhecido_bandeira_cartao);
            isBandeiraSelecionada = true;
        }
        isFlags();
    }

    /**
     * Clears the cached brand list, so the next instance fetches it again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AppSession.listaBandeirasCartoes = null;
    }

    /**
     * JSONParser fills AppSession.listaBandeirasCartoes, which is then used to build the strip;
     * responses for other method tags are ignored.
     */
    @Override
    public void retornoVolleyCallback(String method, String resposta) {
        if (method.equalsIgnoreCase(MethodTagEnum.LISTAR_BANDEIRAS.getDescription())) {
            JSONParser.listaBandeiras(resposta);
            listaBandeiras = AppSession.listaBandeirasCartoes;
            setBandeirasHorizontalScrollView();
        }
    }

    /**
     * Unlocks the form and replaces any current dialog with an error dialog. The dialog is skipped
     * when getFragmentManager returns null, as happens once the fragment is detached.
     */
    @Override
    public void erroVolleyCallback(String method, String mensagem) {
        desativarLoad();
        if (AppSession.dialogAtual != null) {
            if (AppSession.dialogAtual.isVisible()) {
                AppSession.dialogAtual.dismiss();
            }
            AppSession.dialogAtual = null;
        }
        if (getFragmentManager() != null) {
            AppSession.dialogAtual = DialogAlerta.newInstance(getResources().getString(R.string.titulo_dialog_erro), mensagem, null);
            AppSession.dialogAtual.show(getFragmentManager(), "missiles");
        }
    }

    /**
     * 1 disables and 0 enables the three masked fields; other codes change nothing.
     */
    private void setBloqueioCampos(int codigo) {
        switch (codigo){
            case 1:
                editTextCodSeguranca.setEnabled(false);
                editTextNumeroCartao.setEnabled(false);
                editTextVencimento.setEnabled(false);
                break;
            case 0:
                editTextCodSeguranca.setEnabled(true);
                editTextNumeroCartao.setEnabled(true);
                editTextVencimento.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each icon captures its own index i, so a tap maps back to the same listaBandeiras entry.
     */
    private void setBandeirasHorizontalScrollView() {
        listaBandeiras = AppSession.listaBandeirasCartoes;

        for (int i = 0; i < listaBandeiras.size(); i++) {
            setarDrawableBandeira(listaBandeiras.get(i), i);
        }
    }

    /**
     * Resolves the brand drawable from its description and stores it on the Card; 0 means no
     * match, so a generic card image is used. Nothing happens while the fragment is detached. Each
     * call hides the loader, shows the strip and writes the list back to the session.
     */
    private void setarDrawableBandeira(Card bandeira, final int index) {
        if (getActivity() != null) {
            View contentView = View.inflate(getActivity(), R.layout.item_cartao, null);
            ImageView imageView;
            imageView = (ImageView) contentView.findViewById(R.id.item_icon);
            bandeira.setDrawableBandeira(ValidarCartaoCredito.getDrawableBandeiraCartao(listaBandeiras.get(index).getDescBandeira()));
            if (bandeira.getDrawableBandeira() != 0) {
                imageView.setImageResource(bandeira.getDrawableBandeira());
            } else {
                imageView.setImageResource(R.drawable.mascara_cartao_selecionado);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selecionarBandeira(index);
                }
            });
            linearLayoutBandeirasCartoes.addView(contentView);

            loadPadraoBandeira.setVisibility(View.GONE);

            horizontalScrollView.setVisibility(View.VISIBLE);

            AppSession.listaBandeirasCartoes = listaBandeiras;
        }
    }
}
