/*
 * Covers buying credit with the wallet, debit and boleto methods. navegar does the browser's part:
 * it opens the URL the screen loaded and reads a 3xx Location without following it. It then passes
 * that URL to the screen's WebViewClient, which is how the page's result reaches the app. comprar
 * holds the menu steps up to choosing a payment method.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * MasterPass, debit and boleto through the stand-in's checkout pages. A WebView loads nothing
 * here, so the test plays the browser: it fetches the page the screen opened and hands the
 * redirect it answers to the screen's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutFormaPagamentoWebViewTest {

	private final Dispositivo d = new Dispositivo();

	/** The browser's part: loads the page, follows its redirect into the app; gives the page text. */
	private String navegar() throws IOException {
		assertTrue(d.esperarTela(CheckoutFormaPagamentoWebView.class, 5000));
		WebView web = d.atual().findViewById(R.id.webView);
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header can be read and handed to the app
		// instead of being loaded.
		c.setInstanceFollowRedirects(false);
		// Any 3xx code counts, since 302 / 100 is 3. Every other code leaves destino null, and no
		// URL is handed on.
		String destino = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
		String pagina = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (destino != null) {
			// Passes the URL to shouldOverrideUrlLoading as the WebView would on navigation. The
			// step after it lets the screen act on the result.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, destino);
			d.passo();
		}
		return pagina;
	}

	private void comprar(String botaoValor, String forma) {
		d.abrirNoMenu("Comprar créditos");
		d.tocar(botaoValor);
		d.tocar("Comprar");
		// Buttons appear in the screen text in brackets, so this waits for the chosen payment
		// method's button.
		assertTrue(d.textos(), d.esperarTexto("[" + forma + "]", 5000));
		d.tocar(forma);
	}

	@Test
	public void masterPassDevolveOTokenQuePagaACompra() throws IOException {
		d.entrarComoDemo();
		comprar("btnMais20", "MasterPass");
		navegar();
		assertTrue(d.atual() instanceof HomeActivity);
		// The wallet page's redirect gives a token starting with MP, kept on AppSession for later
		// purchases.
		assertTrue(AppSession.masterPassCard.getToken().startsWith("MP"));
		assertTrue(d.textos().contains("[MasterPass]\n  Valor a pagar\n  R$ 20,00"));
		d.tocar("Confirmar");
		// Buying 20 on a balance of 20 gives 40. The second purchase of 10 gives 50.
		assertTrue(d.esperarTexto("Compra de R$ 20,00 aprovada. Seu saldo é R$ 40,00.", 5000));
		d.tocar("OK");
		// the wallet's token is kept: the next purchase goes straight to the confirmation
		comprar("btnMais10", "MasterPass");
		// With the token already kept, choosing the wallet returns at once to the confirmation,
		// with no page visit.
		assertTrue(d.atual() instanceof HomeActivity);
		d.tocar("Confirmar");
		assertTrue(d.esperarTexto("Compra de R$ 10,00 aprovada. Seu saldo é R$ 50,00.", 5000));
	}

	@Test
	public void debitoPagoNaPaginaDoBancoMostraAMensagemDela() throws IOException {
		d.entrarComoDemo();
		comprar("btnMais30", "Cartão de débito");
		assertTrue(d.esperarTexto("Nenhum cartão cadastrado.", 5000));
		d.tocar("Cadastrar cartão");
		// With no card saved, one is registered first through the shared helper. The list then
		// shows its last four digits.
		AdicionarCartaoActivityTest.cadastrarCartao(d, "5555666677778884");
		assertTrue(d.esperarTexto("8884", 5000));
		d.tocar("Concluir pagamento");
		navegar();
		// The balance of 20 plus 30 gives 50, shown from the bank page's message.
		assertTrue(d.textos().contains("Compra de R$ 30,00 aprovada. Seu saldo é R$ 50,00."));
		d.tocar("OK");
		assertTrue(d.esperarTexto("[Saldo: R$ 50,00]", 5000));
	}

	@Test
	public void boletoMostraAPaginaESoCreditaDepoisDePago() throws IOException {
		d.entrarComoDemo();
		comprar("btnMais10", "Boleto");
		String pagina = navegar();
		assertTrue(pagina, pagina.contains("Valor: R$ 10,00"));
		assertTrue(d.textos().contains("BOLETO"));
		d.voltar();
		assertTrue(d.atual() instanceof HomeActivity);
		// Leaving the boleto page and cancelling keeps the balance at 20, because the boleto was
		// not paid.
		d.tocar("Cancelar");
		d.abrirNoMenu("Início");
		assertTrue(d.esperarTexto("[Saldo: R$ 20,00]", 5000));
	}
}
