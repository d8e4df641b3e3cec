/*
 * After a demo login, opens the Informações entries and the point-of-sale map. Both tests keep the
 * HomeActivity returned by entrarComoDemo, to check which screen is current and to find the map
 * WebView.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.MaisInformacoesActivity;
import com.br.renvavex.android.gui.SobreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The info pages after login (drawer 9) and the point-of-sale map (drawer 10). */
@RunWith(RobolectricTestRunner.class)
public class InformacoesFragmentTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void informacoesAbremSobreEMaisInfosESemInternetAvisam() {
		HomeActivity home = d.entrarComoDemo();
		d.abrirNoMenu("Informações");
		// Como funciona is not listed on this screen after login.
		assertFalse(d.textos().contains("Como funciona"));
		d.tocar("Sobre o aplicativo");
		assertTrue(d.esperarTela(SobreActivity.class, 5000));
		d.voltar();
		d.tocar("Mais informações");
		assertTrue(d.esperarTela(MaisInformacoesActivity.class, 5000));
		d.voltar();
		// A null active network makes the app see no connection: the next touch must stay on Home
		// and show the networking error instead of opening SobreActivity.
		shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		d.tocar("Sobre o aplicativo");
		assertTrue(d.atual() == home && d.textos().contains(home.getString(R.string.networking_error)));
	}

	@Test
	public void mapaPontoDeVendaCarregaAPaginaDosPontos() {
		HomeActivity home = d.entrarComoDemo();
		d.abrirNoMenu("Mapa ponto de venda");
		WebView mapa = home.findViewById(R.id.webViewMapa);
		// The loaded URL is compared in full, so any change to the map address needs this test
		// updated.
		assertEquals("https://www.city-parking.example/mapa/", shadowOf(mapa).getLastLoadedUrl());
	}
}
