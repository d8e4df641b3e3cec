/*
 * Robolectric tests of the plate list that the drawer's "Meus veículos" row opens, driven through
 * the Dispositivo helper after entrarComoDemo. The first test removes the listed plate AAA-1234
 * through its remove button and confirmation dialog and checks the empty-list text. It then adds
 * XYZ-9876 on NovoVeiculoActivity and expects HomeActivity to list it. The second test cuts the
 * network, swipes the first row across the list, and expects the network error text and, after OK,
 * the plate still listed.
 */
package com.br.renvavex.android.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.HomeActivity;
import com.br.renvavex.android.gui.NovoVeiculoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The plates of drawer 4, removed and added from this list, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MinhasPlacasTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own
	 * Dispositivo.
	 */
	private final Dispositivo d = new Dispositivo();

	/** ms of frames drawn: the swipe helper moves a row only as the list draws. */
	private void desenhar(View lista, long ms) {
		// One bitmap the size of the list is reused for every frame; the list must already be laid
		// out, since Bitmap.createBitmap throws on a zero width or height.
		Canvas c = new Canvas(Bitmap.createBitmap(lista.getWidth(), lista.getHeight(), Bitmap.Config.ARGB_8888));
		// One frame per 16 ms, so 1000 ms gives 63 frames (t = 0, 16, …, 992).
		for (long t = 0; t < ms; t += 16) {
			// Advancing the paused main looper's clock runs the callbacks posted for that time
			// before the frame is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			lista.draw(c);
		}
		d.passo();
	}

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
		// A removed plate must be gone from every text on screen, not only from the list header.
		assertFalse(d.textos().contains("AAA-1234"));

		d.tocar("Adicionar placa");
		assertTrue(d.esperarTela(NovoVeiculoActivity.class, 5000));
		// The plate is typed in two fields and is listed joined with a hyphen, as XYZ-9876.
		d.digitar("editTextPlacaLetras", "XYZ");
		d.digitar("editTextPlacaNumeros", "9876");
		d.tocar("btnAdicionarPlaca");
		d.tocar("dialogBotaoSim");
		assertTrue(d.esperarTexto("Placa adicionada com sucesso.", 5000));
		d.tocar("OK");
		assertTrue(d.esperarTela(HomeActivity.class, 5000));
		assertTrue(d.textos().contains("Estas são as suas placas cadastradas.\n  XYZ-9876"));
	}

	/** Without internet a plate swiped off the list comes back with the connection notice. */
	@Test
	public void semInternetAPlacaDeslizadaVoltaALista() {
		HomeActivity home = d.entrarComoDemo();
		d.abrirNoMenu("Meus veículos");
		// The network is dropped only after the list has opened, so the first load of the plates
		// still succeeded.
		shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		RecyclerView lista = home.findViewById(R.id.listViewMinhasPlacas);
		View linha = lista.getChildAt(0);
		// The vertical middle of the first row keeps every event on that row.
		float y = linha.getTop() + linha.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, each width/11 further right; for a width of 1100 the x values are 110,
			// 210, …, 1010, and each move is followed by a draw.
			lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 10 + i * lista.getWidth() / 11f, y, 0));
			lista.draw(new Canvas(Bitmap.createBitmap(lista.getWidth(), lista.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		// Lifted at t + 176, eleven 16 ms steps after the press, at the last move's x, so the lift
		// adds no extra distance.
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 10 + lista.getWidth() * 10 / 11f, y, 0));
		desenhar(lista, 1000);
		assertTrue(d.textos().contains(RuntimeEnvironment.getApplication().getString(R.string.networking_error)));
		d.tocar("OK");
		desenhar(lista, 1000);
		// The screen texts are passed as the failure message, so a failing run shows what was on
		// screen.
		assertTrue(d.textos(), d.textos().contains("Estas são as suas placas cadastradas.\n  AAA-1234"));
	}
}
