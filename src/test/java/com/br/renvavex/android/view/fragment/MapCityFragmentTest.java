package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.util.TestAppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The vacancy map (drawer "Mapa de vagas") on a host without Google Play services. */
@RunWith(RobolectricTestRunner.class)
public class MapCityFragmentTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void pedeALocalizacaoEBuscaOsSensoresACada30Segundos() {
		HomeActivity home = d.entrarComoDemo();
		d.permitir = true;
		d.abrirNoMenu("Mapa de vagas");
		PermissionsRequest pedido = shadowOf(home).getLastRequestedPermission();
		assertEquals(1, pedido.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, pedido.requestedPermissions);
		assertTrue(d.textos().contains("won't run without Google Play services"));
		assertEquals(0, TestAppSession.gateway.chamadas("ws22"));
		assertTrue(d.esperar(() -> TestAppSession.gateway.chamadas("ws22") == 1, 40000));
		// its reply is parsed; with no map there is nothing to draw. Leaving the map stops the polling
		d.esperar(() -> false, 500);
		d.abrirNoMenu("Início");
	}
}
