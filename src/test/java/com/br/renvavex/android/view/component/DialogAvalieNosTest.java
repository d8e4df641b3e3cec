/*
 * Drives the rating flow through the Dispositivo helper after a demo login: a high score leads to
 * the store, a low score to the contact screen, and counters written before login make the app
 * prompt by itself. Each test checks the outgoing intents recorded in the Dispositivo's fora list
 * and the visible texts.
 */
package com.br.renvavex.android.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.util.TestAppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rating from the drawer (store or "Fale conosco") and the automatic prompt of RateThisApp. */
@RunWith(RobolectricTestRunner.class)
public class DialogAvalieNosTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void notaAltaLevaALoja() {
		d.entrarComoDemo();
		d.abrirNoMenu("Avalie o app");
		d.tocar("Muito satisfeito");
		d.tocar("OK");
		assertTrue(d.textos().contains("Obrigado!"));
		d.tocar("Avaliar na loja");
		// The store button sends the first outside intent of this test, so index 0 is that one,
		// and it must be the web store page for this package.
		Intent loja = d.fora.get(0);
		assertEquals("https://play.google.com/store/apps/details?id=com.br.renvavex.android", loja.getDataString());
	}

	@Test
	public void notaBaixaOfereceFaleConosco() {
		d.entrarComoDemo();
		d.abrirNoMenu("Avalie o app");
		d.tocar("Insatisfeito");
		d.tocar("OK");
		String t = d.textos();
		// Passing t as the message prints the whole screen text if the check fails.
		assertTrue(t, t.contains("Que pena!") && !t.contains("Avaliar na loja"));
		d.tocar("Fale conosco");
		t = d.textos();
		assertTrue(t, t.contains("FALE CONOSCO") && t.contains("contato@example.com") && !t.contains("Que pena!"));
	}

	@Test
	public void comPlacaAtivaOAppPedeAvaliacaoDepoisDeDiasEUsos() {
		// 3 * 24 * 3600 * 1000L is 259,200,000 ms, three days; the long literal keeps the product
		// in long arithmetic. commit writes both values before login, so the prompt finds them
		// already set when Home opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit()
				.putLong("instaladoEm", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).putInt("lancamentos", 4).commit();
		TestAppSession.gateway.ativar("79999990000", "AAA-1234", "1");
		d.entrarComoDemo();
		d.tocar("Avaliar agora");
		// Unlike the drawer path, the automatic prompt opens the market: scheme rather than the
		// web page.
		assertEquals("market://details?id=com.br.renvavex.android", d.fora.get(0).getDataString());
	}
}
