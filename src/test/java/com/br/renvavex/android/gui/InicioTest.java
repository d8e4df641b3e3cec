/*
 * Checks the app's launch path. On first use the guide opens, and its last button leads to the
 * introduction and stores isNotFirstUse. On later launches the introduction opens directly, and
 * back closes the app.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start of the app against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void primeiroUsoMostraOGuiaQueLevaAIntroducao() {
		d.abrirLauncher();
		assertTrue(d.esperarTela(GuideFirstUseActivity.class, 10000));
		// The session id from the gateway is already in the session map when the guide appears.
		assertNotNull(AppSession.sessionGatewayMethods.get("sessioId"));
		// Two Avançar taps page through the guide before Iniciar shows.
		d.tocar("Avançar");
		d.tocar("Avançar");
		d.tocar("Iniciar");
		assertTrue(d.esperarTela(IntroducaoActivity.class, 5000));
		assertTrue(SharedPreferencesUtil.getBooleanFromSharedPreferences("isNotFirstUse", RuntimeEnvironment.getApplication()));
	}

	@Test
	public void inicioSeguinteVaiDiretoParaAIntroducaoEVoltarEncerra() {
		SharedPreferencesUtil.setBooleanOnSharedPreferences("isNotFirstUse", true, RuntimeEnvironment.getApplication());
		d.abrirLauncher();
		assertTrue(d.esperarTela(IntroducaoActivity.class, 10000));
		// After launch, the map of gateway methods holds exactly this many entries.
		assertEquals(31, AppSession.sessionGatewayMethods.size());
		d.voltar();
		// Back on the introduction leaves no current activity.
		assertNull(d.atual());
	}
}
