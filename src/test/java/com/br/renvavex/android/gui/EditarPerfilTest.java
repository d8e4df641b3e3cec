/*
 * Checks profile editing against the gateway. Saving updates the session and the drawer, and
 * invalid input is rejected before anything is sent. A camera photo survives a logout and a new
 * login, and a changed phone or e-mail gets its own confirmation step. abrirEdicao logs in only
 * when no screen is open, so calling it after salvar stays in the same session.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.TestAppSession;
import com.br.renvavex.android.view.fragment.NavigationDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing the profile, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditarPerfilTest {

	private final Dispositivo d = new Dispositivo();

	private void abrirEdicao() {
		// No current activity means the test has not logged in yet. Later calls reuse the open
		// session.
		if (d.atual() == null) {
			d.entrarComoDemo();
		}
		d.abrirNoMenu("Perfil");
		d.tocar("Editar perfil");
		assertTrue(d.esperarTela(EditarPerfilActivity.class, 5000));
	}

	/** Saves name, phone and e-mail; the OK of the answer closes the screen. */
	private void salvar(String nome, String celular, String email) {
		abrirEdicao();
		d.digitar("editTextNome", nome);
		d.digitar("editTextCelular", celular);
		d.digitar("editTextEmail", email);
		d.tocar("Salvar");
		assertTrue(d.esperarTexto("Dados atualizados.", 5000));
		d.tocar("OK");
		// The OK closes the form and returns to Home, where the next menu steps start.
		assertTrue(d.esperarTela(HomeActivity.class, 5000));
	}

	@Test
	public void salvaDadosEAtualizaPerfilEMenu() {
		salvar("Maria Souza Lima", "79999990000", "maria.souza@exemplo.com.br");
		assertEquals("Maria Souza Lima", NavigationDrawerFragment.textViewDrawerName.getText().toString());
		// The session's isAtualizaDados flag must be false after a successful save.
		assertFalse(AppSession.controleUtilizacaoApp.isAtualizaDados());
		d.abrirNoMenu("Perfil");
		assertTrue(d.textos().contains("Maria Souza Lima"));
	}

	@Test
	public void nomeVazioOuEmailInvalidoNaoSaoEnviados() {
		abrirEdicao();
		d.digitar("editTextNome", "");
		d.tocar("Salvar");
		assertTrue(d.textos().contains("Informe o seu nome."));
		d.tocar("OK");
		// the OK of an error leaves the form open with what was typed, to be corrected
		assertTrue(d.atual() instanceof EditarPerfilActivity);
		d.digitar("editTextNome", "Maria Souza");
		d.digitar("editTextEmail", "maria@");
		d.tocar("Salvar");
		assertTrue(d.textos().contains("E-mail inválido."));
		d.tocar("OK");
		assertTrue(d.atual() instanceof EditarPerfilActivity);
		assertTrue(d.textos().contains("editTextEmail: maria@"));
		// Neither refused attempt reached the session: the name and e-mail there are still the
		// ones from before.
		assertEquals("Maria Souza", AppSession.loggedUser.getName());
		assertEquals("maria.souza@exemplo.com.br", AppSession.loggedUser.getEmail());
	}

	@Test
	public void fotoTiradaFicaSalvaParaOProximoLogin() {
		abrirEdicao();
		d.tocar("btnEditarFoto");
		// The last intent sent outside the app must be the camera request.
		Intent camera = d.fora.get(d.fora.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap miniatura = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		miniatura.eraseColor(0xFF3366CC);
		// Returns a 60x80 bitmap as the data extra, the thumbnail shape of an ACTION_IMAGE_CAPTURE
		// result.
		shadowOf(d.atual()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", miniatura));
		d.passo();
		assertNotNull(AppSession.photoUser);

		d.voltar();
		d.abrirNoMenu("Perfil");
		d.tocar("Sair");
		d.tocar("dialogBotaoSim");
		// Logout clears the in-memory photo, so a photo after the next login must come from what
		// was stored.
		assertNull(AppSession.photoUser);
		assertTrue(d.esperarTela(IntroducaoActivity.class, 5000));
		d.tocar("Entrar");
		assertTrue(d.esperarTela(LoginActivity.class, 5000));
		d.digitar("editTextCelular", "79999990000");
		d.digitar("editTextPassword", "123456");
		d.tocar("buttonLogin");
		assertTrue(d.esperar(() -> AppSession.loggedUser != null, 10000));
		assertNotNull(AppSession.photoUser);
		// The width of 60 matches the bitmap handed back earlier, so this is the photo that was
		// saved.
		assertEquals(60, AppSession.photoUser.getWidth());
	}

	@Test
	public void celularNovoValidadoPorSms() {
		salvar("Maria Souza", "79988887777", "maria.souza@exemplo.com.br");
		abrirEdicao();
		d.tocar("Validar celular");
		// Waits until the gateway has issued an SMS code for the new number and no request is
		// pending. Only then is that code typed.
		assertTrue(d.esperar(() -> TestAppSession.gateway.smsCode("79988887777") != null && d.semPedidos(), 5000));
		d.digitar("editTextSMS", TestAppSession.gateway.smsCode("79988887777"));
		d.tocar("dialogBotaoOkSMS");
		assertTrue(d.esperarTexto("Celular confirmado.", 5000));
		d.tocar("OK");
		// Confirmation sets the status to 1 and removes the Validar celular button.
		assertEquals(1, AppSession.loggedUser.celPhoneNumberStatus);
		assertFalse(d.textos().contains("Validar celular"));
	}

	@Test
	public void emailNovoRecebeLinkDeConfirmacao() {
		salvar("Maria Souza", "79999990000", "maria@exemplo.com.br");
		abrirEdicao();
		d.tocar("Validar e-mail");
		assertTrue(d.esperarTexto("Enviamos um link de confirmação para maria@exemplo.com.br.", 5000));
		d.tocar("OK");
		assertTrue(d.esperarTela(HomeActivity.class, 5000));
		// After returning to Home, the drawer shows the new e-mail.
		assertEquals("maria@exemplo.com.br", NavigationDrawerFragment.textViewDrawerEmail.getText().toString());
	}
}
