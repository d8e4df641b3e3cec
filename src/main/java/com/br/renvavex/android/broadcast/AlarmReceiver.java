/*
 * Turns an alarm broadcast into a high-priority notification about a parking ticket's plate. The
 * "tempo_estogado" extra picks the text: the expired message from a string resource, or a
 * countdown built from the plate and the minutes left. The user's message goes in the subtext.
 * Tapping the notification opens SplashActivity through the back stack that criarPendingIntent
 * builds.
 */
package com.br.renvavex.android.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.SplashActivity;

public class AlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String placa = intent.getStringExtra("placa");

		String msgUsuario = intent.getStringExtra("msgUsuario");

		// A missing "tempoAlarme" extra becomes 0, so the countdown text would read "0 minutos".
		int tempoAlarme = intent.getIntExtra("tempoAlarme", 0);

		// mensagem recebida como o texto "null" é tratada como vazia
		if ((msgUsuario).equals("null")) {
			msgUsuario = "";
		}

		String textoNotificacao = "O tíquete para %1$s falta %2$s minutos para expirar";
		// When this is true, the string resource corpo_notificacao_ticket_venceu is formatted with
		// the plate alone, and the minute count is ignored. Otherwise the fixed template takes
		// both values.
		boolean isTempoEstourado = intent
				.getBooleanExtra("tempo_estogado", false);

		if (isTempoEstourado) {

			textoNotificacao = context
					.getString(R.string.corpo_notificacao_ticket_venceu);

			textoNotificacao = String.format(textoNotificacao,
					new Object[] { placa });
		}else{
			// Plate "ABC1234" and tempoAlarme 15 give "O tíquete para ABC1234 falta 15 minutos
			// para expirar"; %2$s prints the int as decimal text.
			textoNotificacao = String.format(textoNotificacao, placa, tempoAlarme);
		}
		Uri soundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Cria um gerenciador de notificações
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

		NotificationCompat.BigTextStyle bigtextstyle = new NotificationCompat.BigTextStyle();

		bigtextstyle.bigText(textoNotificacao);

		PendingIntent pending = criarPendingIntent(context);

		// Android 8+ posts only through a channel: the "0" that MyFirebaseMessagingService uses too.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("0", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
		}
		// On Android 8+ the channel's IMPORTANCE_HIGH governs how the notification is shown;
		// setPriority, setSound and setVibrate take effect on older versions. The vibrate pattern
		// waits 100 ms, vibrates 1000 ms, pauses 1000 ms, then vibrates 2000 ms.
		Notification notification = new NotificationCompat.Builder(context, "0")
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true)
				.setVisibility(Notification.VISIBILITY_PUBLIC)
				.setSmallIcon(R.drawable.icn_alarm)
				.setLargeIcon( BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
				.setVibrate(new long[] { 100, 1000, 1000, 2000 }).
						setPriority(Notification.PRIORITY_HIGH)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(textoNotificacao)
				.setContentIntent(pending).setStyle(bigtextstyle)
				.setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
				.setSubText(msgUsuario).build();

		// The fixed id 1 makes each new alarm replace any alarm notification still on screen
		// instead of adding another.
		notificationManager.notify(1, notification);
	}

	// cria uma PendingIntent que abre a SplashActivity
	private static PendingIntent criarPendingIntent(Context context) {
		// The fixed request code 1 with FLAG_UPDATE_CURRENT makes every alarm reuse one
		// PendingIntent rather than create a new one each time.
		Intent myIntent = new Intent(context, SplashActivity.class);

		// cria uma pilha de tarefas para a activity
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		// adiciona a intenção criada para a activity
		stackBuilder.addNextIntent(myIntent);

		// define um PendingIntent que inicializa a pilha de tarefas
		return stackBuilder.getPendingIntent(1,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
