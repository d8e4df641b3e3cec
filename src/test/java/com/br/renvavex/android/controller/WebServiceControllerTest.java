/*
 * Checks that gateway requests made through both HTTP clients, OkHttp and Volley, reach the
 * callback each request was given. Two concurrent requests must each reach only their own
 * Chamador, and a reply that is not JSON must reach the error callback. A stopped gateway must
 * make Home show an error message. Chamador records each callback as a tag string, so a whole
 * sequence can be compared with one toString.
 */
package com.br.renvavex.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.controller.okHttp.OkHttpController;
import com.br.renvavex.android.controller.volley.VolleyController;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.request.AppMethod;
import com.br.renvavex.android.util.AppConstants;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.TestAppSession;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.observice.RequestCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The gateway calls under every job: each reply, failure or unreadable reply reaches its own caller. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceControllerTest {

	private final Dispositivo d = new Dispositivo();

	/** A caller that keeps what reached it, as "erro|tag" or "ok|tag". */
	private static class Chamador implements RequestCallBack {
		/**
		 * Callbacks are kept in order of arrival, so a duplicate or wrong-kind callback shows up
		 * in the string compare, for example [ok|LISTAR_BANDEIRAS, erro|LISTAR_BANDEIRAS].
		 */
		final List<String> recebido = new ArrayList<>();

		@Override
		public void erroVolleyCallback(String requestTag, String retorno) {
			recebido.add("erro|" + requestTag);
		}

		@Override
		public void retornoVolleyCallback(String requestTag, String retorno) {
			recebido.add("ok|" + requestTag);
		}
	}

	@Test
	public void doisPedidosAoMesmoTempoChegamCadaUmAoSeuChamador() {
		HomeActivity home = d.entrarComoDemo();
		Chamador bandeiras = new Chamador();
		Chamador cartoes = new Chamador();
		AppSession.webServiceController.listarBandeiras(bandeiras, home);
		AppSession.webServiceController.recuperaCartoes(cartoes, home);
		// The wait also needs no request pending, so any extra callback for either caller has
		// arrived before the exact lists are compared.
		d.esperar(() -> d.semPedidos() && bandeiras.recebido.size() + cartoes.recebido.size() >= 2, 10000);
		assertEquals("[ok|LISTAR_BANDEIRAS]", bandeiras.recebido.toString());
		assertEquals("[ok|RECUPERAR_CARTOES]", cartoes.recebido.toString());

		// the same through Volley, the gateway's other client
		Chamador bandeirasVolley = new Chamador();
		Chamador cartoesVolley = new Chamador();
		// One VolleyController is reused and its callback is swapped between the two posts. Each
		// reply must still reach the callback that was set when its own request was made, not the
		// last one set.
		VolleyController volley = new VolleyController();
		volley.setRequestCallback(bandeirasVolley);
		// The ContentValues from AppMethod go through mapa because the Volley client takes a
		// HashMap of strings.
		volley.postHttp(home, AppMethod.getUrlGatewayRequest(), mapa(AppMethod.getParamsListarBandeirasDeCartoes()), MethodTagEnum.LISTAR_BANDEIRAS.getDescription());
		volley.setRequestCallback(cartoesVolley);
		volley.postHttp(home, AppMethod.getUrlGatewayRequest(), mapa(AppMethod.getParamsRecuperarCartoes(home)), MethodTagEnum.RECUPERAR_CARTOES.getDescription());
		d.esperar(() -> bandeirasVolley.recebido.size() + cartoesVolley.recebido.size() >= 2, 10000);
		assertEquals("[ok|LISTAR_BANDEIRAS]", bandeirasVolley.recebido.toString());
		assertEquals("[ok|RECUPERAR_CARTOES]", cartoesVolley.recebido.toString());
	}

	@Test
	public void respostaQueNaoEJsonChegaAoErroDoChamador() {
		HomeActivity home = d.entrarComoDemo();
		// Fills the format slot of URL_WS_GATEWAY with the page retorno.aspx. Both clients must
		// treat that page's reply as an error.
		String pagina = String.format(AppConstants.URL_WS_GATEWAY, "retorno.aspx");
		Chamador okHttp = new Chamador();
		OkHttpController controller = new OkHttpController();
		controller.setRequestCallback(okHttp);
		controller.postHttp(home, pagina, new ContentValues(), MethodTagEnum.LISTAR_BANDEIRAS.getDescription());
		Chamador volley = new Chamador();
		VolleyController volleyController = new VolleyController();
		volleyController.setRequestCallback(volley);
		volleyController.postHttp(home, pagina, new HashMap<>(), MethodTagEnum.LISTAR_BANDEIRAS.getDescription());
		d.esperar(() -> okHttp.recebido.size() + volley.recebido.size() >= 2, 10000);
		assertEquals("[erro|LISTAR_BANDEIRAS]", okHttp.recebido.toString());
		assertEquals("[erro|LISTAR_BANDEIRAS]", volley.recebido.toString());
	}

	@Test
	public void gatewayForaDoArAHomeAvisaEmVezDeFicarCarregando() {
		d.entrarComoDemo();
		// Stopping the gateway and clearing the shared reference makes Home's next requests fail.
		TestAppSession.gateway.stop();
		TestAppSession.gateway = null;
		d.abrirNoMenu("Início");
		// The screen text is the failure message, so a Home that is still loading shows what it
		// displayed.
		assertTrue(d.textos(), d.esperarTexto("Ops, um probleminha!", 10000));
	}

	/**
	 * Copies every key of a ContentValues into a HashMap through getAsString, so non-string values
	 * are stored in their string form.
	 */
	private static HashMap<String, String> mapa(ContentValues valores) {
		HashMap<String, String> m = new HashMap<>();
		for (String chave : valores.keySet()) {
			m.put(chave, valores.getAsString(chave));
		}
		return m;
	}
}
