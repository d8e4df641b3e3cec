package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.NovoVeiculoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22 (and J21 from this list): the plates of drawer 4, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MinhasPlacasTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void removePlacaPeloXEAdicionaOutraNaLista() {
		d.entrarComoDemo();
		d.abrirNoMenu("Meus veículos");
		assertTrue(d.textos().contains("Estas são as suas placas cadastradas.\n  AAA-1234"));
		d.tocar("item_remove_placa");
		assertTrue(d.textos().contains("Deseja remover a placa AAA-1234 ?"));
		d.tocar("dialogBotaoSim");
		assertTrue(d.esperarTexto("A placa AAA-1234 foi removida.", 5000));
		d.tocar("OK");
		assertTrue(d.textos().contains("Você ainda não tem placas cadastradas."));
		assertFalse(d.textos().contains("AAA-1234"));

		d.tocar("Adicionar placa");
		assertTrue(d.esperarTela(NovoVeiculoActivity.class, 5000));
		d.digitar("editTextPlacaLetras", "XYZ");
		d.digitar("editTextPlacaNumeros", "9876");
		d.tocar("btnAdicionarPlaca");
		d.tocar("dialogBotaoSim");
		assertTrue(d.esperarTexto("Placa adicionada com sucesso.", 5000));
		d.tocar("OK");
		assertTrue(d.esperarTela(HomeActivity.class, 5000));
		assertTrue(d.textos().contains("Estas são as suas placas cadastradas.\n  XYZ-9876"));
	}
}
