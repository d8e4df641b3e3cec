package com.br.renvavex.android.logic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.broadcast.AlarmReceiver;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.DateUtil;

import java.util.Calendar;

/**
 * Schedules and cancels a ticket's alarms. Each alarm is keyed by its plate and its minutes of
 * advance.
 */
public class AlarmeUtil {

    // Soma os codigos dos caracteres da placa (exceto o quarto) com o tempo do alarme
    private static int tokenPNI(String placa, int tempo) {
        // The plate needs at least 8 characters. Example: "ABC-1234" with tempo 10 gives
        // 65+66+67+49+50+51+52+10 = 410.
        return placa.charAt(0) + placa.charAt(1) + placa.charAt(2) + tempo +
                placa.charAt(4) + placa.charAt(5) + placa.charAt(6) + placa.charAt(7);
    }


    public static void registrarReceiver(Activity activity) {

        final IntentFilter filter = new IntentFilter();
        filter.addAction(activity.getString(R.string.action_alarm));

        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String placa;

                placa = intent.getStringExtra("placa");
            }

        };

        activity.registerReceiver(receiver, filter);

        AppSession.alarmReceiver = receiver;
    }

    public static void unregisterReceiver(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(AppSession.alarmReceiver);
    }

    /**
     * fromDate is overwritten and stays changed for the caller. The ticket receives the final
     * trigger time. A minAntecipacao of 0 fires at the validity time itself.
     */
    public static void ativarAlarme(Activity activity, Calendar fromDate, Ticket ticket, int minAntecipacao) {

        fromDate.setTime(DateUtil.retornaDateAlarme(ticket.getValidade()));
        if (minAntecipacao != 0)
            fromDate.add(Calendar.MINUTE, -minAntecipacao);

        Intent intent = new Intent(activity.getString(R.string.action_alarm));
        intent.setPackage(activity.getPackageName()); // AlarmReceiver is declared in the manifest
        intent.putExtra("placa", ticket.getVehiclePlate());
        intent.putExtra("msgUsuario", ticket.getMsgUsuario());
        // Plate and advance also in the data, so two alarms whose request codes add up the same
        // stay apart; with the data, only the receiver's name finds it.
        intent.setData(Uri.fromParts("alarme", ticket.getVehiclePlate(), String.valueOf(minAntecipacao))).setClass(activity, AlarmReceiver.class);
        intent.putExtra("tempoAlarme", minAntecipacao);

        // True marks the alarm at the expiry moment. False marks a warning given minutes before
        // it.
        if(minAntecipacao == 0){
            intent.putExtra("tempo_estogado", true);
        }else{
            intent.putExtra("tempo_estogado", false);
        }

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT replaces the extras of an alarm already pending for the same plate
        // and advance, instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, tokenPNI(ticket.getVehiclePlate(), minAntecipacao), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, fromDate.getTimeInMillis(), pendingIntent);

        ticket.setAlarm(fromDate.getTimeInMillis());
    }



    public static void desativarAlarme(Activity activity, Ticket ticket, int minAntecipacao) {
        Intent intent = new Intent(activity.getString(R.string.action_alarm));
        intent.setPackage(activity.getPackageName()); // AlarmReceiver is declared in the manifest
        intent.putExtra("placa", ticket.getVehiclePlate());
        intent.putExtra("msgUsuario", ticket.getMsgUsuario());
        // Plate and advance also in the data, so two alarms whose request codes add up the same
        // stay apart; with the data, only the receiver's name finds it.
        intent.setData(Uri.fromParts("alarme", ticket.getVehiclePlate(), String.valueOf(minAntecipacao))).setClass(activity, AlarmReceiver.class);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Cancelling only reaches the alarm when plate and minAntecipacao equal those given to
        // ativarAlarme, because they form the request code and the data.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, tokenPNI(ticket.getVehiclePlate(), minAntecipacao), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }



}
