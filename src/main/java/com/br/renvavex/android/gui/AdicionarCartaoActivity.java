/*
 * Hosts AdicionarCartaoFragment and sends the card data it collects to the server. When the
 * fragment reports status 3, cadastraCartao reads the card from AppSession.cadastroCartao and the
 * user from AppSession.loggedUser. It then builds a string array and calls salvarCartaoCredito
 * with this activity as the RequestCallBack. On a reply, JSONParser parses the response, and a
 * masked number shorter than 4 characters counts as a failed registration. Any other reply sets
 * result 1001 and finishes the activity. A transparent progress dialog covers the request and is
 * dismissed by the callbacks or by a 30-second Handler timeout.
 */
package com.br.renvavex.android.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.logic.UserDeviceIdUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.Util;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogValidacao;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.fragment.AdicionarCartaoFragment;
import com.br.renvavex.android.view.observice.ObServiceAddCartao;
import com.br.renvavex.android.view.observice.ObServiceCadastro;
import com.br.renvavex.android.view.observice.RequestCallBack;

/**
 * Tela de cadastro de cartão de crédito
 *
 */
public class AdicionarCartaoActivity extends AppCompatActivity implements ObServiceCadastro,
        ObServiceAddCartao, RequestCallBack {

    /**
     * Static; it is copied from AdicionarCartaoFragment.obServiceCadastro in onCreate, right after
     * the fragment is built.
     */
    public static ObServiceCadastro obServiceCadastro;
    private AdicionarCartaoFragment fragment;
    private TransparentProgressDialog transparentProgressDialog;
    private Handler handlerAnimation;
    private Runnable runnable;
    /**
     * Holds the dialog currently on screen, so erroVolleyCallback can dismiss it before showing a
     * new one.
     */
    private DialogFragment dialogAtual = null;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_cartao);
        Util.setActionBar(this, getSupportActionBar(),
                getString(R.string.title_activity_adicionar_cartao));
        Intent intent = getIntent();
        if (intent != null) {
            // The "tipo" extra defaults to 2 when absent.
            fragment = AdicionarCartaoFragment.newInstance(intent.getIntExtra("tipo", 2), this);
        } else {
            fragment = AdicionarCartaoFragment.newInstance(2,
                    this);
        }
        obServiceCadastro = AdicionarCartaoFragment.obServiceCadastro;
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores its own instance, although a new one is still built above.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
        handlerAnimation = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);
        // Acts as a timeout: if no callback calls desativarLoad within 30 seconds, this closes the
        // progress dialog.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };
    }


    @Override
    public void notificacaoCadastro(String msg, int status) {
    }

    @Override
    public void notificacaoAddCartao(String mensagemErro, int statusCode) {
        if (statusCode == 3) { // status 3 dispara o cadastro do cartão
            cadastraCartao();
        }
    }

    public void cadastraCartao() {
        // If no device id is returned, the client's global id is used as controle.
        String controle = UserDeviceIdUtil.getIMEIorUniqueID(this);

        Card cartao = AppSession.cadastroCartao;
        String num = cartao.getMascaraCartao();
        String val = cartao.getVencimento();
        String cod = cartao.getCod_seguraca();
        String codigoCliente = AppSession.loggedUser.getGlobalId();

        String nomeCartao = cartao.getNomeImpresso();
        String codBandeira = cartao.getCodBandeira();
        String senhaUsuario = AppSession.loggedUser.getPassword();
        String cpf = AppSession.loggedUser.getCgccpf();

        if (controle == null) {
            controle = codigoCliente;
        }

        // Spaces are replaced by %20, for example "NOME IMPRESSO" becomes "NOME%20IMPRESSO".
        nomeCartao = nomeCartao.replaceAll(" ", "%20");
        // Expects "MM/AA" or "MM/AAAA"; for example, "07/29" gives mes "07" and ano "2029". A
        // value without "/" throws ArrayIndexOutOfBoundsException at dados[1].
        String[] dados = val.split("/");
        String mes = dados[0];
        String ano = dados[1];
        if (ano.length() == 2) {
            ano = "20" + ano;
        }
        // With no card brand, only the fourth erro_add_cartao message is shown. No request is sent
        // and the loader is never started.
        if (codBandeira.length() == 0) { // bandeira não identificada
            dialogAtual = DialogAlerta.newInstance(getResources()
                    .getString(R.string.titulo_dialog),
                    getResources().getStringArray(R.array.erro_add_cartao)[3],
                    null);
            dialogAtual.show(getSupportFragmentManager(), "missiles");
        } else {
            // The array is positional, and this order is what salvarCartaoCredito receives.
            String[] dadosCartao = {
                    nomeCartao, num, mes, ano, cod,
                    codBandeira, senhaUsuario, controle, cpf};

            // The loader is started before the request, so either callback can stop it.
            ativarLoad();
            AppSession.webServiceController.salvarCartaoCredito(dadosCartao, this, this);
        }
    }

    @Override
    public void retornoVolleyCallback(String nameMethod, String response) {
        // Replies carrying any other tag are ignored.
        if (nameMethod.equalsIgnoreCase(MethodTagEnum.SALVAR_CARTAO_CREDITO.getDescription())) {
            JSONParser.cadastraCartao(response);
            // The check reads AppSession.cadastroCartao after parsing. A masked number under 4
            // characters shows an error dialog and sends status 5 to the fragment, the same status
            // used by erroVolleyCallback.
            if (AppSession.cadastroCartao.getMascaraCartao().length() < 4) {
                desativarLoad();
                dialogAtual = DialogValidacao.newInstance("" + getString(R.string.titulo_dialog_erro),
                        "Cadastro não realizado!");
                dialogAtual.show(getSupportFragmentManager(), "missiles");
                ((AdicionarCartaoFragment)getSupportFragmentManager()
                        .findFragmentById(R.id.container)).notificacaoCadastro("",5);
            } else {
                desativarLoad();
                // The caller receives result code 1001 only on this success path.
                setResult(1001);
                finish();
            }

        }
    }

    @Override
    public void erroVolleyCallback(String tag, String error) {
        // Dismissing the previous dialog first keeps at most one dialog tracked in dialogAtual.
        if (dialogAtual != null) {
            dialogAtual.dismiss();
            dialogAtual = null;
        }
        dialogAtual = DialogAlerta.newInstance(getResources().getString(R.string.titulo_dialog),
                error,
                null);
        dialogAtual.show(getSupportFragmentManager(), "missiles");
        ((AdicionarCartaoFragment)getSupportFragmentManager()
                .findFragmentById(R.id.container)).notificacaoCadastro("",5);
        desativarLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void ativarLoad() {
        transparentProgressDialog.show();
        handlerAnimation.postDelayed(runnable, 30000L);
    }

    private void desativarLoad() {
        // The timeout is removed first, so a pending runnable cannot fire after a later ativarLoad
        // has shown the dialog again.
        handlerAnimation.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
    }
}
