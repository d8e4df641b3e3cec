/*
 * Builds one pager-style page: either an add-vehicle page or a card for the vehicle passed in the
 * "vehicle" argument. The card's layout depends on the build flavor (BH or not) and on whether the
 * vehicle's active code is "S". Only "S" vehicles start a CountDownTimer, seeded from the ticket's
 * remaining milliseconds via getTimePlaca. startChronometerBH and startChronometer first fill the
 * four shared timing fields, which their timer callbacks then read. Each tick writes the remaining
 * time back into the vehicle's ticket. The add page launches NovoVeiculoActivity, and a RESULT_OK
 * reply makes the host HomeActivity switch to the activation screen.
 */
package com.br.renvavex.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.NovoVeiculoActivity;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.Util;

import java.util.concurrent.TimeUnit;

public class VehicleFragment extends Fragment {

    /**
     * Request code passed to startActivityForResult on the add page and matched again in
     * onActivityResult.
     */
    private static final int NOVO_VEICULO_REQUEST_CODE = 1;

    private Vehicle vehicle;
    /**
     * Assigned only by startChronometer; the BH countdown is started without being stored here.
     */
    CountDownTimer countDownTimer;
    /**
     * Found only in the BH layouts, and it must be set before startChronometerBH runs, because
     * that method calls setMax and setProgress on it.
     */
    private ProgressBar tempoAlarme;

    /**
     * Timing state filled by the start methods and read by their timers: ticket length in seconds
     * and milliseconds, and time left in seconds and milliseconds. Without a vehicle they keep
     * their earlier values, which start at 0.
     */
    public long tempoRestanteSegundos = 0;
    public long timeToFinishMiliSeconds = 0;
    public long tempoTicketSegundos = 0;
    public long tempoTicketMilisegundos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;

