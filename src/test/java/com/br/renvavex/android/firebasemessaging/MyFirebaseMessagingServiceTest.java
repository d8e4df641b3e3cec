/*
 * Exercises MyFirebaseMessagingService inside Robolectric. A new push token is first stored as not
 * yet sent, then delivered to the gateway when Home next calls it. A data message with a body
 * becomes a notification that opens SplashActivity. The shared-preference flag atualizadoNoServer
 * links the token handler to Home.
 */
package com.br.renvavex.android.firebasemessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.TestAppSession;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push token reaches the gateway with the next Home reply; a data message is shown. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

	private final Dispositivo d = new Dispositivo();
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void tokenNovoVaiAoGatewayNaProximaRespostaDaHome() {
		d.entrarComoDemo();
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-fcm-1");
		// Right after onNewToken the flag is false. It only becomes true after Home's request has
		// carried the token.
		assertEquals(false, SharedPreferencesUtil.getBooleanFromSharedPreferences("atualizadoNoServer", app));
		d.abrirNoMenu("Início");
		assertTrue(d.esperar(() -> SharedPreferencesUtil.getBooleanFromSharedPreferences("atualizadoNoServer", app), 10000));
		// Reads back from the gateway the token recorded for the demo user's phone.
		assertEquals("token-fcm-1", TestAppSession.gateway.tokenPush("79999990000"));
		// Home's other replies land in this test, not while the next one is being set up.
		assertTrue(d.esperar(d::semPedidos, 10000));
	}

	@Test
	public void mensagemDeDadosViraNotificacaoQueAbreASplash() throws Exception {
		MyFirebaseMessagingService servico = Robolectric.setupService(MyFirebaseMessagingService.class);
		servico.onMessageReceived(new RemoteMessage.Builder("gateway@fcm").addData("title", "Rotativo").build());
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// A data message with only a title posts no notification. The next message, which adds a
		// body, is the one that does.
		assertEquals(0, shadowOf(nm).size());
		servico.onMessageReceived(new RemoteMessage.Builder("gateway@fcm")
				.addData("title", "Tíquete").addData("body", "Seu tíquete vence em 5 minutos.").build());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Tíquete", shadowOf(n).getContentTitle().toString());
		assertEquals("Seu tíquete vence em 5 minutos.", shadowOf(n).getContentText().toString());
		// Sending the content intent records the started activity on the application shadow, which
		// is where SplashActivity is checked as the target.
		n.contentIntent.send();
		assertEquals(SplashActivity.class.getName(), shadowOf((Application) app).peekNextStartedActivity().getComponent().getClassName());
	}
}
