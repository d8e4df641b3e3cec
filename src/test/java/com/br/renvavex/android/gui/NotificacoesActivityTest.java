/*
 * Checks the notifications behind Home's bell. Each test logs in as the demo user, clicks the bell
 * menu item through Robolectric and lets the looper run. Each test then touches a notice and
 * checks the result: a screen change, an intent in fora, or neither. The list holds one
 * irregularity notice, one general notice and one promotion.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bell of Home lights up with the ws13 notifications; each type opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificacoesActivityTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void sinoListaAsNotificacoesEIrregularidadeAbreOsAvisos() {
		HomeActivity home = d.entrarComoDemo();
		// The static irregularity icon is already visible after login, before the bell is touched.
		assertTrue(HomeActivity.avisoIrregularidade.isVisible());
		shadowOf(home).clickMenuItem(R.id.action_irregularitys);
		d.passo();
		assertTrue(d.esperarTela(NotificacoesActivity.class, 5000));
		String t = d.textos();
		assertTrue(t, t.contains("Aviso de irregularidade") && t.contains("Horário de cobrança") && t.contains("Crédito em dobro"));
		d.tocar("Aviso de irregularidade");
		assertTrue(d.esperarTela(IrregularidadesActivity.class, 5000));
	}

	@Test
	public void promocaoAbreSeuEnderecoNoNavegadorEGeralNaoFazNada() {
		HomeActivity home = d.entrarComoDemo();
		shadowOf(home).clickMenuItem(R.id.action_irregularitys);
		d.passo();
		d.tocar("Horário de cobrança");
		// A general notice neither changes screen nor sends an intent.
		assertTrue(d.atual() instanceof NotificacoesActivity && d.fora.isEmpty());
		d.tocar("Crédito em dobro");
		Intent navegador = d.fora.get(0);
		assertEquals(Intent.ACTION_VIEW, navegador.getAction());
		// A promotion sends ACTION_VIEW with the promotion's address.
		assertTrue(navegador.getDataString(), navegador.getDataString().contains("/promo.aspx?id="));
		// After handing off the link, the notification screen gives way to Home.
		assertTrue(d.esperarTela(HomeActivity.class, 5000));
	}

	@Test
	public void linhaDaPromocaoReaproveitadaParaUmaGeralNaoAbreAPromocao() {
		HomeActivity home = d.entrarComoDemo();
		shadowOf(home).clickMenuItem(R.id.action_irregularitys);
		d.passo();
		ListView lista = d.atual().findViewById(R.id.listaNotificacoes);
		// The promotion text's grandparent is the list row view.
		View linhaPromo = (View) d.view("Crédito em dobro").getParent().getParent();
		int geral = lista.getPositionForView(d.view("Horário de cobrança"));
		// the list scrolls: the promotion's row view now shows the general notice
		lista.getAdapter().getView(geral, linhaPromo, lista);
		linhaPromo.performClick();
		d.passo();
		assertTrue(d.atual() instanceof NotificacoesActivity && d.fora.isEmpty());
	}

	@Test
	public void promocaoSemAppParaOEnderecoDeixaATelaAberta() {
		HomeActivity home = d.entrarComoDemo();
		// a phone with no browser: nothing handles the promotion's link
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(home).clickMenuItem(R.id.action_irregularitys);
		d.passo();
		d.tocar("Crédito em dobro");
		// No intent was recorded, and the list is still showing.
		assertTrue(d.atual() instanceof NotificacoesActivity && d.fora.isEmpty());
		assertTrue(d.textos().contains("Aviso de irregularidade"));
	}
}
