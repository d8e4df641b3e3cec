/*
 * Checks regularizing an irregularity notice reached from Home's bell and the notification list.
 * The shared helper opens the notice, asks to regularize and answers Sim. Each test then checks
 * the gateway's outcome on the balance or on the notice.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.util.TestAppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The irregularity notices, reached from the bell's notice of type 5. */
@RunWith(RobolectricTestRunner.class)
public class IrregularidadesActivityTest {

	private final Dispositivo d = new Dispositivo();

	private void regularizarPeloSino() {
		HomeActivity home = d.entrarComoDemo();
		// Robolectric's shadow clicks the bell menu item directly.
		shadowOf(home).clickMenuItem(R.id.action_irregularitys);
		d.passo();
		d.tocar("Aviso de irregularidade");
		assertTrue(d.esperarTela(IrregularidadesActivity.class, 5000));
		assertTrue(d.esperarTexto("R$ 10,00", 5000));
		assertTrue(d.textos().contains("AAA-1234"));
		d.tocar("Regularizar");
		assertTrue(d.textos().contains("Deseja regularizar esta notificação?"));
		d.tocar("Sim");
	}

	@Test
	public void regularizaOAvisoPeloSaldo() {
		regularizarPeloSino();
		assertTrue(d.esperarTexto("Notificação regularizada com sucesso.", 5000));
		d.tocar("OK");
		// The notice costs R$ 10,00, so the demo balance of 20,00 drops to 10,00 on Home.
		assertTrue(d.esperar(() -> d.atual() instanceof HomeActivity && d.textos().contains("[Saldo: R$ 10,00]"), 5000));
	}

	@Test
	public void saldoCurtoNaoRegularizaEOAvisoFica() {
		// Spending 15,00 first leaves 5,00, which is less than the notice's 10,00.
		TestAppSession.gateway.gastar("79999990000", "15,00");
		regularizarPeloSino();
		assertTrue(d.esperarTexto("Saldo insuficiente para regularizar. Compre crédito e tente de novo.", 5000));
		d.tocar("OK");
		// After the refusal the notice screen stays open with the notice still listed.
		assertTrue(d.atual() instanceof IrregularidadesActivity && d.textos().contains("R$ 10,00"));
	}
}
