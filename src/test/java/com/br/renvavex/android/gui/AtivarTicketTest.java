/*
 * Walks the ticket activation flow for the demo vehicle. It covers choosing a tariff from the
 * list, confirming, and returning to Home with the new balance, as well as renewing an active
 * ticket. It also covers a gateway refusal, a No, an inactivity timeout, the saved map-or-list
 * choice, choosing a street on SubSetorActivity, and location updates stopping after the first
 * fix. abrirTarifas and ativar hold the steps the tests share.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.TestAppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/** Activation from the balance, the map toggle and change street from Home's button. */
@RunWith(RobolectricTestRunner.class)
public class AtivarTicketTest {

	private final Dispositivo d = new Dispositivo();

	/**
	 * Opens the tariff list from Home's activate button and checks that the action bar names the
	 * plate. Every test starts here.
	 */
	private void abrirTarifas() {
		d.entrarComoDemo();
		d.tocar("btnAtivarTicketHome");
		assertTrue(d.esperarTexto("1 hora", 10000));
		assertEquals("VEÍCULO    AAA-1234", ((AppCompatActivity) d.atual()).getSupportActionBar().getTitle());
	}

	/**
	 * Taps a tariff and checks that the confirmation names the plate and the same tariff label.
	 * Then it confirms and dismisses the success dialog.
	 */
	private void ativar(String tarifa) {
		d.tocar(tarifa);
		assertTrue(d.textos().contains("Confirma a ativação do tíquete para a placa AAA-1234 pelo tempo de " + tarifa + " ?"));
		d.tocar("Sim");
		assertTrue(d.esperarTexto("Tíquete ativado com sucesso.", 10000));
		d.tocar("OK");
	}

	@Test
	public void ativaPeloSaldoEVoltaParaHomeComOTicketEOSaldoNovo() {
		abrirTarifas();
		ativar("1 hora");
		// Starting from R$ 20,00, one hour leaves R$ 17,50, so this tariff costs R$ 2,50.
		assertTrue(d.esperar(() -> d.atual() instanceof HomeActivity && d.textos().contains("Saldo: R$ 17,50"), 10000));
		assertTrue(d.textos().contains("[Renovar]"));
	}

	@Test
	public void placaAtivaPerguntaAntesERenovarEstendeOTicket() {
		abrirTarifas();
		ativar("1 hora");
		assertTrue(d.esperarTexto("[Renovar]", 10000));
		d.tocar("btnAtivarTicketHome");
		assertTrue(d.textos().contains("Este veículo já tem um tíquete ativo. Deseja ativar mais tempo?"));
		d.tocar("Sim");
		assertTrue(d.esperarTexto("30 minutos", 10000));
		ativar("30 minutos");
		// Thirty more minutes take the balance from 17,50 to 16,00 and raise the ticket time from
		// 60 to 90.
		assertTrue(d.esperar(() -> d.atual() instanceof HomeActivity && d.textos().contains("Saldo: R$ 16,00"), 10000));
		assertEquals("90", AppSession.getVehicle("AAA-1234").getTicket().getTime());
	}

	@Test
	public void recusaDoGatewayNaoEInatividadeCancelam() {
		abrirTarifas();
		// the balance was spent on another phone: the app still shows R$ 20,00, the gateway refuses
		TestAppSession.gateway.gastar("79999990000", "19,00");
		d.tocar("1 hora");
		d.tocar("Sim");
		assertTrue(d.esperarTexto("Saldo insuficiente. Compre crédito para ativar.", 10000));
		// After the refusal the activation screen stays open for another try.
		assertTrue(d.textos().contains("Ativar tíquete"));
		d.tocar("OK");
		d.tocar("1 hora");
		d.tocar("Não");
		assertTrue(d.textos().contains("Ativação cancelada."));
		d.tocar("OK");
		// Advancing the main looper 30 seconds with no input brings the inactivity message. Three
		// more seconds and a step take the app back to Home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(d.textos().contains("ativação cancelada por inatividade"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		d.passo();
		assertTrue(d.atual() instanceof HomeActivity);
	}

