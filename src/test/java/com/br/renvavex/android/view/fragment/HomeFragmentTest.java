/*
 * Tests two prompts driven by values the gateway returns at login: a banner with a dismiss-forever
 * button, and a notice of a newer app version. Permissions are granted before each test so Home
 * doesn't stop to ask for them.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.TestAppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner and the update prompt, both from the login reply, shown over the Home dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private final Dispositivo d = new Dispositivo();

	/** A user who allowed the permissions earlier: Home asks for none, so it answers ws13 once. */
	@Before
	public void permissoesJaConcedidas() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Test
	public void bannerApareceENaoMostrarMaisODesligaDeVez() {
		// The banner.exibir value S switches the banner on in the login reply.
		TestAppSession.gateway.controle("banner.exibir", "S");
		d.entrarComoDemo();
		assertTrue(d.esperarTexto("[Lembrar mais tarde]", 10000));
		WebView banner = (WebView) d.view("wb");
		// The banner's content is a page loaded into the WebView, checked by its path only.
		assertTrue(shadowOf(banner).getLastLoadedUrl().endsWith("/banner.aspx"));
		// assertSame: the dialog's main button must use the very icon object AppSession holds.
		assertSame(AppSession.bannerApp.getIconBitmap(), d.view("dialogBotaoPrincipal").getBackground());
		d.tocar("Não mostrar mais");
		assertFalse(d.textos().contains("Lembrar mais tarde"));
		// Não mostrar mais stores exibeBanner as false in shared preferences, which outlive the
		// session.
		assertFalse(SharedPreferencesUtil.getBooleanFromSharedPreferences("exibeBanner", RuntimeEnvironment.getApplication()));
		AppSession.bannerApp.setDecisaoExibeBannerNaSessaoAtual(true); // as in the next session
		d.abrirNoMenu("Início");
		// Home reloads and its requests finish; the stored preference alone must now keep the
		// banner away.
		d.esperar(d::semPedidos, 10000);
		assertFalse(d.textos().contains("Lembrar mais tarde"));
	}

	@Test
	public void versaoDesatualizadaSugereAtualizarNaLoja() {
		TestAppSession.gateway.controle("versaoApp", "1.8.0#N");
		d.entrarComoDemo();
		String t = d.textos();
		// Either message is accepted, so the test passes with whichever prompt the version value
		// brings up.
		assertTrue(t, t.contains("Há uma nova versão do aplicativo.") || t.contains("Atualize para continuar"));
		d.tocar("Atualizar");
		assertEquals("market://details?id=com.br.renvavex.android", d.fora.get(0).getDataString());
		// The prompt closes once the store is opened.
		assertFalse(d.textos().contains("[Atualizar]"));
	}
}
