/*
 * Robolectric test of HomeActivity's drawer after logging in as the demo user. It reads the
 * header's name, phone and e-mail, then opens each table row and checks both the fragment class in
 * R.id.container and the action bar title. Finally, the "Avalie o app" row must open a rating
 * dialog and leave the current fragment in place.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.view.component.DialogAvalieNos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer of HomeActivity: its header, and every screen of MenuUtil reached from its rows. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {

	private final Dispositivo d = new Dispositivo();

	@Test
	public void cadaLinhaAbreSuaTelaComSeuTitulo() {
		HomeActivity home = d.entrarComoDemo();
		// The header TextViews are static fields of NavigationDrawerFragment, so they are read
		// without going through the activity.
		assertEquals("Maria Souza", NavigationDrawerFragment.textViewDrawerName.getText().toString());
		assertEquals("(79) 99999-0000", NavigationDrawerFragment.textViewDrawerPhone.getText().toString());
		assertEquals("maria.souza@exemplo.com.br", NavigationDrawerFragment.textViewDrawerEmail.getText().toString());
		// Each row is {drawer label, expected fragment class, expected action bar title}. "Início"
		// must stay last, because the check after the loop expects HomeFragment to remain in the
		// container.
		Object[][] linhas = {
				{"Comprar créditos", ComprarCreditoFragment.class, "COMPRAR CRÉDITOS"},
				{"Perfil", PerfilFragment.class, "PERFIL"},
				{"Meus cartões", MeusCartoesCreditoFragment.class, "MEUS CARTÕES"},
				{"Meus veículos", MinhasPlacasFragment.class, "MEUS VEÍCULOS"},
				{"Histórico", HistoricoFragment.class, "HISTÓRICO"},
				{"Fale conosco", FaleConoscoFragment.class, "FALE CONOSCO"},
				{"Alarme e ajustes", ConfiguracaoFragment.class, "ALARME E AJUSTES"},
				{"Informações", InformacoesFragment.class, "INFORMAÇÕES"},
				{"Mapa ponto de venda", MapCityPDVFragment.class, "MAPA PONTO DE VENDA"},
				{"Ativar cartão avulso", AtivarTicketAvulsoFragment.class, "ATIVAR CARTÃO AVULSO"},
				{"Mapa de vagas", MapCityFragment.class, "MAPA DE VAGAS"},
				{"Início", HomeFragment.class, "Rotativo Aju"}};
		for (Object[] l : linhas) {
			d.abrirNoMenu((String) l[0]);
			Fragment tela = home.getSupportFragmentManager().findFragmentById(R.id.container);
			assertEquals(l[1], tela.getClass());
			assertEquals(l[2], home.getSupportActionBar().getTitle().toString());
		}
		d.abrirNoMenu("Avalie o app");
		// The rating row is expected to set AppSession.dialogAtual to a DialogAvalieNos whose
		// options include "Muito satisfeito".
		assertTrue(AppSession.dialogAtual instanceof DialogAvalieNos && d.textos().contains("Muito satisfeito"));
		// HomeFragment still fills the container from the last table row, which shows that the
		// rating row swaps no fragment.
		assertEquals(HomeFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
	}
}
