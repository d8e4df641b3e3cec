/*
 * Runs a full activation when the balance cannot cover the chosen period: pick one hour, pay the
 * shortfall with a newly registered card, confirm, then check the scheduled alarms, the map screen
 * and a balance left at zero.
 */
package com.br.renvavex.android.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.gui.AdicionarCartaoActivityTest;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.MapsActivity;
import com.br.renvavex.android.util.TestAppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A short balance pays the difference by card and activates in one request (ws24). */
@RunWith(RobolectricTestRunner.class)
public class DialogCheckoutPagamentoTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void saldoCurtoCompraADiferencaEAtiva() {
		// R$ 19,00 of the demo user's R$ 20,00 spent on another phone
		TestAppSession.gateway.gastar("79999990000", "19,00");
		d.entrarComoDemo();
		assertTrue(d.textos().contains("[Saldo: R$ 1,00]"));
		d.tocar("btnAtivarTicketHome");
		// The period list comes from the gateway, so the test waits up to ten seconds instead of
		// reading the screen at once.
		assertTrue(d.esperarTexto("1 hora", 10000));
		d.tocar("1 hora");
		d.tocar("Sim");
		assertTrue(d.esperarTexto("[Cartão de crédito]", 5000));
		d.tocar("Cartão de crédito");
		assertTrue(d.esperarTexto("Nenhum cartão cadastrado.", 5000));
		d.tocar("Cadastrar cartão");
		AdicionarCartaoActivityTest.cadastrarCartao(d, "4111111111111111");
		assertTrue(d.esperarTexto("1111", 5000));
		d.tocar("Concluir pagamento");
		String resumo = ((TextView) d.view("textViewResumoCompra")).getText().toString();
		// The difference is R$ 1,50 with R$ 1,00 in balance, so the hour costs R$ 2,50 in total;
		// the pattern takes a comma or a dot as the decimal separator.
		assertTrue(resumo, resumo.matches("R\\$ 1[,.]50"));
		d.tocar("Confirmar");
		assertTrue(d.esperarTexto("Compra de R$ 1,50 aprovada. Placa AAA-1234 ativada até", 5000));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Exactly three scheduled alarms; any alarm scheduled earlier in this test would also be
		// counted.
		assertEquals(3, shadowOf(am).getScheduledAlarms().size());
		assertTrue(d.atual() instanceof MapsActivity);
		d.tocar("OK");
		// After OK the map gives way to Home, where R$ 1,00 minus the R$ 1,00 used leaves R$ 0,00.
		assertTrue(d.esperar(() -> d.atual() instanceof HomeActivity && d.textos().contains("[Saldo: R$ 0,00]"), 10000));
		assertTrue(d.textos().contains("[Renovar]"));
	}
}