        // A page created without arguments has no vehicle, so it shows the add-plate layout.
        if (getArguments() == null) {
            rootView = inflater.inflate(R.layout.viewitem_adicionar_placa, container, false);
            ImageView imageView = rootView.findViewById(R.id.imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getContext(), NovoVeiculoActivity.class), NOVO_VEICULO_REQUEST_CODE);
                }
            });
        } else {
            // May yield null; every branch below checks vehicle before reading it.
            this.vehicle = getArguments().getParcelable("vehicle");
            if (Util.isBhBuildFlavor()) {
                if (vehicle != null) {
                    // Only the "S" code takes the branch that starts a countdown; any other code
                    // shows a static card.
                    if (vehicle.getActive().equals("S")) {
                        rootView = inflater.inflate(R.layout.viewitem_placa_veic_bh, container, false);
                        TextView placa = rootView.findViewById(R.id.placa);
                        TextView labelPlaca = rootView.findViewById(R.id.nomePlaca);
                        labelPlaca.setText(vehicle.getNomePlaca());
                        TextView txtDataAtivacao = rootView.findViewById(R.id.txt_data_ativacao_valor);
                        placa.setText(vehicle.getVehiclePlate());
                        // The ticket is read here without a null check, so an "S" vehicle in this
                        // flavor is expected to carry one.
                        txtDataAtivacao.setText(vehicle.getTicket().getDateHourStart());
                        tempoAlarme = rootView.findViewById(R.id.tempoAlarme);
                        tempoAlarme.setVisibility(View.VISIBLE);
                        startChronometerBH(rootView, placa.getText().toString(), vehicle);
                    } else{
                        // Same BH layout, but the progress bar is hidden because no countdown
                        // runs.
                        rootView= LayoutInflater.from(getActivity()).inflate(R.layout.viewitem_placa_veic_bh, container, false);
                        tempoAlarme = rootView.findViewById(R.id.tempoAlarme);
                        TextView placa = rootView.findViewById(R.id.placa);
                        TextView labelPlaca = rootView.findViewById(R.id.nomePlaca);
                        labelPlaca.setText(vehicle.getNomePlaca());
                        if(vehicle!= null){
                            placa.setText(vehicle.getVehiclePlate());
                            tempoAlarme.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // BH page with a null vehicle: the layout shows no plate, label or countdown.
                    rootView= LayoutInflater.from(getActivity()).inflate(R.layout.viewitem_placa_veic_bh, container, false);
                    tempoAlarme = rootView.findViewById(R.id.tempoAlarme);
                    TextView placa = rootView.findViewById(R.id.placa);
                    TextView labelPlaca = rootView.findViewById(R.id.nomePlaca);
                    if(vehicle!= null){
                        labelPlaca.setText(vehicle.getNomePlaca());
                        placa.setText(vehicle.getVehiclePlate());
                        tempoAlarme.setVisibility(View.GONE);
                    }
                }

                // Runs for every BH vehicle, but not for a page without one. "F" and "D" share the
                // truck text, "M" shows the rotativos count, and any other type shows both rotativos
                // and bonus counts.
                if (vehicle != null) {
                    TextView txtMsgUsuario = rootView.findViewById(R.id.txtMsgUsuario);
                    if (vehicle.getType().equalsIgnoreCase("F") ||
                            vehicle.getType().equalsIgnoreCase("D")) {
                        txtMsgUsuario.setText(R.string.txt_informativo_caminhao);
                    } else if (vehicle.getType().equalsIgnoreCase("M")) {
                        txtMsgUsuario.setText(String.format(
                                getString(R.string.txt_informativo_moto),
                                vehicle.getTotalRotativos()));
                    } else {
                        txtMsgUsuario.setText(String.format(
                                getString(R.string.txt_informativo_carro),
                                vehicle.getTotalRotativos(),
                                vehicle.getTotalBonus()));
                    }
                }
            } else {
                // Flavors other than BH use the ticket layout for "S" vehicles and the plain
                // layout otherwise.
                if (vehicle != null) {
                    if (vehicle.getActive().equals("S")) {
                        rootView = inflater.inflate(R.layout.viewitem_ticket_ativo, container, false);
                        TextView placa = rootView.findViewById(R.id.placa);
                        placa.setText(vehicle.getVehiclePlate());
                        startChronometer(rootView, placa.getText().toString(), vehicle);
                    } else {
                        // Both the inactive case and the null-vehicle case below use this layout,
                        // which shows only the plate.
                        rootView= LayoutInflater.from(getActivity()).inflate(R.layout.viewitem_azul, container, false);
                        TextView placa = rootView.findViewById(R.id.placa);
                        if(vehicle!= null){
                            placa.setText(vehicle.getVehiclePlate());
                        }
                    }
                }else{
                    rootView= LayoutInflater.from(getActivity()).inflate(R.layout.viewitem_azul, container, false);
                    TextView placa = rootView.findViewById(R.id.placa);
                    if(vehicle!= null){
                        placa.setText(vehicle.getVehiclePlate());
                    }
                }
            }

            // Every layout inflated in this branch must contain imgTipoVeic; the lookup runs even
            // when vehicle is null.
            ImageView imgCar = rootView.findViewById(R.id.imgTipoVeic);

            // This match is case-sensitive, unlike the message check above. Any code other than
            // these four, or a page without a vehicle, sets no image.
            if (vehicle != null) switch (vehicle.getType()) {
                case "M":
                    imgCar.setImageResource(R.drawable.icn_moto_color);
                    break;
                case "D":
                    imgCar.setImageResource(R.drawable.icn_truck_color);
                    break;
                case "C":
                    imgCar.setImageResource(R.drawable.icn_car_color);
                    break;
                case "F":
                    imgCar.setImageResource(R.drawable.icn_moto_frete_color);
                    break;
            }
        }

        return rootView;
    }


    /**
     * Shows the time left as a shrinking bar: max is the ticket length and progress is the seconds
     * remaining. The label reads "para início" while the remaining time is more than a minute
     * beyond the ticket length, and "para alarme" otherwise. For a 60-minute ticket with 4,500,000
     * ms left, the gap is 900,000 ms, so it shows "0h 15m para início". textoPlaca is not used.
     */
    public void startChronometerBH(View rootView, final String textoPlaca, Vehicle vehicleget) {
        final TextView textView_tempo = rootView.findViewById(R.id.textView_tempoAlarme);
        textView_tempo.setVisibility(View.VISIBLE);

        if (vehicleget != null) {
            if (vehicleget.getTicket() != null) {
                // Ticket time is taken as minutes; for example, 120 becomes 7200 s here and
                // 7,200,000 ms below.
                tempoTicketSegundos = Long.valueOf(vehicleget.getTicket().getTime()) * 60L;
            }
            timeToFinishMiliSeconds = getTimePlaca(vehicleget);
            tempoRestanteSegundos = timeToFinishMiliSeconds/1000;
            tempoTicketMilisegundos = tempoTicketSegundos * 1000;

        }
        // The bar works in whole seconds, so the max is cast to int.
        tempoAlarme.setMax(((int) tempoTicketSegundos));

        new CountDownTimer(timeToFinishMiliSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long segundos = millisUntilFinished / 1000;
                // Writes into the fragment's vehicle, not the parameter; onCreateView passes the
                // same object, so a later getTimePlaca on it resumes from this value.
                vehicle.getTicket().setTempoRestante((millisUntilFinished));
                int hours = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1));
                int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                // Negative while inside the ticket period; it is displayed only in the first
                // branch below, where it is over one minute.
                long atraso = millisUntilFinished - tempoTicketMilisegundos;
                int horaAtraso = (int) TimeUnit.MILLISECONDS.toHours(atraso);
                int minutosAtraso = (int) (TimeUnit.MILLISECONDS.toMinutes(atraso) % TimeUnit.HOURS.toMinutes(1));
                tempoAlarme.setProgress((int) segundos);

                if (millisUntilFinished > (tempoTicketMilisegundos + 60000)) {
                    textView_tempo.setText(horaAtraso + "h " + minutosAtraso + "m para início");
                } else {
                    // Both parts zero means under 60 s remain, so the label switches to padded
                    // seconds, for example "0m 07s para alarme".
                    if ((hours == 0) && (minutes == 0)) {
                        textView_tempo.setText(minutes + "m " + String.format("%02d", seconds) + "s para alarme");
                    } else {
                        textView_tempo.setText(hours + "h " + minutes + "m para alarme");
                    }

                }
            }

            @Override
            public void onFinish() {

                // At zero the bar and label are hidden rather than showing an expired state.
                tempoAlarme.setVisibility(View.GONE);
                textView_tempo.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Countdown for the non-BH ticket layout, where the bar fills with elapsed time: ticket
     * seconds minus seconds left. A 3600 s ticket with 2700 s left starts at 900. The Fortaleza
     * flavor also shows an up-counting Chronometer of elapsed time. textoPlaca is not used.
     */
    public void startChronometer(View rootView, final String textoPlaca, Vehicle vehicleget) {
        final ProgressBar progressBarTimeLeft = rootView.findViewById(R.id.progressBarTime);
        final TextView txtViewTimeLeft = rootView.findViewById(R.id.tvTimeLeft);
        final TextView txtViewDescricao = rootView.findViewById(R.id.textView7);
        final Chronometer chronometer = rootView.findViewById(R.id.chronometer_vehicle);


        if (vehicleget != null) {
            if (vehicleget.getTicket() != null) {
                tempoTicketSegundos = Long.valueOf(vehicleget.getTicket().getTime()) * 60L;
            }
            timeToFinishMiliSeconds = getTimePlaca(vehicleget);
            tempoRestanteSegundos = timeToFinishMiliSeconds/1000;
            tempoTicketMilisegundos = tempoTicketSegundos * 1000;

            // Sets the base so the Chronometer opens at elapsed time, ticket ms minus remaining
            // ms. For 60 minutes with 2,700,000 ms left, calc is 900,000, so it reads 15:00 and
            // counts up. The ticket must be non-null here, because it is read without a check.
            if (Util.isFortalezaBuildFlavor()) {
                Long tempoTicketMinutos = Long.valueOf(vehicleget.getTicket().getTime());
                Long tempo_restante = vehicleget.getTicket().getTempoRestante();
                Long calc = ((tempoTicketMinutos * 60) * (1000)) - tempo_restante;
                chronometer.setBase(SystemClock.elapsedRealtime() - calc);
                // The label gets a smaller size when it shares the line with the Chronometer; the
                // "%s - " format joins elapsed and remaining time.
                txtViewTimeLeft.setTextSize(Util.convertDpToPixel(6, getContext()));
                chronometer.setFormat("%s - ");
                chronometer.setVisibility(View.VISIBLE);
            } else {
                chronometer.setVisibility(View.GONE);
                txtViewTimeLeft.setTextSize(Util.convertDpToPixel(8, getContext()));
            }
        }
        // Initial fill is set before the first tick so the bar is right as soon as the view shows.
        progressBarTimeLeft.setMax(((int) tempoTicketSegundos));
        progressBarTimeLeft.setProgress((int) (tempoTicketSegundos - tempoRestanteSegundos));

        countDownTimer = new CountDownTimer(timeToFinishMiliSeconds, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                vehicle.getTicket().setTempoRestante((millisUntilFinished));
                int hours = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1));
                int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                long atraso = millisUntilFinished - tempoTicketMilisegundos;
                int horaAtraso = (int) TimeUnit.MILLISECONDS.toHours(atraso);
                int minutosAtraso = (int) (TimeUnit.MILLISECONDS.toMinutes(atraso) % TimeUnit.HOURS.toMinutes(1));
                // Recomputed each second from the timer's own remaining value, so the bar grows by
                // one each tick.
                progressBarTimeLeft.setProgress((int) (tempoTicketSegundos - millisUntilFinished / 1000));

                // The same one-minute margin as the BH timer decides between time before start and
                // time remaining.
                if (millisUntilFinished > tempoTicketMilisegundos + 60000) {
                    txtViewTimeLeft.setText(horaAtraso + "h " + minutosAtraso + "m ");
                    txtViewDescricao.setText("PARA O INÍCIO");
                } else {
                    if ((hours == 0) && (minutes == 0)) {
                        txtViewTimeLeft.setText(minutes + "m " + String.format("%02d", seconds) + "s");
                        txtViewDescricao.setText("TEMPO DECORRIDO - TEMPO RESTANTE");
                    } else {
                        txtViewTimeLeft.setText(hours + "h " + minutes + "m ");
                        txtViewDescricao.setText("TEMPO DECORRIDO - TEMPO RESTANTE");
                    }

                }

            }

            @Override
            public void onFinish() {
                txtViewTimeLeft.setText("Expirado");
                // Setting "N" makes this vehicle take the inactive branch the next time a page is
                // built for it.
                vehicle.setActive("N");
            }
        };
        // Started only in the flavor where it was made visible and given a base.
        if (Util.isFortalezaBuildFlavor()) {
            chronometer.start();
        }
        countDownTimer.start();
    }

    /**
     * Returns 0 when there is no vehicle or ticket, so the timer is built with zero duration.
     */
    private Long getTimePlaca(Vehicle vehicle) {
        Long timetoFinish = 0L;
        if (vehicle != null && vehicle.getTicket() != null) {
            timetoFinish = vehicle.getTicket().getTempoRestante();
        }
        return timetoFinish;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a successful add, the host must be HomeActivity, since the cast assumes it; it then
        // switches to the activation screen position.
        if (requestCode == NOVO_VEICULO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ((HomeActivity)getActivity()).onNavigationDrawerItemSelected(AppConstants.POSICAO_FRAGMENT_ATIVAR);
        }
    }
}
