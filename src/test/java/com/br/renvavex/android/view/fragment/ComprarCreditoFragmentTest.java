package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.AdicionarCartaoActivityTest;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.TestAppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying credit from drawer 1 with a card (ws20, ws2), and the mistakes the screen checks. */
@RunWith(RobolectricTestRunner.class)
public class ComprarCreditoFragmentTest {

	private final Dispositivo d = new Dispositivo();

	private Object conteudo() {
		return ((HomeActivity) d.atual()).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private String valor() {
		return ((TextView) d.view("textViewValorAdd")).getText().toString();
	}

	@Test
	public void compraComCartaoVoltaAoInicioComONovoSaldo() {
		d.entrarComoDemo();
		d.abrirNoMenu("Comprar créditos");
		d.tocar("btnMais10");
		d.tocar("btnMais20");
		assertEquals("30,00", valor());
		d.tocar("Comprar");
		assertTrue(d.esperarTexto("[Boleto]", 5000));
		d.tocar("Cartão de crédito");
		assertTrue(d.esperarTexto("Nenhum cartão cadastrado.", 5000));
		d.tocar("Cadastrar cartão");
		AdicionarCartaoActivityTest.cadastrarCartao(d, "4111111111111111");
		assertTrue(d.esperarTexto("1111", 5000));
		d.tocar("Concluir pagamento");
		assertTrue(d.textos().contains("R$ 30,00"));
		assertTrue(d.textos().contains("[x] Enviar comprovante por e-mail"));
		d.tocar("Confirmar");
		assertTrue(d.esperarTexto("Compra de R$ 30,00 aprovada. Seu saldo é R$ 50,00.", 5000));
		d.tocar("OK");
		assertTrue(conteudo() instanceof HomeFragment);
		assertTrue(d.esperarTexto("[Saldo: R$ 50,00]", 5000));
	}

	@Test
	public void valorZeroLimiteDe500ECelularNaoValidado() {
		d.entrarComoDemo();
		d.abrirNoMenu("Comprar créditos");
		d.tocar("Comprar");
		assertTrue(d.textos().contains("Escolha um valor maior que zero."));
		d.tocar("OK");
		for (int i = 0; i < 17; i++) {
			d.tocar("btnMais30");
		}
		assertTrue(d.textos().contains("O valor máximo por compra é R$ 500,00."));
		assertEquals("500,00", valor());
		d.tocar("OK");
		d.tocar("btnLimpar");
		assertEquals("0,00", valor());
		d.tocar("btnMais10");
		// as after the phone number was changed in the profile and not yet confirmed by SMS
		AppSession.loggedUser.celPhoneNumberStatus = 0;
		d.tocar("Comprar");
		assertTrue(d.textos().contains("Valide seu celular por SMS antes de continuar."));
		assertFalse(d.textos().contains("Forma de pagamento"));
		d.tocar("OK");
		assertTrue(conteudo() instanceof PerfilFragment);
	}

	/** The card list fails (the gateway's session ended) after the user closed the dialog that asked. */
	@Test
	public void listaDeCartoesFalhaDepoisDeFecharODialogo() {
		d.entrarComoDemo();
		d.abrirNoMenu("Comprar créditos");
		d.tocar("btnMais10");
		d.tocar("Comprar");
		assertTrue(d.esperarTexto("[Boleto]", 5000));
		TestAppSession.gateway.encerrarSessoes();
		synchronized (TestAppSession.gateway) { // the gateway answers once the user has left the card picker
			d.tocar("Cartão de crédito");
			d.voltar();
			assertFalse(d.textos().contains("Nenhum cartão cadastrado."));
		}
		assertTrue(d.esperar(d::semPedidos, 5000));
		d.tocar("Cancelar");
		synchronized (TestAppSession.gateway) { // and once the user has cancelled the payment choice
			d.tocar("Comprar");
			d.tocar("Cancelar");
		}
		assertTrue(d.esperar(d::semPedidos, 5000));
		assertFalse(d.textos().contains("Boleto"));
		assertTrue(conteudo() instanceof ComprarCreditoFragment);
	}

	/** The screen is recreated (a rotation) while an alert is open: its OK closes it. */
	@Test
	public void alertaRecriadoNaRotacaoFechaNoOk() {
		d.entrarComoDemo();
		d.abrirNoMenu("Comprar créditos");
		d.tocar("btnMais10");
		AppSession.loggedUser.celPhoneNumberStatus = 0;
		d.tocar("Comprar");
		d.atual().recreate();
		d.esperar(d::semPedidos, 10000);
		d.tocar("OK");
		assertFalse(d.textos().contains("Valide seu celular por SMS antes de continuar."));
	}
}
