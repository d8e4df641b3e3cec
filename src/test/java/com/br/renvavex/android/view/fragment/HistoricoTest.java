/*
 * Exercises the history screen after a demo login: switching ViewPager tabs, changing the month
 * filter through FiltroMesesActivity, sending a receipt by e-mail and opening the monthly
 * statement. The aba helper advances the pager's scroll by hand, and abrirHistorico waits for the
 * PAGAMENTOS tab so every test starts on a loaded screen. One test checks that a receipt reply
 * arriving after the user moves on doesn't crash the app.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.controller.okHttp.OkHttpSingletonClient;
import com.br.renvavex.android.gui.FiltroMesesActivity;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.util.TestAppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.Dispatcher;

/** The history of drawer 5, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {

	private final Dispositivo d = new Dispositivo();

	/** Touches a tab and runs the pager's scroll as the frames of a device would. */
	private void aba(String nome) {
		d.tocar(nome);
		ViewPager abas = d.atual().findViewById(R.id.pager);
		// 60 ticks of 16 ms, about one second, give the smooth scroll time to finish;
		// computeScroll is called after each tick to advance the scroller.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			abas.computeScroll();
		}
		d.passo();
	}

	private void abrirHistorico() {
		d.entrarComoDemo();
		d.abrirNoMenu("Histórico");
		assertTrue(d.esperarTexto("PAGAMENTOS", 5000));
	}

	@Test
	public void abasPorMesEFiltroDeSeisMesesTrazAtivacaoAntiga() {
		abrirHistorico();
		// the demo user's activation is 100 days old: outside the default period
		assertFalse(d.textos().contains("(1)"));
		aba("PAGAMENTOS");
		d.tocar("(1)");
		assertTrue(d.textos(), d.textos().contains("R$ 20,00"));
		aba("ATIVAÇÕES");

		d.tocar("Filtrar");
		assertTrue(d.esperarTela(FiltroMesesActivity.class, 5000));
		d.tocar("Últimos 6 meses");
		assertTrue(d.esperarTela(HomeActivity.class, 5000));
		// Six months reach back past the 100-day-old activation, so the activations tab now lists
		// one entry.
		assertTrue(d.esperarTexto("(1)", 5000));
		d.tocar("(1)");
		assertTrue(d.textos(), d.textos().contains("AAA-1234\n  60min\n  Tipo de veículo\n  Carro"));
		assertTrue(d.textos().contains("Valor\n  R$ 2,50"));
		d.tocar("Enviar comprovante por e-mail");
		d.tocar("OK");
		assertTrue(d.esperarTexto("Comprovante enviado para maria.souza@exemplo.com.br.", 5000));
		d.tocar("OK");

		// back to 3 months: no activation in the period, the purchase still in it
		d.tocar("Filtrar");
		assertTrue(d.esperarTela(FiltroMesesActivity.class, 5000));
		d.tocar("Últimos 3 meses");
		assertTrue(d.esperarTela(HomeActivity.class, 5000));
		// Waits for the reloaded history before asserting absence; otherwise the check could pass
		// on a screen not yet refreshed.
		assertTrue(d.esperar(d::semPedidos, 5000));
		assertFalse(d.textos(), d.textos().contains("(1)") || d.textos().contains("AAA-1234"));
		aba("PAGAMENTOS");
		assertTrue(d.textos(), d.textos().contains("(1)"));
	}

	@Test
	public void comprovanteRespondidoDepoisDeSairDoHistoricoNaoDerrubaOApp() throws InterruptedException {
		abrirHistorico();
		aba("PAGAMENTOS");
		d.tocar("(1)");
		d.tocar("Enviar comprovante por e-mail");
		// the user confirms; the reply (ws30) waits in the main queue while the user's touch on
		// Configurações in the menu (a screen that asks the gateway nothing) is served first
		HomeActivity home = (HomeActivity) d.atual();
		d.view("OK").performClick();
		Dispatcher rede = OkHttpSingletonClient.getRequestClient(home).dispatcher();
		long limite = System.currentTimeMillis() + 5000;
		// Polls the shared OkHttp dispatcher every 10 ms, for up to 5 s, until no call runs or
		// waits, so the ws30 reply has arrived before the drawer change; on timeout the call count
		// below decides.
		while (rede.runningCallsCount() + rede.queuedCallsCount() > 0 && System.currentTimeMillis() < limite) {
			Thread.sleep(10);
		}
		assertEquals(1, TestAppSession.gateway.chamadas("ws30"));
		// Item 8 is chosen on the activity directly, and executePendingTransactions commits the
		// fragment swap before the queued reply is handled.
		home.onNavigationDrawerItemSelected(8);
		home.getSupportFragmentManager().executePendingTransactions();
		assertTrue(d.esperar(d::semPedidos, 5000));
		// The app survived the late reply and the settings fragment now fills the container.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ConfiguracaoFragment);
	}

	@Test
	public void comprovantePorEmailEExtratoDoMes() {
		abrirHistorico();
		aba("PAGAMENTOS");
		d.tocar("(1)");
		d.tocar("Enviar comprovante por e-mail");
		assertTrue(d.textos().contains("maria.souza@exemplo.com.br"));
		d.tocar("OK");
		assertTrue(d.esperarTexto("Comprovante enviado para maria.souza@exemplo.com.br.", 5000));
		d.tocar("OK");

		d.tocar("Extrato");
		// Takes the last entry of fora, since earlier touches may have sent intents too.
		Intent extrato = d.fora.get(d.fora.size() - 1);
		assertEquals(Intent.ACTION_VIEW, extrato.getAction());
		// Only the page name and its query are checked, not the full address.
		assertTrue(extrato.getDataString().contains("extrato.aspx?globalId=1001"));
	}
}
