/*
 * Checks the two contact buttons through the intents they send: the first is a dial intent with
 * the app's number, the second a chooser wrapping a send intent addressed to the contact e-mail.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.br.renvavex.android.Dispositivo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact screen dials the app's phone and writes to its e-mail, as SobreActivity does. */
@RunWith(RobolectricTestRunner.class)
public class FaleConoscoFragmentTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void telefoneDiscaEEmailAbreOEscolhedorDeEmail() {
		d.entrarComoDemo();
		d.abrirNoMenu("Fale conosco");
		d.tocar("Telefone");
		Intent discar = d.fora.get(0);
		assertEquals(Intent.ACTION_DIAL, discar.getAction());
		assertEquals("tel:+550000000000", discar.getDataString());
		d.tocar("E-mail");
		// Index 1, because the dial intent still sits at index 0 of fora.
		Intent escolher = d.fora.get(1);
		assertEquals(Intent.ACTION_CHOOSER, escolher.getAction());
		// The chooser carries the send intent itself as its EXTRA_INTENT extra.
		Intent email = escolher.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[]{"contato@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
