/*
 * Toggles two settings on the Alarme e ajustes screen and checks their effects. With the 5-minute
 * warning off, the next activation schedules only the other alarm offsets. Location sharing
 * switches on only once the permission is allowed, as read back from shared preferences by
 * checkGps.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.stream.Collectors;

/** Alarms and location sharing in "Alarme e ajustes" (drawer 8). */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoFragmentTest {

	private final Dispositivo d = new Dispositivo();

	private boolean checkGps() {
		return SharedPreferencesUtil.getBooleanFromSharedPreferences("checkGps", RuntimeEnvironment.getApplication());
	}

	/** AppSession's flags are static: they outlive this test in the host's JVM. */
	@After
	public void avisoDe5MinutosComoOAppComeca() {
		// Runs after every test, passing or failing, since one test switches the warning off on
		// screen.
		AppSession.avisarCom5Min = true;
	}

	@Test
	public void avisoDe5MinutosDesligadoFicaForaDaProximaAtivacao() {
		d.entrarComoDemo();
		d.abrirNoMenu("Alarme e ajustes");
		d.tocar("Aviso 5 minutos antes do fim");
		assertTrue(d.textos().contains("Aviso 5 minutos antes do fim\n  Desligado"));
		d.abrirNoMenu("Início");
		d.tocar("btnAtivarTicketHome");
		assertTrue(d.esperarTexto("1 hora", 10000));
		d.tocar("1 hora");
		d.tocar("Sim");
		assertTrue(d.esperarTexto("Tíquete ativado com sucesso.", 10000));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Each alarm's PendingIntent carries its minutes in the tempoAlarme extra, with -1 for an
		// alarm without it; collecting into a set counts duplicates once.
		Set<Integer> minutos = shadowOf(am).getScheduledAlarms().stream()
				.map(a -> shadowOf(a.operation).getSavedIntent().getIntExtra("tempoAlarme", -1)).collect(Collectors.toSet());
		// Only the values 20 and 0 may remain: a 5, or a -1 from an alarm without the extra, fails
		// the test.
		assertEquals(Set.of(20, 0), minutos);
	}

	@Test
	public void localizacaoSoLigaComAPermissaoConcedida() {
		d.entrarComoDemo();
		d.abrirNoMenu("Alarme e ajustes");
		d.tocar("Enviar minha localização");
		assertTrue(d.textos().contains("Enviar minha localização\n  Desligado"));
		// Without permitir set, the toggle stays off both on screen and in the checkGps
		// preference.
		assertFalse(checkGps());
		// Setting permitir is the only change between the refused attempt and the accepted one.
		d.permitir = true;
		d.tocar("Enviar minha localização");
		assertTrue(d.textos().contains("Enviar minha localização\n  Ligado"));
		assertTrue(checkGps());
		// The third touch turns the preference back off.
		d.tocar("Enviar minha localização");
		assertFalse(checkGps());
	}
}
