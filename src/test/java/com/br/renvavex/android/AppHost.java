package com.br.renvavex.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app in its host: opens the manifest's launcher activity, keeps the main looper going
 * and prints every screen it reaches with its visible texts. The user's touches come in
 * -Dacoes, separated by ";": "tocar TEXTO", "digitar CAMPO TEXTO", "menu LINHA" (a row of the drawer),
 * "voltar", "esperar". The
 * gateway address comes in -Dgateway.url (see TestAppSession). Started by ./start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void executar() {
		Dispositivo d = new Dispositivo();
		d.abrirLauncher();
		Activity anterior = null;
		String textosAnteriores = "";
		String[] acoes = System.getProperty("acoes", "").split(";");
		for (int i = 0; i <= acoes.length; i++) {
			d.esperar(() -> false, 3000);
			Activity tela = d.atual();
			String textos = d.textos();
			if (tela != anterior || !textos.equals(textosAnteriores)) {
				System.out.println("== Tela: " + (tela == null ? "(app encerrado)" : tela.getClass().getSimpleName()));
				System.out.print(textos);
				anterior = tela;
				textosAnteriores = textos;
			}
			if (i == acoes.length || tela == null) {
				break;
			}
			String acao = acoes[i].trim();
			System.out.println(">> " + acao);
			if (acao.startsWith("tocar ")) {
				d.tocar(acao.substring(6).trim());
			} else if (acao.startsWith("digitar ")) {
				String[] partes = acao.substring(8).trim().split(" ", 2);
				d.digitar(partes[0], partes.length > 1 ? partes[1] : "");
			} else if (acao.startsWith("menu ")) {
				d.abrirNoMenu(acao.substring(5).trim());
			} else if (acao.equals("voltar")) {
				d.voltar();
			}
		}
	}
}
