package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J41: alarms and location sharing in "Alarme e ajustes" (drawer 8). */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoFragmentTest {

	private final Dispositivo d = new Dispositivo();

	private boolean checkGps() {
		return SharedPreferencesUtil.getBooleanFromSharedPreferences("checkGps", RuntimeEnvironment.getApplication());
	}

	@Test
	public void localizacaoSoLigaComAPermissaoConcedida() {
		d.entrarComoDemo();
		d.abrirNoMenu("Alarme e ajustes");
		d.tocar("Enviar minha localização");
		assertTrue(d.textos().contains("Enviar minha localização\n  Desligado"));
		assertFalse(checkGps());
		d.permitir = true;
		d.tocar("Enviar minha localização");
		assertTrue(d.textos().contains("Enviar minha localização\n  Ligado"));
		assertTrue(checkGps());
		d.tocar("Enviar minha localização");
		assertFalse(checkGps());
	}
}
