/*
 * Builds the screen where a logged-in user picks an amount of parking credit and starts the
 * payment. The build flavor and project id decide which buttons are shown: reais buttons that add
 * a fixed sum, card buttons priced by count, or BH-style buttons with a vehicle choice. The
 * running total is kept in the text of textViewValor as "N,DD", with the count in qtdCadAtual and
 * the undiscounted price in the static valorTotalSemDesconto. The buy button checks the user's
 * phone status, the network and a non-zero total, then opens DialogFormasPagamento; in the BH
 * flavor it also captures a location for MapUtil. The payment dialog reports back through
 * retornoStatusPagamento, which shows the status and switches the drawer section.
 */
package com.br.renvavex.android.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.logic.MapUtil;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppId;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.ModalidadePagamentoEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogFormasPagamento;
import com.br.renvavex.android.view.component.DialogRequestCallbackStatus;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The fragment is the click listener for every amount, clear and buy button and the payment
 * dialog's result callback, so the purchase flow passes through onClick and then
 * retornoStatusPagamento.
 */
public class ComprarCreditoFragment extends Fragment implements View.OnClickListener, DialogFormasPagamento.NotificacaoRetorno {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Set from the host activity in onAttach and used to switch drawer sections after an alert or
     * a payment.
     */
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;
    private static final int REQUEST_PLAY_SERVICES_ERROR = 1;
    private static final int REQUEST_CHECK_GPS = 2;
    private ImageView btnLimpar;
    private Button btnOk;
    private TextView textViewValor;
    private ImageButton btnMais10, btnMais20, btnMais30;
    private Button cad1, cad2, cad5, cad10;
    private Button cadBH1, cadBH5, cadBH10;
    private TextView mensagemDescontoCad;
    private OnFragmentInteractionListener mListener;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private TransparentProgressDialog transparentProgressDialog;
    /**
     * The handler and runnable form a safety timeout that closes the progress dialog if the
     * location request never completes.
     */
    private Handler handler;
    private Runnable runnable;
    private Location mLastKnownLocation;
    private TextView textViewCadAdd;
    private TextView btnCarro;
    private TextView btnMoto;
    /**
     * Vehicle type passed to the payment dialog; "C" is the default and only the BH flavor's
     * buttons switch it to "M" and back.
     */
    private String tipoVeiculo = "C";
    /**
     * Last position handed to MapUtil; it is set to 0,0 coordinates when GPS is off or the
     * permission check fails.
     */
    private LatLng position;
    private LinearLayout layoutValorReais;
    private LinearLayout linearValorCAD;
    private String valorCad;
    private LinearLayout valorCADLayoutBH;


    /**
     * Retorna uma instância para ser utilizado pela tela home.
     */
    public static ComprarCreditoFragment newInstance(int sectionNumber) {
        ComprarCreditoFragment fragment = new ComprarCreditoFragment();
        Bundle args = new Bundle();
        // onAttach reads this argument back, so the fragment must be built through newInstance;
        // otherwise getArguments() returns null there and the attach throws.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Without a session user the splash screen is started on every resume, because the buy
        // flow reads AppSession.loggedUser directly.
        if (AppSession.loggedUser == null) {
            startActivity( new Intent(getActivity(), SplashActivity.class));
        }
    }

