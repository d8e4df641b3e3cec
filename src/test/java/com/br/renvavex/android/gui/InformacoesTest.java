/*
 * Checks the public information screens reachable before login. @Before marks first use as done so
 * the launcher goes to the introduction, then opens the information screen from there. Web pages
 * are checked by the last URL their WebView loaded, and contact actions by the intents found in
 * fora.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Public info before login, about and contact (Sobre). */
@RunWith(RobolectricTestRunner.class)
public class InformacoesTest {

	private final Dispositivo d = new Dispositivo();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void abrirInformacoes() {
		// Without this flag the launcher opens the first-use guide instead of the introduction.
		SharedPreferencesUtil.setBooleanOnSharedPreferences("isNotFirstUse", true, app);
		d.abrirLauncher();
		assertTrue(d.esperarTela(IntroducaoActivity.class, 10000));
		d.tocar("Mais informações");
		assertTrue(d.esperarTela(InformacoesIntroducaoActivity.class, 1000));
	}

	/**
	 * Returns the URL last loaded into the given WebView of the current screen, read through
	 * Robolectric's shadow.
	 */
	private String pagina(int idWebView) {
		return shadowOf((WebView) d.atual().findViewById(idWebView)).getLastLoadedUrl();
	}

	@Test
	public void informacoesPublicasAbremSuasPaginas() {
		assertFalse(d.textos().contains("Como funciona"));
		d.tocar("Mais informações");
		assertTrue(d.esperarTela(MaisInformacoesActivity.class, 1000));
		// The page URL comes from the enderecoWebViewMaisInfos resource.
		assertEquals(app.getString(R.string.enderecoWebViewMaisInfos), pagina(R.id.webView));
		d.voltar();
		d.tocar("Mapa da cidade");
		assertTrue(d.esperarTela(MapCityActivity.class, 1000));
		assertEquals("https://www.estacionamento-cidade.example/mapa/", pagina(R.id.webViewMapa));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the overlay closes by itself
		d.voltar();
		d.tocar("Sobre");
		assertTrue(d.esperarTela(SobreActivity.class, 1000));
	}

	@Test
	public void sobreMostraAVersaoEContataPorEmailETelefone() {
		d.tocar("Sobre");
		assertTrue(d.textos().contains("Versão 1.7.3"));
		d.tocar("contato@example.com");
		// The e-mail link goes through a chooser that wraps an ACTION_SEND, with the address as
		// the first EXTRA_EMAIL entry.
		Intent escolha = d.fora.get(d.fora.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("contato@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		d.tocar("Ligar para a central");
		Intent ligar = d.fora.get(d.fora.size() - 1);
		// Calling opens the dialer with the number from the telefone_contato resource; it does not
		// place a call.
		assertEquals(Intent.ACTION_DIAL, ligar.getAction());
		assertEquals(app.getString(R.string.telefone_contato), ligar.getDataString());
		d.tocar("Termos de uso");
		assertTrue(d.esperarTela(TermosUsoActivity.class, 1000));
	}
}
