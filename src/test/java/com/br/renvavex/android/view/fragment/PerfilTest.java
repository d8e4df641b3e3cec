/*
 * Robolectric test of the drawer's "Perfil" screen for the demo user. It checks the shown name,
 * phone and e-mail and the three options, then confirms "Sair". After that it expects
 * IntroducaoActivity, a null AppSession.loggedUser, empty stored credentials, and no current
 * screen once back is pressed.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.gui.IntroducaoActivity;
import com.br.renvavex.android.util.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile of drawer 2, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PerfilTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void mostraDadosDoUsuarioESaiDaConta() {
		d.entrarComoDemo();
		d.abrirNoMenu("Perfil");
		assertTrue(d.textos(), d.textos().contains("Maria Souza\n  (79) 99999-0000\n  maria.souza@exemplo.com.br"));
		assertTrue(d.textos(), d.textos().contains("Editar perfil\n  Alterar senha\n  Sair"));

		d.tocar("Sair");
		assertTrue(d.textos().contains("Deseja sair da sua conta?"));
		d.tocar("dialogBotaoSim");
		assertTrue(d.esperarTela(IntroducaoActivity.class, 5000));
		assertNull(AppSession.loggedUser);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_celular", Context.MODE_PRIVATE);
		// Joining both values, each defaulting to "", checks in one assert that login and pass are
		// both empty or absent.
		assertEquals("", prefs.getString("login", "") + prefs.getString("pass", ""));
		d.voltar();
		// After logout, back from the intro screen is expected to leave d.atual() null rather than
		// any earlier screen.
		assertNull(d.atual());
	}
}