	@Test
	public void usarMapaPedeALocalizacaoEGuardaAEscolha() {
		abrirTarifas();
		d.tocar("Usar mapa");
		// denied: the list is hidden while the tariffs load again
		assertTrue(d.esperarTexto("1 hora", 10000));
		// Before permitir is set, location is denied and the map is not used, so Usar lista is not
		// offered.
		assertFalse(d.textos().contains("Usar lista"));
		d.permitir = true;
		d.tocar("Usar mapa");
		// With permission granted the map screen opens, and the map library shows only its
		// fallback text in the test. The choice is still saved as sim.
		assertTrue(d.textos().contains("won't run without Google Play services"));
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_celular", Context.MODE_PRIVATE);
		assertEquals("sim", prefs.getString("ativarMapa", ""));
		d.tocar("Escolher tarifa no mapa");
		assertTrue(d.esperarTexto("1 hora", 10000));
		d.voltar();
		d.tocar("btnAtivarTicketHome");
		// Reopening activation follows the saved map choice, which offers Usar lista. Choosing it
		// stores nao.
		assertTrue(d.textos().contains("Usar lista"));
		d.tocar("Usar lista");
		assertTrue(d.esperarTexto("1 hora", 10000));
		assertEquals("nao", prefs.getString("ativarMapa", ""));
	}

	@Test
	public void trocarLogradouroListaOsSubsetoresEPedeUmEscolhido() {
		abrirTarifas();
		View trocar = d.atual().findViewById(R.id.trocar_logradouro);
		// hidden in this build (only the Salvador and CET paths show it): its click is the way in
		assertEquals(View.GONE, trocar.getVisibility());
		// The view is GONE, so the click is made through performClick, which runs the listener
		// whatever the visibility.
		trocar.performClick();
		d.passo();
		// The street spinner is ready once it holds four entries.
		assertTrue(d.esperar(() -> d.atual() instanceof SubSetorActivity && ((Spinner) d.view("spinner_setor")).getCount() == 4, 10000));
		d.tocar("Continuar");
		assertTrue(d.textos().contains("Escolha ou digite o logradouro."));
		d.tocar("OK");
		d.tocar("Digitar logradouro");
		d.digitar("edit_setor", "Centro");
		d.tocar("Continuar");
		// Continuar is refused with no street chosen. It is also refused in typing mode when the
		// typed text was not taken from a suggestion.
		assertTrue(d.textos().contains("Escolha ou digite o logradouro."));
		d.tocar("OK");
		d.tocar("Escolher logradouro");
		((Spinner) d.view("spinner_setor")).setSelection(2);
		// Index 2 is the street that the map screen then shows, Centro - Rua Laranjeiras.
		d.passo();
		d.tocar("Continuar");
		assertTrue(d.esperar(() -> d.atual() instanceof MapsActivity && d.textos().contains("2 horas"), 10000));
		assertTrue(d.textos().contains("Centro - Rua Laranjeiras"));
		assertTrue(d.textos().contains("Trocar logradouro"));
	}

	@Test
	public void logradouroDaListaValeDepoisDeUmaSugestaoNoModoDigitar() {
		abrirTarifas();
		d.atual().findViewById(R.id.trocar_logradouro).performClick();
		d.passo();
		assertTrue(d.esperar(() -> d.atual() instanceof SubSetorActivity && ((Spinner) d.view("spinner_setor")).getCount() == 4, 10000));
		((Spinner) d.view("spinner_setor")).setSelection(2);
		d.passo();
		d.tocar("Digitar logradouro");
		d.digitar("edit_setor", "Centro");
		AutoCompleteTextView campo = (AutoCompleteTextView) d.view("edit_setor");
		// Typing Centro filters the suggestions down to two entries before the dropdown is opened.
		assertTrue(d.esperar(() -> campo.getAdapter().getCount() == 2, 5000));
		campo.showDropDown(); // on a phone the field opens it itself once filtered, its window focused
		// the first suggestion, Rua João Pessoa; then back to the list, which still shows Laranjeiras
		ListView sugestoes = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		// Clicking row 0 of the popup list fills the field with that suggestion. Switching back to
		// list mode must then use the spinner's earlier selection, not the typed text.
		sugestoes.performItemClick(sugestoes.getAdapter().getView(0, null, sugestoes), 0, sugestoes.getItemIdAtPosition(0));
		d.passo();
		assertEquals("Centro - Rua João Pessoa", campo.getText().toString());
		d.tocar("Escolher logradouro");
		d.tocar("Continuar");
		assertTrue(d.esperar(() -> d.atual() instanceof MapsActivity && d.textos().contains("2 horas"), 10000));
		assertTrue(d.textos().contains("Centro - Rua Laranjeiras"));
	}

	@Test
	public void localizacaoDasTarifasParaNaPrimeiraPosicao() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		abrirTarifas();
		ShadowLocationManager local = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// Opening the tariffs registers a network-provider listener. After one simulated fix and a
		// looper step, the listener must be removed.
		assertFalse(local.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
		Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
		aqui.setLatitude(-10.9121);
		aqui.setLongitude(-37.05203);
		local.simulateLocation(aqui);
		d.passo();
		assertTrue(local.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
	}
}
