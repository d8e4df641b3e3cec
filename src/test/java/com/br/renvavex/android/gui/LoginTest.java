/*
 * Checks auto-login, login by form, and password recovery. HomeActivity is kept from opening, so
 * success is judged by abriuHome finding an intent for it in fora. Results are also judged by
 * AppSession.loggedUser and by the login and pass entries in the user_celular preferences.
 * abrirLogin marks first use as done and walks from the introduction to LoginActivity.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.view.component.TransparentProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Auto-login, log in, forgotten password, against the gateway stand-in. Home itself
 * is not opened here: these jobs end when they start it with the user logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Dispositivo d = new Dispositivo();
	/**
	 * The preferences file where the app keeps login and pass; tests write it to set up auto-login
	 * and read it to check what was saved.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_celular", Context.MODE_PRIVATE);

	private void abrirLogin() {
		SharedPreferencesUtil.setBooleanOnSharedPreferences("isNotFirstUse", true, RuntimeEnvironment.getApplication());
		d.naoAbrir(HomeActivity.class);
		d.abrirLauncher();
		assertTrue(d.esperarTela(IntroducaoActivity.class, 10000));
		d.tocar("Entrar");
		assertTrue(d.esperarTela(LoginActivity.class, 1000));
	}

	/**
	 * True once any intent in fora names HomeActivity as its component; intents with no component
	 * are skipped.
	 */
	private boolean abriuHome() {
		return d.fora.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(HomeActivity.class.getName()));
	}

	@Test
	public void inicioComLoginGuardadoEntraDiretoNaHome() {
		// A stored login and password make the launcher log in without showing the form.
		prefs.edit().putString("login", "(79) 99999-0000").putString("pass", "123456").commit();
		d.naoAbrir(HomeActivity.class);
		d.abrirLauncher();
		assertTrue(d.esperar(this::abriuHome, 10000));
		assertEquals("1001", AppSession.loggedUser.getGlobalId());
		assertEquals("Maria Souza", AppSession.loggedUser.getName());
	}

	@Test
	public void entrarComCelularESenhaGuardaOLoginEAbreAHome() {
		abrirLogin();
		d.digitar("editTextCelular", "79999990000");
		d.digitar("editTextPassword", "123456");
		// The typed digits show in the field formatted as a phone number.
		assertTrue(d.textos().contains("(79) 99999-0000"));
		d.tocar("buttonLogin");
		assertTrue(d.esperar(this::abriuHome, 10000));
		assertEquals("1001", AppSession.loggedUser.getGlobalId());
		assertEquals("(79) 99999-0000", prefs.getString("login", ""));
		assertEquals("123456", prefs.getString("pass", ""));
	}

	@Test
	public void celularCurtoOuSenhaVaziaNaoEnviamESenhaErradaMostraOAvisoDoServidor() {
		abrirLogin();
		// Nine digits instead of eleven is refused on the device.
		d.digitar("editTextCelular", "799999999");
		d.digitar("editTextPassword", "123456");
		d.tocar("buttonLogin");
		assertTrue(d.textos().contains("Confira os dados informados."));
		d.tocar("OK");
		d.digitar("editTextCelular", "79999990000");
		d.digitar("editTextPassword", "");
		d.tocar("buttonLogin");
		assertTrue(d.textos().contains("Confira os dados informados."));
		d.tocar("OK");
		// Neither refusal showed the progress dialog, so no request was started.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(x -> x instanceof TransparentProgressDialog));

		// A well-formed but wrong password reaches the server, and the server's message is shown.
		d.digitar("editTextPassword", "654321");
		d.tocar("buttonLogin");
		assertTrue(d.esperarTexto("Celular ou senha inválidos.", 10000));
		assertFalse(abriuHome());
		// A failed login stores nothing.
		assertEquals("", prefs.getString("login", ""));
	}

	@Test
	public void esqueciMinhaSenhaEnviaOEmailEConfirma() {
		abrirLogin();
		d.tocar("Esqueci minha senha");
		assertTrue(d.esperarTela(EsqueciMinhaSenhaActivity.class, 1000));
		d.digitar("editTextEsqueciMinhaSenha", "maria.souza@exemplo.com.br");
		d.tocar("Enviar");
		// Success shows a confirmation and leaves the user on the recovery screen.
		assertTrue(d.esperarTexto("Enviamos as instruções para o seu e-mail.", 10000));
		assertTrue(d.textos().contains("Recuperar acesso"));
	}

	@Test
	public void esqueciMinhaSenhaRecusaEmailInvalidoOuSemCadastro() {
		abrirLogin();
		d.tocar("Esqueci minha senha");
		d.digitar("editTextEsqueciMinhaSenha", "maria.souza@exemplo");
		d.tocar("Enviar");
		// An address without a domain suffix is refused before any request is sent.
		assertTrue(d.textos().contains("Informe um e-mail válido."));
		d.tocar("OK");
		d.digitar("editTextEsqueciMinhaSenha", "ninguem@exemplo.com.br");
		d.tocar("Enviar");
		assertTrue(d.esperarTexto("Não encontramos cadastro com este e-mail.", 10000));
	}
}
