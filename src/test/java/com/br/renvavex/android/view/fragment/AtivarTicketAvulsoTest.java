/*
 * Activates a ticket for a plate typed in the one-off screen and checks how that screen refuses
 * bad plates. The placa helper fills both plate fields and presses the activate button, so each
 * case only supplies the two halves of the plate.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.gui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A one-off ticket for a plate that is not saved (drawer "Ativar cartão avulso"). */
@RunWith(RobolectricTestRunner.class)
public class AtivarTicketAvulsoTest {

	private final Dispositivo d = new Dispositivo();

	private void placa(String letras, String numeros) {
		d.digitar("editTextPlacaLetras", letras);
		d.digitar("editTextPlacaNumeros", numeros);
		d.tocar("ATIVAR AVULSO");
	}

	@Test
	public void ativaUmaMotoAvulsaPeloSaldo() {
		d.entrarComoDemo();
		d.abrirNoMenu("Ativar cartão avulso");
		d.tocar("Moto");
		placa("BBB", "4321");
		assertTrue(d.esperarTexto("2 horas", 10000));
		// The title joins the letters and numbers with a dash after the vehicle label, confirming
		// the typed plate reached the period screen.
		assertEquals("VEÍCULO    BBB-4321", ((AppCompatActivity) d.atual()).getSupportActionBar().getTitle());
		d.tocar("2 horas");
		d.tocar("Sim");
		assertTrue(d.esperarTexto("Tíquete ativado com sucesso.", 10000));
		d.tocar("OK");
		// Two hours for a motorbike took R$ 2,00 from the demo balance of R$ 20,00, leaving R$
		// 18,00.
		assertTrue(d.esperar(() -> d.atual() instanceof HomeActivity && d.textos().contains("Saldo: R$ 18,00"), 10000));
	}

	@Test
	public void placaInvalidaOuJaCadastradaNaoAtiva() {
		d.entrarComoDemo();
		d.abrirNoMenu("Ativar cartão avulso");
		placa("AB1", "1234");
		assertTrue(d.textos().contains("Placa inválida."));
		d.tocar("OK");
		placa("ABC", "1D23");
		assertTrue(d.textos().contains("Placa inválida."));
		d.tocar("OK");
		// AAA-1234 is the plate the demo account already has, so a well-formed plate is still
		// refused here.
		placa("AAA", "1234");
		assertTrue(d.textos().contains("Esta placa já está cadastrada."));
		d.tocar("OK");
		assertTrue(d.textos().contains("campo editTextPlacaLetras:  (ABC)"));
		assertTrue(d.atual() instanceof HomeActivity);
	}
}
