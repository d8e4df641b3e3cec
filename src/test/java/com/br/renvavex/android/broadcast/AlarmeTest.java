/*
 * Checks the ticket-expiry alarms through a Robolectric device helper. One test activates a
 * one-hour ticket on screen, reads the three alarms that the AlarmManager shadow holds, fires each
 * one and reads the notification it posts. The other test schedules alarms directly with
 * AlarmeUtil for two plates and then cancels one. Both tests start from the demo login and read
 * tickets from the global AppSession.
 */
package com.br.renvavex.android.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.logic.AlarmeUtil;
import com.br.renvavex.android.util.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** An activation schedules the 20, 5 and 0 minute alarms; each posts the ticket notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmeTest {

	private final Dispositivo d = new Dispositivo();

	/**
	 * Reads notification id 1 from the NotificationManager shadow, checks that tapping it would
	 * open SplashActivity, and returns its body text. Each alarm's text is expected here in turn,
	 * so each alarm replaces the one before under the same id.
	 */
	private String notificacao() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void ativacaoAgendaOsAlarmesQueAvisamDoFim() throws Exception {
		d.entrarComoDemo();
		d.tocar("btnAtivarTicketHome");
		assertTrue(d.esperarTexto("1 hora", 10000));
		d.tocar("1 hora");
		d.tocar("Sim");
		assertTrue(d.esperarTexto("Tíquete ativado com sucesso.", 10000));
		// The expiry is parsed from the session's first ticket in dd/MM/yyyy HH:mm:ss form. Alarm
		// times are therefore checked against the app's own validity, not the test clock.
		long validade = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(AppSession.ticketList.get(0).getValidade()).getTime();
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarmes = shadowOf(am).getScheduledAlarms();
		assertEquals(3, alarmes.size());
		for (int min : new int[] {20, 5, 0}) {
			// Each lead time must match one exact trigger: for 20 minutes the trigger is validade
			// minus 1,200,000 ms. If no alarm matches, get() throws and the test fails.
			ScheduledAlarm alarme = alarmes.stream().filter(a -> a.triggerAtTime == validade - min * 60000L).findFirst().get();
			alarme.operation.send();
			// Runs the main looper so the broadcast from the PendingIntent is delivered before the
			// notification is read.
			d.passo();
			assertEquals(min == 0 ? "O tíquete para AAA-1234 expirou" : "O tíquete para AAA-1234 falta " + min + " minutos para expirar", notificacao());
		}
	}

	@Test
	public void placasDeMesmaSomaTemCadaUmaSeuAlarme() {
		HomeActivity home = d.entrarComoDemo();
		// The two plates differ only by two swapped digits. Cancelling the second plate's alarm
		// must leave exactly the first, whose trigger time the ticket reports through getAlarm().
		Ticket[] tiquetes = new Ticket[2];
		String[] placas = {"AAA-1234", "AAA-1243"};
		for (int i = 0; i < 2; i++) {
			tiquetes[i] = new Ticket();
			tiquetes[i].setVehiclePlate(placas[i]);
			tiquetes[i].setValidade("31/12/2030 10:0" + i + ":00");
			AlarmeUtil.ativarAlarme(home, Calendar.getInstance(), tiquetes[i], 20);
		}
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
		AlarmeUtil.desativarAlarme(home, tiquetes[1], 20);
		List<ScheduledAlarm> restantes = shadowOf(am).getScheduledAlarms();
		assertTrue(restantes.size() == 1 && restantes.get(0).triggerAtTime == tiquetes[0].getAlarm());
	}
}
