/*
 * Manages the saved-card list: registers cards through
 * AdicionarCartaoActivityTest.cadastrarCartao, removes them by swipe or by the X after a
 * confirmation dialog, and checks what happens when the gateway refuses a removal. lista looks the
 * RecyclerView up again on each call, so it always reads the current activity's view.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.AdicionarCartaoActivityTest;
import com.br.renvavex.android.util.TestAppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The saved cards of drawer 3, removed by the X or by a swipe after confirming (ws20, ws29). */
@RunWith(RobolectricTestRunner.class)
public class MeusCartoesCreditoFragmentTest {

	private final Dispositivo d = new Dispositivo();

	private RecyclerView lista() {
		return d.atual().findViewById(R.id.recycleViewMeusCartoes);
	}

	/** A finger sliding the first row to the right, frame by frame. */
	private void deslizarPrimeiraLinha() {
		// The touch uses the row's vertical centre so it lands inside the row; x starts at 20 px.
		View linha = lista().getChildAt(0);
		float y = linha.getTop() + linha.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lista().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		// Ten moves of 30 px each bring x from 20 to 320, 300 px in 100 ms.
		for (int i = 1; i <= 10; i++) {
			lista().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 30, y, 0));
		}
		// The up event lands at x 320, 10 ms after the last move at t + 100, so the gesture ends
		// without a jump.
		lista().dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 320, y, 0));
		// Twenty 50 ms ticks, one second, let the swipe animation finish before the dialog is
		// read.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		d.passo();
	}

	@Test
	public void listaEscondeOBotaoNoTerceiroCartaoERemoveComConfirmacao() {
		d.entrarComoDemo();
		d.abrirNoMenu("Meus cartões");
		// a user waits for the list (ws20) behind the loading dialog before touching the button
		assertTrue(d.esperarTexto("Você ainda não tem cartões cadastrados.", 5000));
		// The last four digits of each number are what the list shows, including 0005 for the
		// 15-digit card.
		for (String numero : new String[] {"4111111111111111", "5555666677778884", "378282246310005"}) {
			d.tocar("Adicionar cartão");
			AdicionarCartaoActivityTest.cadastrarCartao(d, numero);
			assertTrue(d.esperarTexto(numero.substring(numero.length() - 4), 5000));
		}
		assertEquals(3, lista().getAdapter().getItemCount());
		// With three cards the add button is gone; it comes back once one is removed.
		assertFalse(d.textos().contains("[Adicionar cartão]"));
		deslizarPrimeiraLinha();
		assertTrue(d.textos().contains("Deseja remover este cartão?"));
		d.tocar("dialogBotaoNao");
		assertEquals(3, lista().getAdapter().getItemCount());
		assertTrue(d.textos().contains("1111"));
		deslizarPrimeiraLinha();
		d.tocar("dialogBotaoSim");
		// Removal waits on the gateway, so the item count is polled instead of read once.
		assertTrue(d.esperar(() -> lista().getAdapter().getItemCount() == 2, 5000));
		assertFalse(d.textos().contains("1111"));
		assertTrue(d.textos().contains("[Adicionar cartão]"));
		d.tocar("item_remove");
		d.tocar("dialogBotaoSim");
		assertTrue(d.esperar(() -> lista().getAdapter().getItemCount() == 1, 5000));
		// After two removals only the 15-digit card remains, shown by its last four digits.
		assertTrue(d.textos().contains("0005"));
	}

	@Test
	public void remocaoRecusadaEscondeAListaQueVoltaNaRecargaSeguinte() {
		d.entrarComoDemo();
		d.abrirNoMenu("Meus cartões");
		assertTrue(d.esperarTexto("Você ainda não tem cartões cadastrados.", 5000));
		d.tocar("Adicionar cartão");
		AdicionarCartaoActivityTest.cadastrarCartao(d, "4111111111111111");
		assertTrue(d.esperarTexto("1111", 5000));
		// the card was removed on another phone of the account: removing it here is refused (ws29)
		TestAppSession.gateway.removerCartoes("79999990000");
		d.tocar("item_remove");
		d.tocar("dialogBotaoSim");
		// After the refused removal the list is hidden, and the wait also requires every request
		// to have ended.
		assertTrue(d.esperar(() -> lista().getVisibility() != View.VISIBLE && d.semPedidos(), 5000));
		d.tocar("Adicionar cartão");
		AdicionarCartaoActivityTest.cadastrarCartao(d, "5555666677778884");
		assertTrue(d.textos(), d.esperarTexto("8884", 5000));
		// Registering a new card reloads the list and makes it visible again.
		assertEquals(View.VISIBLE, lista().getVisibility());
	}
}
