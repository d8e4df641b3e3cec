/*
 * Checks adding a plate from the last page of Home's carousel. abrirPelaPaginaMais logs in, jumps
 * to that page and opens NovoVeiculoActivity; the other tests reuse it. After a plate is added,
 * Home loads the vehicle list again, which the tests detect as a new Vehicle object for the same
 * plate in AppSession. The tests also cover the vehicle-type choice, invalid or duplicate plates,
 * and adding a card after the new plate.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.controller.adapter.NovoVeiculoAdapter;
import com.br.renvavex.android.util.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Adding a plate, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NovoVeiculoTest {

	private final Dispositivo d = new Dispositivo();

	/** Logs in as the demo user and opens the new-plate screen from Home's last ("+") page. */
	static void abrirPelaPaginaMais(Dispositivo d) {
		HomeActivity home = d.entrarComoDemo();
		ViewPager carrossel = home.findViewById(R.id.view_pager);
		// The last page is the add-plate page; without smooth scrolling it shows at once.
		carrossel.setCurrentItem(carrossel.getAdapter().getCount() - 1, false);
		d.passo();
		((View) d.view("+ Adicionar placa").getParent()).findViewById(R.id.imageView).performClick();
		d.passo();
		assertTrue(d.textos(), d.esperarTela(NovoVeiculoActivity.class, 5000));
	}

	@Test
	public void placaNovaPelaPaginaMaisVoltaParaAHomeRecarregada() {
		abrirPelaPaginaMais(d);
		d.digitar("editTextPlacaLetras", "BCD");
		// A letter in the number part is accepted and joined as BCD-1E23.
		d.digitar("editTextPlacaNumeros", "1E23");
		d.tocar("MOTO");
		d.digitar("editTextNomePlaca", "Moto da Maria");
		d.tocar("btnAdicionarPlaca");
		assertTrue(d.textos().contains("Deseja adicionar a placa BCD-1E23 à sua conta?"));
		d.tocar("dialogBotaoSim");
		assertTrue(d.esperarTexto("Placa adicionada com sucesso.", 5000));
		// Keeps the object added on the device, so the wait below can tell when Home has loaded a
		// new object for the same plate.
		Vehicle local = AppSession.getVehicle("BCD-1E23");
		d.tocar("OK");
		// Home logs in again (reloga) and its ws13 list comes from the stand-in
		assertTrue(d.esperar(() -> AppSession.getVehicle("BCD-1E23") != null && AppSession.getVehicle("BCD-1E23") != local, 10000));
		// Choosing MOTO stores type M.
		assertEquals("M", AppSession.getVehicle("BCD-1E23").getType());
		assertTrue(d.atual() instanceof HomeActivity);
	}

	@Test
	public void depoisDaPlacaNovaOReloginGuardaASenhaEOCartaoEntra() {
		abrirPelaPaginaMais(d);
		d.digitar("editTextPlacaLetras", "CCC");
		d.digitar("editTextPlacaNumeros", "5566");
		d.tocar("btnAdicionarPlaca");
		d.tocar("dialogBotaoSim");
		assertTrue(d.esperarTexto("Placa adicionada com sucesso.", 5000));
		Vehicle local = AppSession.getVehicle("CCC-5566");
		d.tocar("OK");
		// Waits for the reload and for every pending request to finish before using the menu.
		assertTrue(d.esperar(() -> AppSession.getVehicle("CCC-5566") != local && d.semPedidos(), 10000));
		d.abrirNoMenu("Meus cartões");
		d.tocar("Adicionar cartão");
		// ws5 sends the user's password, which the stand-in checks
		AdicionarCartaoActivityTest.cadastrarCartao(d, "4111111111111111");
		// The card list shows the card's last four digits.
		assertTrue(d.textos(), d.esperarTexto("  1111\n", 5000));
	}

	@Test
	public void doisToquesRapidosNoTipoFicamNesseTipo() {
		abrirPelaPaginaMais(d);
		View moto = (View) d.view("MOTO").getParent();
		// Two clicks before the looper runs must leave MOTO selected, not switch back; the adapter
		// is read from a private field.
		moto.performClick();
		moto.performClick();
		d.passo();
		NovoVeiculoAdapter adapter = ReflectionHelpers.getField(d.atual(), "novoVeiculoAdapter");
		assertEquals("M", adapter.getTipoVeiculoAtivo());
	}

	@Test
	public void placaIncompletaOuJaCadastradaNaoEntra() {
		abrirPelaPaginaMais(d);
		// Two letters make an incomplete plate, which is refused before the confirmation dialog.
		d.digitar("editTextPlacaLetras", "AB");
		d.digitar("editTextPlacaNumeros", "1234");
		d.tocar("btnAdicionarPlaca");
		assertTrue(d.textos().contains("Placa inválida."));
		d.tocar("OK");
		// Only the letters change, giving AAA-1234, the demo account's existing plate.
		d.digitar("editTextPlacaLetras", "AAA");
		d.tocar("btnAdicionarPlaca");
		d.tocar("dialogBotaoSim");
		assertTrue(d.esperarTexto("A placa AAA-1234 já está cadastrada.", 5000));
		assertFalse(d.textos().contains("Placa adicionada com sucesso."));
		// The refused plate was not added, so the list still holds one vehicle.
		assertEquals(1, AppSession.vehicleList.size());
	}
}