    /**
     * Construtor padrão.
     */
    public ComprarCreditoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Number of cards or rotativos in the current total; zero on start and after clear, and sent
     * to the payment dialog as a string.
     */
    private int qtdCadAtual = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comprar_credito, container, false);
        // Created while the view is built, so the timeout runnable runs on the UI thread where the
        // dialog can be dismissed.
        this.handler = new Handler();
        this.transparentProgressDialog = new TransparentProgressDialog(getActivity());

        // Posted by showProgress and removed by cancelProgress; it only dismisses when the dialog
        // is still visible, so a late run does nothing.
        runnable = () -> {
            if (transparentProgressDialog.isShowing())
                transparentProgressDialog.dismiss();
        };


        TextView textViewEscolhaVeiculo = view.findViewById(R.id.textView_escolha_veiculo);
        CardView cardTipoVeiculo = view.findViewById(R.id.tipo_veiculo);
        btnCarro = view.findViewById(R.id.btn_carro);
        btnMoto = view.findViewById(R.id.btn_moto);
        layoutValorReais = view.findViewById(R.id.valorLayoutReais);
        linearValorCAD = view.findViewById(R.id.valorCADLayout);
        valorCADLayoutBH = view.findViewById(R.id.valorCADLayoutBH);
        mensagemDescontoCad = view.findViewById(R.id.mensagem_desconto_cad);
        textViewValor = view.findViewById(R.id.textViewValorAdd);
        textViewCadAdd = view.findViewById(R.id.textViewCadAdd);
        valorCad = String.valueOf(AppSession.valorCAD);

        /*
        Verifica qual projeto foi publicado para mostrar convenientemente o layout do add credido

         */

        if (Util.isAnyCETBuildFlavor() && !Util.isBhBuildFlavor()) {
            // CET flavors other than BH start in card mode: the reais and BH layouts are hidden
            // and the cad1 to cad10 buttons feed addValorCad.
            layoutValorReais.setVisibility(View.GONE);
            valorCADLayoutBH.setVisibility(View.GONE);
            linearValorCAD.setVisibility(View.VISIBLE);
            cad1 = view.findViewById(R.id.cad1);
            cad2 = view.findViewById(R.id.cad2);
            cad5 = view.findViewById(R.id.cad5);
            cad10 = view.findViewById(R.id.cad10);
            mensagemDescontoCad.setVisibility(View.VISIBLE);
            textViewCadAdd.setVisibility(View.VISIBLE);
            textViewCadAdd.setText("0 Cartões");
            cad1.setOnClickListener(this);
            cad2.setOnClickListener(this);
            cad5.setOnClickListener(this);
            cad10.setOnClickListener(this);

            // The Fortaleza project swaps to the BH card buttons, which go through addValorCadBH
            // and label the count as Cartão(ões); the vehicle choice and discount message are
            // hidden.
            if (AppConstants.ID_PROJETO.equals(AppId.FORTALEZA.getId())) {
                linearValorCAD.setVisibility(View.GONE);
                valorCADLayoutBH.setVisibility(View.VISIBLE);
                textViewEscolhaVeiculo.setVisibility(View.GONE);
                cardTipoVeiculo.setVisibility(View.GONE);
                mensagemDescontoCad.setVisibility(View.GONE);
                cadBH1 = view.findViewById(R.id.cadBH1);
                cadBH5 = view.findViewById(R.id.cadBH5);
                cadBH10 = view.findViewById(R.id.cadBH10);
                cadBH1.setOnClickListener(this);
                cadBH5.setOnClickListener(this);
                cadBH10.setOnClickListener(this);
            }

            // Salvador is a CET flavor but returns to the reais buttons, which onClick maps to
            // smaller sums (3, 6 and 10) than the other flavors.
            if (Util.isSalvadorBuildFlavor()) {
                mensagemDescontoCad.setVisibility(View.GONE);
                textViewCadAdd.setVisibility(View.GONE);
                layoutValorReais.setVisibility(View.VISIBLE);
                linearValorCAD.setVisibility(View.GONE);
                valorCADLayoutBH.setVisibility(View.GONE);
                textViewEscolhaVeiculo.setVisibility(View.GONE);
                cardTipoVeiculo.setVisibility(View.GONE);
                btnMais10 = view.findViewById(R.id.btnMais10);
                btnMais20 = view.findViewById(R.id.btnMais20);
                btnMais30 = view.findViewById(R.id.btnMais30);
                btnMais10.setOnClickListener(this);
                btnMais20.setOnClickListener(this);
                btnMais30.setOnClickListener(this);
            }

        } else {

            // BH flavor: the total is counted in rotativos and a vehicle type must be picked.
            if (Util.isBhBuildFlavor()) {

                textViewCadAdd.setVisibility(View.VISIBLE);
                textViewCadAdd.setText("0 Rotativo(s)");
                cadBH1 = view.findViewById(R.id.cadBH1);
                cadBH5 = view.findViewById(R.id.cadBH5);
                cadBH10 = view.findViewById(R.id.cadBH10);
                cadBH1.setOnClickListener(this);
                cadBH5.setOnClickListener(this);
                cadBH10.setOnClickListener(this);
                layoutValorReais.setVisibility(View.GONE);
                btnCarro.setVisibility(View.VISIBLE);
                textViewEscolhaVeiculo.setVisibility(View.VISIBLE);
                cardTipoVeiculo.setVisibility(View.VISIBLE);
                // Highlights the car button so the screen matches the default tipoVeiculo "C".
                setChoice(btnCarro);


                btnCarro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipoVeiculo = "C";
                        setChoice((TextView) v);
                    }
                });

                btnMoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipoVeiculo = "M";
                        setChoice((TextView) v);
                    }
                });


            } else {
                // All other flavors use the reais buttons with sums of 10, 20 and 30.
                layoutValorReais.setVisibility(View.VISIBLE);
                textViewCadAdd.setVisibility(View.GONE);
                btnMais10 = view.findViewById(R.id.btnMais10);
                btnMais20 = view.findViewById(R.id.btnMais20);
                btnMais30 = view.findViewById(R.id.btnMais30);
                btnMais10.setOnClickListener(this);
                btnMais20.setOnClickListener(this);
                btnMais30.setOnClickListener(this);
                valorCADLayoutBH.setVisibility(View.GONE);

            }

            // The CET card layout is hidden for every non-CET flavor, whichever branch ran above.
            linearValorCAD.setVisibility(View.GONE);

        }
        // The total starts at "0,00"; addValor and the buy check later parse the digits before the
        // comma, so this text must keep that format.
        textViewValor.setText("0,00");
        btnLimpar = view.findViewById(R.id.btnLimpar);
        btnOk = view.findViewById(R.id.btnComprar);
        btnOk.setOnClickListener(this);
        btnLimpar.setOnClickListener(this);
        // The fused location client exists only in the BH flavor; getLastPosition uses it and is
        // reached only from the BH branch of the buy button.
        if (Util.isBhBuildFlavor()) {
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Both casts need the host to be a HomeActivity that also implements
        // NavigationDrawerCallbacks; the first cast throws ClassCastException uncaught if it is
        // not.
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
    public void onClick(View view) {
        // Each amount button maps to a fixed count or sum; the same view id can resolve to
        // different sums depending on the flavor.
        switch (view.getId()) {
            case R.id.cad1:
                addValorCad(1);
                break;
            case R.id.cad2:
                addValorCad(2);
                break;
            case R.id.cad5:
                addValorCad(5);
                break;
            case R.id.cad10:
                addValorCad(10);
                break;
            case R.id.cadBH1:
                addValorCadBH(1);
                break;
            case R.id.cadBH5:
                addValorCadBH(5);
                break;
            case R.id.cadBH10:
                addValorCadBH(10);
                break;
            // For example, in Salvador three taps on btnMais10 take "0,00" to "9,00"; elsewhere
            // they reach "30,00".
            case R.id.btnMais10:
                if (Util.isSalvadorBuildFlavor())
                    addValor(3);
                else
                    addValor(10);
                break;
            case R.id.btnMais20:
                if (Util.isSalvadorBuildFlavor())
                    addValor(6);
                else
                    addValor(20);
                break;
            case R.id.btnMais30:
                if (Util.isSalvadorBuildFlavor())
                    addValor(10);
                else
                    addValor(30);
                break;
            // Resets the text, the count and the static undiscounted price together so that a
            // later purchase starts from zero.
            case R.id.btnLimpar:
                textViewValor.setText("0,00");
                if (Util.isAnyCETBuildFlavor() && !Util.isBhBuildFlavor()) {
                    textViewCadAdd.setText("0 Cartões");
                    qtdCadAtual = 0;
                } else if (Util.isBhBuildFlavor()) {
                    textViewCadAdd.setText("0 Rotativo(s)");
                    qtdCadAtual = 0;
                }
                valorTotalSemDesconto = 0;
                break;
            case R.id.btnComprar:
                // A user whose phone status is anything other than 1 gets an alert with this
                // fragment passed as its third argument; the dialogBotaoOk case below then opens
                // the profile section.
                if (AppSession.loggedUser.celPhoneNumberStatus != 1) {
                    AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog_erro), getString(R.string.msgErroCadastrar), this);
                    AppSession.dialogAtual.show(getActivity().getSupportFragmentManager(), "");

                } else if (!NetworkUtility.hasInternetConnection(getActivity())) {
                    // With no connection an error is shown and the payment dialog is not opened.
                    CompraUtil.emitirErroConexão(getActivity());
                } else {
                    AppSession.flagVeioDeTarifas = false;
                    // The formatted text, not a number, is passed on to the payment dialog as the
                    // amount.
                    String valorString = textViewValor.getText().toString();
                    // Only the reais before the comma are parsed, so "497,20" gives 497 and "0,00"
                    // gives 0.
                    int valor = Integer.parseInt(valorString.split(",")[0]);
                    // A zero total shows an alert and stops the purchase.
                    if (valor == 0) {
                        AppSession.dialogAtual = DialogAlerta.newInstance("Comprar Crédito", getString(R.string.mensagem_erro_compra_zero_reais), null);
                        AppSession.dialogAtual.show(getFragmentManager(), "missiles");
                    } else if (AppSession.dialogFormasPagamento == null || !AppSession.dialogFormasPagamento.isAdded()) {
                        if (Util.isBhBuildFlavor()) {
                            // With the permission granted and GPS on, a progress dialog is shown
                            // while the location is requested.
                            if (MapUtil.checkPermission(getActivity())) {
                                if (isGpsEnabled()) {
                                    showProgress();
                                    getLastPosition();
                                    // The payment dialog opens right away and does not wait for
                                    // getLastPosition, which runs asynchronously. The position
                                    // reaches MapUtil only when the location task or locationWait
                                    // finishes.
                                    AppSession.dialogFormasPagamento = DialogFormasPagamento.newInstance(valorString, String.valueOf(this.qtdCadAtual), false, this, tipoVeiculo);
                                    AppSession.dialogFormasPagamento.show(getFragmentManager(), "");
                                } else {
                                    // With GPS off, 0,0 coordinates go to MapUtil before the
                                    // dialog opens, so MapUtil is always given a position in this
                                    // branch.
                                    position = new LatLng(0.0, 0.0);
                                    MapUtil.setarPosicaoSeFoiCapturada(position);
                                    AppSession.dialogFormasPagamento = DialogFormasPagamento.newInstance(valorString, String.valueOf(this.qtdCadAtual), false, this, tipoVeiculo);
                                    AppSession.dialogFormasPagamento.show(getFragmentManager(), "");
                                }
                            } else {
                                /*
                                Posição, opcional para o outro App, prudente sempre tentar capturar a posição do usuário

                                 */
                                position = new LatLng(0.0, 0.0);
                                MapUtil.setarPosicaoSeFoiCapturada(position);
                                AppSession.dialogFormasPagamento = DialogFormasPagamento.newInstance(valorString, String.valueOf(this.qtdCadAtual), false, this, tipoVeiculo);
                                AppSession.dialogFormasPagamento.show(getFragmentManager(), "");
                            }
                        } else {
                            // Flavors other than BH open the payment dialog without capturing any
                            // position.
                            AppSession.dialogFormasPagamento = DialogFormasPagamento.newInstance(valorString, String.valueOf(this.qtdCadAtual), false, this, tipoVeiculo);
                            AppSession.dialogFormasPagamento.show(getFragmentManager(), "");
                        }
                    }
                }
                break;
            // Sends the user to the profile section and closes the alert stored in
            // AppSession.dialogAtual.
            case R.id.dialogBotaoOk:
                mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_PERFIL);
                AppSession.dialogAtual.dismiss();
                break;
        }


    }

    /*

    Soma o valor em reais ao total exibido na tela.
    Quando o total ultrapassa o limite máximo(500) avisa o usuário e fixa o total em 500.

     */
    private void addValor(int valor) {
        // Parses the integer part of the current text, so cents are dropped: "497,20" plus 10
        // gives 507.
        int novoValor = Integer.parseInt(textViewValor.getText().toString().split(",")[0]) + valor;
        // Capped example: "490,00" plus 20 gives 510, which shows the limit alert and sets the
        // text to "500,00"; otherwise "30,00" plus 20 shows "50,00".
        if (novoValor > 500) {
            AppSession.dialogAtual = DialogAlerta.newInstance("Comprar Crédito", getString(R.string.text_message_limite_ultrapassado_comprar_credido), null);
            AppSession.dialogAtual.show(getFragmentManager(), "missiles");
            textViewValor.setText("500,00");

        } else {
            textViewValor.setText(String.valueOf(novoValor) + ",00");
        }
    }

    /*
       Este método além de adicionar o valor a ser aplicado na compra do CAD em cima do que foi adicionado via tela.
       Ele remaneja a quantidade de cartões digitada quando o valor desejado ultrapassar o limite máximo(500) podendo ser diferenciado por cada serviço

 */
    private void addValorCadBH(int quantidade) {
        // Adds to the stored count, unlike addValorCad, so cadBH5 then cadBH1 gives 6.
        int novaQtd = this.qtdCadAtual + quantidade;
        // Rounds the double product to three places before formatting; if AppSession.valorCAD were
        // 2.2, three units give 6.6000000000000005, which becomes 6.6.
        double novoValor = BigDecimal.valueOf((novaQtd * AppSession.valorCAD)).setScale(3, RoundingMode.HALF_UP).doubleValue();

        // When over the limit, the count and text are set to fixed values per project instead of
        // the sum, and the alert is shown.
        if (novoValor > 500) {

            AppSession.dialogAtual = DialogAlerta.newInstance("Comprar Crédito", getString(R.string.text_message_limite_ultrapassado_comprar_credido), null);
            AppSession.dialogAtual.show(getFragmentManager(), "missiles");
            // The Fortaleza project caps at 250 cards shown as "500,00"; other projects cap at 113
            // rotativos shown as "497,20".
            if (AppConstants.ID_PROJETO.equals(AppId.FORTALEZA.getId())) {
                textViewValor.setText("500,00");
                qtdCadAtual = 250;
                valorTotalSemDesconto = (AppSession.valorCAD * 250);
                textViewCadAdd.setText(String.valueOf(qtdCadAtual) + "  Cartão(ões)");
            } else {
                textViewValor.setText("497,20");
                qtdCadAtual = 113;
                valorTotalSemDesconto = (AppSession.valorCAD * 113);
                textViewCadAdd.setText(String.valueOf(qtdCadAtual) + "  Rotativo(s)");
            }
        } else {
            // The dot becomes a comma and a zero is appended, so 6.6 shows as "6,60".
            String valorTemp = String.valueOf(novoValor);
            valorTemp = valorTemp.replace(".", ",");
            valorTemp = valorTemp + "0";
            textViewValor.setText(valorTemp);
            if (AppConstants.ID_PROJETO.equals(AppId.FORTALEZA.getId())) {
                textViewCadAdd.setText(String.valueOf(novaQtd) + "  Cartão(ões)");
            } else {
                textViewCadAdd.setText(String.valueOf(novaQtd) + "  Rotativo(s)");
            }
            // The count and undiscounted price are stored only after the text is set, and only
            // when the limit was not passed.
            qtdCadAtual = novaQtd;
            valorTotalSemDesconto = (AppSession.valorCAD * novaQtd);
        }
    }

    /*
  Define a quantidade de cartões escolhida e calcula o valor a ser aplicado na compra do CAD.
  Cada dezena de cartões custa 45 e as unidades restantes custam o valor do CAD.
  Quando o valor ultrapassar o limite máximo(500) a quantidade é remanejada para 111 cartões.

*/
    private void addValorCad(int quantidade) {
        // Example: quantidade 10 gives unidade 0 and valorDezenas 45, so the total is 45;
        // quantidade 5 gives 5 × AppSession.valorCAD.
        int unidade = quantidade % 10;
        int valorDezenas = quantidade / 10 * 45;
        // Tens are priced at 45 each and only the leftover units at AppSession.valorCAD, so this
        // is the discounted total shown on screen.
        double valorTotal = (unidade * AppSession.valorCAD + valorDezenas);

        if (valorTotal > 500) {

            AppSession.dialogAtual = DialogAlerta.newInstance("Comprar Crédito", getString(R.string.text_message_limite_ultrapassado_comprar_credido), null);
            AppSession.dialogAtual.show(getFragmentManager(), "missiles");
            textViewValor.setText("500,00");
            // On the cap the count is set to 111 and the text to "500,00", regardless of the
            // quantity asked for.
            qtdCadAtual = 111;

            textViewCadAdd.setText(String.valueOf(qtdCadAtual) + " Cartão(ões)");
            valorTotalSemDesconto = (AppSession.valorCAD * 111);

        } else {
            // Rounded to cents, so 3 x 4.4 shows "13,20" and not the double's 13.200000000000001.
            String valorTemp = BigDecimal.valueOf(valorTotal).setScale(2, RoundingMode.HALF_UP).toPlainString();
            valorTemp = valorTemp.replace(".", ",");

            textViewValor.setText(valorTemp);
            textViewCadAdd.setText(String.valueOf(quantidade) + " Cartão(ões)");
            // The tapped quantity replaces the previous one instead of adding to it, so cad2 then
            // cad5 leaves 5 cards.
            qtdCadAtual = quantidade;
            // Uses the flat unit price for the whole quantity, so for 10 cards this holds 10 ×
            // AppSession.valorCAD while the screen shows 45.
            valorTotalSemDesconto = ((AppSession.valorCAD * quantidade));

        }
    }
    /**
     * Static, so the value is shared by every instance of this fragment and stays set after the
     * fragment is gone until one of the amount methods or clear writes it again.
     */
    public static double valorTotalSemDesconto;

    /**
     * @param msg                  Mensagem de retorno do sistema.
     * @param isPagamentoConcluido Se foi concluído ou não.
     * @param modalidade           Qual foi a forma de pagamento utilizada.
     */
    @Override
    public void retornoStatusPagamento(String msg, boolean isPagamentoConcluido, ModalidadePagamentoEnum modalidade) {
        // Shows the payment status in a dialog built from the result and message.
        AppSession.dialogAtual = DialogRequestCallbackStatus.newInstance(isPagamentoConcluido, msg, null);
        // commit throws IllegalStateException once the activity has saved its state, so the retry
        // with commitAllowingStateLoss still shows the status and risks losing it only if the
        // state is restored.
        try {

            getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commit();
        } catch (IllegalStateException e) {
            getFragmentManager().beginTransaction().add(AppSession.dialogAtual, "").commitAllowingStateLoss();
        }
        // Switches to the activation section whether or not the payment completed.
        mCallbacks.onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_ATIVAR);
    }

    /**
     * Host callback used by onButtonPressed, which forwards a Uri only when mListener is set.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Highlights the tapped button and dims the other; any view that is not btnCarro counts as the
     * moto button.
     */
    public void setChoice(TextView textView) {
        chosen(textView);
        if (textView.getId() == btnCarro.getId())
            notChosen(btnMoto);
        else
            notChosen(btnCarro);
    }

    /**
     * Uses the same two colors as chosen with background and text swapped, so exactly one of the
     * pair appears selected.
     */
    private void notChosen(TextView textView) {
        textView.setBackgroundColor(this.getResources().getColor(R.color.cor_secundaria));
        textView.setTextColor(this.getResources().getColor(R.color.cor_terciaria));
    }

    private void chosen(TextView textView) {
        textView.setBackgroundColor(this.getResources().getColor(R.color.cor_terciaria));
        textView.setTextColor(this.getResources().getColor(R.color.cor_secundaria));
    }

    /**
     * Any exception from a provider lookup leaves that flag false and counts as disabled.
     */
    public boolean isGpsEnabled() {
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        try {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        try {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        // The result depends on the GPS provider alone.
        if (!isGPSEnabled)
            return false;
        return true;
    }

    public void getLastPosition() {

        // The listener is tied to the activity, so it is dropped if the activity stops before the
        // task finishes.
        mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                // On a failed task nothing is set and cancelProgress is not called, so the
                // progress dialog stays until the timeout runnable closes it.
                if (task.isSuccessful()) {
                    mLastKnownLocation = task.getResult();
                    if (mLastKnownLocation == null) {
                        locationWait();
                    } else {
                        position = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
                        MapUtil.setarPosicaoSeFoiCapturada(position);
                    }
                    // Runs on both successful paths, so when locationWait was started the progress
                    // dialog closes before that location arrives.
                    cancelProgress();
                }
            }
        });

    }

    /**
     * Fallback when the fused provider has no cached location: listens on the network provider
     * until a single update arrives.
     */
    public void locationWait() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Zero minimum time and distance ask for the first available update; the listener then
        // removes itself, so at most one fix is applied per request.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Keeps the first fix that arrives, also over a position set by an earlier
                // purchase, then unregisters this listener.
                mLastKnownLocation = location;
                position = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
                MapUtil.setarPosicaoSeFoiCapturada(position);
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        });
    }

    private void showProgress() {
        this.transparentProgressDialog.show();
        // Arms the timeout: the runnable dismisses the dialog after 90000 ms if cancelProgress has
        // not run by then.
        this.handler.postDelayed(this.runnable, 90000);
    }

    private void cancelProgress() {
        // Removes the pending timeout before dismissing, so a later purchase's progress dialog is
        // not closed by an old runnable.
        this.handler.removeCallbacks(this.runnable);
        if (this.transparentProgressDialog.isShowing())
            this.transparentProgressDialog.dismiss();
    }
}
