/*
 * Tests the add-card screen with the demo account. Opening it needs a confirmed phone, and the
 * brand strip must load before typing. Fields are masked and cut to length, the brand icon follows
 * the number, and each invalid field gives its own message. cadastrarCartao is shared with other
 * tests that need a saved card and expects the screen to be opening on top.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a card (ws4 brands, masks, brand detection, the form's checks, ws5, result 1001). */
@RunWith(RobolectricTestRunner.class)
public class AdicionarCartaoActivityTest {

	private final Dispositivo d = new Dispositivo();

	/** Fills the card form on top with this number and saves it; the screen closes on success. */
	public static void cadastrarCartao(Dispositivo d, String numero) {
		assertTrue(d.esperarTela(AdicionarCartaoActivity.class, 5000));
		esperarBandeiras(d);
		d.digitar("editTextNumeroCartao", numero);
		d.digitar("editTextVencimento", "1230");
		d.digitar("editTextCodSeguranca", "123");
		d.digitar("editTextNomeImpresso", "MARIA SOUZA");
		d.tocar("Salvar cartão");
		// Success is judged only by the screen going away. The screen text is the failure message,
		// so a refused form shows why it was refused.
		assertTrue(d.textos(), d.esperar(() -> !(d.atual() instanceof AdicionarCartaoActivity), 5000));
	}

	/** The brand strip (ws4) is shown: a user types after it appears. */
	private static void esperarBandeiras(Dispositivo d) {
		LinearLayout bandeiras = d.atual().findViewById(R.id.linearLayoutBandeirasCartoes);
		// The strip counts as loaded when it holds six children. Typing before that would race the
		// brand detection.
		assertTrue(d.esperar(() -> bandeiras.getChildCount() == 6, 5000));
	}

	private int bandeira() {
		ImageView v = d.atual().findViewById(R.id.imageViewTipoCartao);
		// getCreatedFromResId gives the drawable resource that the ImageView was set from, so the
		// brand is compared by resource id.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void cartaoNovoEntraNaListaDeMeusCartoes() {
		d.entrarComoDemo();
		d.abrirNoMenu("Meus cartões");
		assertTrue(d.esperarTexto("Você ainda não tem cartões cadastrados.", 5000));
		// With status 0, Adicionar cartão shows the SMS validation dialog instead of opening the
		// form. Setting it to 1 lets the form open.
		AppSession.loggedUser.celPhoneNumberStatus = 0; // as after a phone change not yet confirmed
		d.tocar("Adicionar cartão");
		assertTrue(d.textos().contains("Valide seu celular por SMS antes de continuar."));
		d.tocar("OK");
		assertTrue(d.textos().contains("Você ainda não tem cartões cadastrados."));
		AppSession.loggedUser.celPhoneNumberStatus = 1;
		d.tocar("Adicionar cartão");
		assertTrue(d.esperarTela(AdicionarCartaoActivity.class, 5000));
		esperarBandeiras(d);
		d.digitar("editTextNumeroCartao", "5555666677778884");
		d.digitar("editTextVencimento", "1230");
		// Five digits are typed and the field keeps four, so 12345 shows as 1234.
		d.digitar("editTextCodSeguranca", "12345");
		d.digitar("editTextNomeImpresso", "MARIA SOUZA");
		String tela = d.textos();
		// The mask groups the number in fours, so 5555666677778884 reads 5555 6666 7777 8884. The
		// expiry 1230 becomes 12/30.
		assertTrue(tela, tela.contains("editTextNumeroCartao: 5555 6666 7777 8884 ("));
		assertTrue(tela, tela.contains("editTextVencimento: 12/30 ("));
		assertTrue(tela, tela.contains("editTextCodSeguranca: 1234 ("));
		assertEquals(R.drawable.mastercard_bandeira_cartao, bandeira());
		d.tocar("Salvar cartão");
		// After the save, the list shows the card by its last four digits, and the three-card note
		// and the add button stay.
		assertTrue(d.esperarTexto("  8884\n", 5000));
		assertTrue(d.textos().contains("Você pode cadastrar até 3 cartões."));
		assertTrue(d.textos().contains("[Adicionar cartão]"));
	}

	@Test
	public void formularioApontaCadaCampoEOServidorRecusaCartaoVencido() {
		d.entrarComoDemo();
		d.abrirNoMenu("Meus cartões");
		d.tocar("Adicionar cartão");
		assertTrue(d.esperarTela(AdicionarCartaoActivity.class, 5000));
		esperarBandeiras(d);
		// a fresh form has no brand: an unknown number is refused before any brand was detected
		String[][] casos = {
				{"1234567890123456", "1230", "123", "MARIA", "Bandeira do cartão não identificada."},
				{"4111111111111", "1230", "123", "MARIA", "Número do cartão inválido."},
				{"4111111111111111", "123", "123", "MARIA", "Validade inválida."},
				{"4111111111111111", "1230", "12", "MARIA", "Código de segurança inválido."},
				{"4111111111111111", "1230", "123", "", "Informe o nome impresso no cartão."},
				{"4111111111111111", "0120", "123", "MARIA", "Cartão vencido."}};
		// Each row holds number, expiry, code, name and the expected message, with one field wrong
		// per row. The last row is well-formed but expired, so the refusal comes from the server's
		// reply, not the form.
		for (String[] c : casos) {
			d.digitar("editTextNumeroCartao", c[0]);
			d.digitar("editTextVencimento", c[1]);
			d.digitar("editTextCodSeguranca", c[2]);
			d.digitar("editTextNomeImpresso", c[3]);
			d.tocar("Salvar cartão");
			assertTrue(c[4] + "\n" + d.textos(), d.esperarTexto(c[4], 5000));
			d.tocar("OK");
			// Dismissing the dialog must remove the message before the next row types over the
			// same fields.
			assertFalse(d.textos().contains(c[4]));
		}
		// The Visa numbers in the later rows switched the icon after the first row found no brand.
		// The form stays open and editable after all the refusals.
		assertEquals(R.drawable.visa_bandeira_cartao, bandeira());
		assertTrue(d.view("editTextNumeroCartao").isEnabled());
		assertTrue(d.atual() instanceof AdicionarCartaoActivity);
	}
}
