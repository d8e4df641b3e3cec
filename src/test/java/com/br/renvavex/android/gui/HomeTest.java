/*
 * Drives the Home screen with the test gateway. Each test logs in as the demo user, either
 * directly or through NovoVeiculoTest.abrirPelaPaginaMais, and reads the visible texts as one
 * string. The tests cover the plate carousel, the balance, active-ticket countdowns, the
 * service-control message, the menu's reaction to an ended session or a missing network, the back
 * key, and replies that arrive late. Gateway state, such as an activated ticket or a control
 * message, is set before login so the first Home load already shows it. Most assertions pass the
 * visible text as their message, so a failure prints what the screen showed.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.TestAppSession;
import com.br.renvavex.android.view.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The dashboard, the exit, and the error paths of the Home reply, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void painelMostraSaldoEUmaPaginaPorPlacaComSetasESaldoLevaACompra() {
		HomeActivity home = d.entrarComoDemo();
		ViewPager carrossel = home.findViewById(R.id.view_pager);
		// The demo account's single plate gives two pages: the page for AAA-1234, then the
		// add-plate page, as the arrow steps below confirm.
		assertEquals(2, carrossel.getAdapter().getCount());
		String t = d.textos();
		assertTrue(t, t.contains("[Saldo: R$ 20,00]") && t.contains("AAA-1234") && t.contains("Sem tíquete ativo") && t.contains("[Ativar]"));

		d.tocar("btnNextPlate");
		// Gives the carousel time to settle on the new page before the texts are read again.
		d.quadros(carrossel, 1000);
		t = d.textos();
		// The add-plate page shows no plate and no Ativar button, which proves the arrow moved
		// exactly one page.
		assertTrue(t, t.contains("+ Adicionar placa") && !t.contains("AAA-1234") && !t.contains("[Ativar]"));
		d.tocar("btnPreviousPlate");
		d.quadros(carrossel, 1000);
		assertTrue(d.textos().contains("AAA-1234") && d.textos().contains("[Ativar]"));

		// Touching the balance label leads to the credit purchase screen.
		d.tocar("Saldo: R$ 20,00");
		assertTrue(d.textos().contains("COMPRAR CRÉDITOS"));
	}

	@Test
	public void placaComTiqueteAtivoMostraContagemERenovar() {
		// Activates a ticket for the demo plate before login, so Home reads 17,50 instead of 20,00
		// when it first loads.
		TestAppSession.gateway.ativar("79999990000", "AAA-1234", "2");
		d.entrarComoDemo();
		String t = d.textos();
		assertTrue(t, t.contains("[Saldo: R$ 17,50]") && t.contains("TEMPO DECORRIDO - TEMPO RESTANTE") && t.contains("[Renovar]"));
		// Either reading is accepted because the remaining hour may already show as 0h 59m by the
		// time Home renders.
		assertTrue(t, t.contains("0h 59m") || t.contains("1h 0m"));
	}

	@Test
	public void contagemDaPlacaSegueOTempoQuePassouAoVoltarASuaPagina() {
		TestAppSession.gateway.ativar("79999990000", "AAA-1234", "2");
		// a second plate: then the pager lets go of the first page while the last one is shown
		NovoVeiculoTest.abrirPelaPaginaMais(d);
		d.digitar("editTextPlacaLetras", "CCC");
		d.digitar("editTextPlacaNumeros", "5566");
		d.tocar("btnAdicionarPlaca");
		d.tocar("dialogBotaoSim");
		assertTrue(d.esperarTexto("Placa adicionada com sucesso.", 5000));
		d.tocar("OK");
		assertTrue(d.esperar(() -> d.atual() instanceof HomeActivity && AppSession.vehicleList.size() == 2 && d.semPedidos(), 10000));
		ViewPager paginas = d.atual().findViewById(R.id.view_pager);
		// Two plates plus the add-plate page make three pages.
		assertEquals(3, paginas.getAdapter().getCount());
		assertTrue(d.textos(), d.textos().contains("0h 59m") || d.textos().contains("1h 0m"));

		// Moves the main looper's clock ten minutes ahead so the countdown's scheduled updates
		// run, taking the remaining time from about 1h 0m to about 0h 50m.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		d.passo();
		assertTrue(d.textos(), d.textos().contains("0h 49m") || d.textos().contains("0h 50m"));
		// Showing the last page and then the first makes the pager rebuild the first page; the
		// rebuilt page must show the time left after the ten minutes, not the value it had when
		// first built.
		paginas.setCurrentItem(2, false);
		d.passo();
		paginas.setCurrentItem(0, false);
		d.passo();
		assertTrue(d.textos(), d.textos().contains("0h 49m") || d.textos().contains("0h 50m"));
	}

	@Test
	public void mensagemDeControleDoServicoApareceNaHome() {
		// A control message set on the gateway before login appears as text on Home.
		TestAppSession.gateway.controle("msgControleServico", "Cobrança suspensa hoje por causa do feriado.");
		d.entrarComoDemo();
		assertTrue(d.textos().contains("Cobrança suspensa hoje por causa do feriado."));
	}

	@Test
	public void sessaoExpiradaNoGatewayVoltaASplashQueEntraDeNovo() {
		HomeActivity home = d.entrarComoDemo();
		// Ends every session on the gateway, so Home's next request meets an expired session.
		TestAppSession.gateway.encerrarSessoes();
		d.abrirNoMenu("Início");
		// The old Home must be destroyed and a new Home reached again through the splash within
		// the wait bound.
		assertTrue(d.textos(), d.esperar(() -> home.isDestroyed() && d.atual() instanceof HomeActivity, 20000));
		// Rules out the old instance simply staying on top.
		assertNotSame(home, d.atual());
	}

	@Test
	public void semInternetOMenuAvisaEFicaNaHome() {
		HomeActivity home = d.entrarComoDemo();
		// With no active network, choosing a menu item finds no connection.
		shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		d.abrirNoMenu("Perfil");
		String t = d.textos();
		// The networking error shows and the profile title does not, while the container still
		// holds HomeFragment.
		assertTrue(t, t.contains(RuntimeEnvironment.getApplication().getString(R.string.networking_error)) && !t.contains("PERFIL"));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
	}

	@Test
	public void voltarNaHomeVaiParaOLauncherSemFecharOApp() {
		HomeActivity home = d.entrarComoDemo();
		d.voltar();
		// The last intent in fora is the one the back press sent.
		Intent launcher = d.fora.get(d.fora.size() - 1);
		// The launcher intent was sent while Home is not finishing, so the app stays in the
		// background.
		assertTrue(Intent.ACTION_MAIN.equals(launcher.getAction()) && launcher.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(home.isFinishing());
	}

	/** A section's reply that arrives once the user has opened another section ends there. */
	@Test
	public void respostaDeUmaSecaoDepoisDeAbrirOutraNaoDerrubaOApp() {
		d.entrarComoDemo();
		synchronized (TestAppSession.gateway) { // the gateway answers once the user has left Home
			d.abrirNoMenu("Início");
			d.abrirNoMenu("Comprar créditos");
		}
		// Once the lock is released, the delayed replies are answered; the purchase screen opened
		// last must still show its button.
		assertTrue(d.esperar(d::semPedidos, 5000));
		assertTrue(d.textos(), d.view("btnMais10") != null);
		synchronized (TestAppSession.gateway) { // and once the user has left Meus cartões
			d.abrirNoMenu("Meus cartões");
			d.abrirNoMenu("Início");
		}
		assertTrue(d.esperar(d::semPedidos, 5000));
		// Back on Início the balance shows again, so neither late reply disturbed the screen in
		// front.
		assertTrue(d.textos(), d.textos().contains("Saldo: R$ 20,00"));
	}
}
