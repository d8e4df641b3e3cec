package com.br.renvavex.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs the app in its host: opens the manifest's launcher activity, keeps the main looper going
 * and prints every screen it reaches with its visible texts. The user's touches come in
 * -Dacoes, separated by ";": "tocar TEXTO", "digitar CAMPO TEXTO", "sms CAMPO" (types the last SMS
 * code on the stand-in's console, -Dgateway.log), "menu LINHA" (a row of the drawer), "voltar",
 * "esperar". The gateway address comes in -Dgateway.url (see TestAppSession). Started by ./start.sh.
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
			} else if (acao.startsWith("sms ")) {
				d.digitar(acao.substring(4).trim(), ultimoSms());
			} else if (acao.startsWith("menu ")) {
				d.abrirNoMenu(acao.substring(5).trim());
			} else if (acao.equals("voltar")) {
				d.voltar();
			}
		}
	}

	/** The code of the last "SMS para ...: codigo N" line the stand-in printed, as the user reads it. */
	private static String ultimoSms() {
		String codigo = "";
		try {
			for (String linha : Files.readAllLines(Paths.get(System.getProperty("gateway.log", "target-gateway.log")), StandardCharsets.ISO_8859_1)) {
				int i = linha.indexOf(": codigo ");
				if (linha.startsWith("SMS para ") && i > 0) {
					codigo = linha.substring(i + 9).trim();
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return codigo;
	}
}
