package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.controller.okHttp.OkHttpSingletonClient;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.TestAppSession;
import com.br.renvavex.android.view.fragment.ConfiguracaoFragment;
import com.br.renvavex.android.view.fragment.ListIrregularitysFragment;
import com.br.renvavex.android.view.fragment.NewPlateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Dispatcher;

/** The screens no other screen opens in this build: each one, started directly, opens. */
@RunWith(RobolectricTestRunner.class)
public class TelasSemEntradaTest {

	private final Dispositivo d = new Dispositivo();

	private void abrir(Class<? extends Activity> tela) {
		d.abrir(new Intent(RuntimeEnvironment.getApplication(), tela));
		assertTrue(d.textos(), d.esperarTela(tela, 3000));
	}

	private void abrirNaHome(Fragment tela) {
		d.entrarComoDemo().getSupportFragmentManager().beginTransaction().replace(R.id.container, tela).commitNow();
		d.passo();
	}

	@Test
	public void mapa() {
		// location allowed: with it denied the screen hands over to TarifasDemoActivity
		d.permitir = true;
		abrir(MapActivity.class);
		assertTrue(d.textos().contains("won't run without Google Play services"));
		d.view("Definir local");
	}

	@Test
	public void cadastro() {
		abrir(CadastroActivity.class);
		d.view("editTextPhone");
		d.view("editTextEmail");
		d.view("Avançar");
		// an e-mail typed and then erased, the phone filled: both fields are asked for
		d.digitar("editTextEmail", "joao@exemplo.com.br");
		d.digitar("editTextEmail", "");
		d.digitar("editTextPhone", "79988887777");
		d.tocar("Avançar");
		assertTrue(d.textos(), d.textos().contains("Preencha os campos de telefone e email!"));
		assertEquals(0, TestAppSession.gateway.chamadas("ws6"));
	}

	@Test
	public void tarifasDaPlacaDaHome() {
		// the screen asks for location at every resume: a denial would be asked again at once
		d.permitir = true;
		d.entrarComoDemo();
		abrir(TarifasDemoActivity.class);
		assertTrue(d.esperarTexto("30 minutos", 5000));
		assertTrue(d.textos().contains("AAA-1234"));
		d.view("Ativar");
	}

	@Test
	public void editarCelularEMudarEmail() {
		d.entrarComoDemo();
		abrir(EditarCelularActivity.class);
		assertTrue(d.textos().contains("(79) 99999-0000"));
		abrir(MudarEmailActivity.class);
		assertTrue(d.textos().contains("maria.souza@exemplo.com.br"));
		d.view("Alterar e-mail");
	}

	@Test
	public void editarCelularSemUsuarioVoltaAoInicio() {
		AppSession.loggedUser = null; // the process was recreated on this screen
		d.abrir(new Intent(RuntimeEnvironment.getApplication(), EditarCelularActivity.class));
		// onResume sends it to the splash, which goes on to the first-use guide (nothing stored)
		assertTrue(String.valueOf(d.atual()), d.esperarTela(GuideFirstUseActivity.class, 10000));
	}

	@Test
	public void avisosEmLista() {
		abrirNaHome(ListIrregularitysFragment.newInstance(0));
		assertTrue(d.esperarTexto("R$ 10,00", 5000));
		d.view("Regularizar");
	}

	@Test
	public void novaPlaca() {
		abrirNaHome(NewPlateFragment.newInstance(4));
		assertTrue(((RadioButton) d.view("Carro")).isChecked());
		d.view("Moto");
		d.view("Caminhão");
		d.view("Adicionar");
	}

	/**
	 * The reply waits in the main queue while the user's touch on Configurações in the menu (a
	 * screen that asks the gateway nothing) is served first: the screen that asked has left.
	 */
	private void sairAntesDaResposta(HomeActivity home) throws InterruptedException {
		Dispatcher rede = OkHttpSingletonClient.getRequestClient(home).dispatcher();
		long limite = System.currentTimeMillis() + 5000;
		while (rede.runningCallsCount() + rede.queuedCallsCount() > 0 && System.currentTimeMillis() < limite) {
			Thread.sleep(10);
		}
		home.onNavigationDrawerItemSelected(8);
		home.getSupportFragmentManager().executePendingTransactions();
		assertTrue(d.esperar(d::semPedidos, 5000));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ConfiguracaoFragment);
	}

	@Test
	public void regularizacaoENovaPlacaRespondidasDepoisDeSairNaoDerrubamOApp() throws InterruptedException {
		HomeActivity home = d.entrarComoDemo();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, ListIrregularitysFragment.newInstance(0)).commitNow();
		assertTrue(d.esperarTexto("R$ 10,00", 5000));
		d.tocar("Regularizar");
		d.view("dialogBotaoSim").performClick();
		sairAntesDaResposta(home);
		assertEquals(1, TestAppSession.gateway.chamadas("ws18"));

		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, NewPlateFragment.newInstance(4)).commitNow();
		d.passo();
		d.digitar("editTextPlacaLetras", "CCC");
		d.digitar("editTextPlacaNumeros", "5566");
		d.tocar("btnAdicionarPlaca");
		d.view("dialogBotaoSim").performClick();
		sairAntesDaResposta(home);
		assertEquals(1, TestAppSession.gateway.chamadas("ws10"));
	}
}
