package com.br.renvavex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.controller.okHttp.OkHttpSingletonClient;
import com.br.renvavex.android.gui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/**
 * The device's part under Robolectric: the activity stack (started activities, results, Back,
 * CLEAR_TOP), the main looper while the app waits for the gateway, the screen's visible texts and
 * the user's touches. Used by the tests and by AppHost.
 */
public class Dispositivo {

	private final Application app = RuntimeEnvironment.getApplication();
	private final LinkedList<ActivityController<? extends Activity>> pilha = new LinkedList<>();
	private final LinkedList<Intent> intents = new LinkedList<>();
	private final List<String> naoAbrir = new ArrayList<>();
	/** Started but not opened here: other apps' intents (mail, dialer, browser) and naoAbrir's screens. */
	public final List<Intent> fora = new ArrayList<>();

	/** Screens of this class are not opened when started, only kept in fora. */
	public void naoAbrir(Class<? extends Activity> classe) {
		naoAbrir.add(classe.getName());
	}

	public Activity abrirLauncher() {
		return abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	public Activity abrir(Intent intent) {
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!pilha.isEmpty()) {
				fechar(pilha.removeLast(), intents.removeLast());
			}
		} else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < pilha.size(); i++) {
				if (pilha.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
					while (pilha.size() > i) {
						fechar(pilha.removeLast(), intents.removeLast());
					}
					break;
				}
			}
		}
		if (!pilha.isEmpty() && !pilha.getLast().get().isFinishing()) {
			pilha.getLast().pause();
		}
		Class<? extends Activity> classe;
		try {
			classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> nova = Robolectric.buildActivity(classe, intent).create();
		if (!nova.get().isFinishing()) {
			// as on a device, an activity that finishes in onCreate is not started
			nova.start().postCreate(null).resume().visible();
		}
		if (pilha.size() > 0 && !pilha.getLast().get().isFinishing()) {
			pilha.getLast().stop();
		}
		pilha.add(nova);
		intents.add(intent);
		passo();
		return atual();
	}

	/** The activity on top, or null once the app has left every screen. */
	public Activity atual() {
		return pilha.isEmpty() ? null : pilha.getLast().get();
	}

	/** Runs the main looper, follows started and finished activities. */
	public void passo() {
		boolean mudou = true;
		while (mudou) {
			// as on a device, a screen that starts another is paused before its queued work runs
			Intent proxima = shadowOf(app).getNextStartedActivity();
			if (proxima == null) {
				shadowOf(Looper.getMainLooper()).idle();
				proxima = shadowOf(app).getNextStartedActivity();
			}
			mudou = false;
			if (proxima != null && proxima.getComponent() != null
					&& proxima.getComponent().getPackageName().equals(app.getPackageName())
					&& !naoAbrir.contains(proxima.getComponent().getClassName())) {
				abrir(proxima);
				mudou = true;
			} else if (proxima != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(proxima.getAction())) {
				permissoes.add(proxima);
				mudou = true;
			} else if (proxima != null) {
				fora.add(proxima);
				mudou = true;
			} else if (!permissoes.isEmpty() && (atual() == null || ocioso())) {
				// as a person does, seconds later: after the gateway calls of that moment are done
				responderPermissoes(permissoes.removeFirst());
				mudou = true;
			}
			Iterator<ActivityController<? extends Activity>> it = pilha.iterator();
			int i = 0;
			List<Integer> fim = new ArrayList<>();
			while (it.hasNext()) {
				if (it.next().get().isFinishing()) {
					fim.add(i);
				}
				i++;
			}
			for (int k = fim.size() - 1; k >= 0; k--) {
				int pos = fim.get(k);
				boolean topo = pos == pilha.size() - 1;
				ActivityController<? extends Activity> saiu = pilha.remove(pos);
				Intent intent = intents.remove(pos);
				fechar(saiu, intent);
				if (topo && !pilha.isEmpty()) {
					ShadowActivity sombra = shadowOf(saiu.get());
					shadowOf(pilha.getLast().get()).receiveResult(intent, sombra.getResultCode(), sombra.getResultIntent());
					pilha.getLast().restart().resume();
				}
				mudou = true;
			}
		}
	}

	/** The user's answer to the app's permission dialogs: false taps "Não permitir". */
	public boolean permitir = false;

	/** Permission dialogs shown and not answered yet, oldest first. */
	private final LinkedList<Intent> permissoes = new LinkedList<>();

	/**
	 * The permission dialog covers the screen that asked (onPause) until the user answers
	 * (onResume); a screen that finished meanwhile gets no answer.
	 */
	private void responderPermissoes(Intent pedido) {
		for (int i = pilha.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> tela = pilha.get(i);
			if (tela.get().isFinishing() || !(boolean) ReflectionHelpers.getField(tela.get(), "mHasCurrentPermissionsRequest")) {
				continue;
			}
			String[] nomes = pedido.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
			int[] respostas = new int[nomes.length];
			Arrays.fill(respostas, permitir ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
			if (permitir) {
				shadowOf(app).grantPermissions(nomes);
			}
			Intent resposta = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", nomes)
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", respostas);
			boolean topo = i == pilha.size() - 1;
			if (topo) {
				tela.pause();
			}
			shadowOf(tela.get()).receiveResult(pedido, Activity.RESULT_OK, resposta);
			if (topo) {
				tela.resume();
			}
			return;
		}
	}

	private void fechar(ActivityController<? extends Activity> controller, Intent intent) {
		try {
			controller.pause().stop();
		} catch (RuntimeException e) {
			// never started: it finished in onCreate
		}
		controller.destroy();
	}

	/** Lets time pass (the gateway's threads answer) until the condition holds or ms run out. */
	public boolean esperar(BooleanSupplier condicao, long ms) {
		long limite = System.currentTimeMillis() + ms;
		while (true) {
			passo();
			if (condicao.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > limite) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public boolean esperarTela(final Class<? extends Activity> classe, long ms) {
		return esperar(() -> atual() != null && atual().getClass() == classe, ms);
	}

	public boolean esperarTexto(final String texto, long ms) {
		return esperar(() -> textos().contains(texto), ms);
	}

	private List<View> raizes() {
		List<View> raizes = new ArrayList<>();
		List<Dialog> dialogos = ShadowDialog.getShownDialogs();
		for (int i = dialogos.size() - 1; i >= 0; i--) {
			Dialog d = dialogos.get(i);
			if (d.isShowing() && d.getWindow() != null && dono(d) == atual() && !raizes.contains(d.getWindow().getDecorView())) {
				raizes.add(d.getWindow().getDecorView());
			}
		}
		if (atual() != null) {
			raizes.add(atual().getWindow().getDecorView());
		}
		return raizes;
	}

	private static Activity dono(Dialog d) {
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/** The visible texts, dialogs first, one per line: [button], field: text (hint). */
	public String textos() {
		StringBuilder sb = new StringBuilder();
		List<View> raizes = raizes();
		for (int i = 0; i < raizes.size(); i++) {
			if (i < raizes.size() - 1 || atual() == null) {
				sb.append("  (diálogo)\n");
			}
			listar(raizes.get(i), sb);
		}
		return sb.toString();
	}

	private void listar(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new Rect()))) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String texto = t.getText().toString().trim();
			if (v instanceof EditText) {
				sb.append("  campo ").append(nome(v)).append(": ").append(texto)
						.append(t.getHint() != null ? " (" + t.getHint() + ")" : "").append('\n');
			} else if (v instanceof CompoundButton) {
				sb.append("  [").append(((CompoundButton) v).isChecked() ? "x" : " ").append("] ").append(texto).append('\n');
			} else if (v instanceof Button && !texto.isEmpty()) {
				sb.append("  [").append(texto).append("]\n");
			} else if (!texto.isEmpty()) {
				sb.append("  ").append(texto).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				listar(g.getChildAt(i), sb);
			}
		}
	}

	private String nome(View v) {
		return v.getId() == View.NO_ID ? "?" : v.getResources().getResourceEntryName(v.getId());
	}

	private View achar(View v, String texto) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(texto)) {
			return v;
		}
		if (v.getId() != View.NO_ID && v.getId() > 0x7f000000 && texto.equals(nome(v))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View achado = achar(g.getChildAt(i), texto);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}

	/** The visible view with this text (or this id name), dialogs first. */
	public View view(String texto) {
		for (View raiz : raizes()) {
			View v = achar(raiz, texto);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("Nada visível com \"" + texto + "\" na tela:\n" + textos());
	}

	/** Touches the visible view with this text or id name: its click, or its list row's. */
	public void tocar(String texto) {
		View v = view(texto);
		View alvo = v;
		while (alvo != null && !alvo.isClickable()) {
			ViewParent pai = alvo.getParent();
			if (pai instanceof AdapterView) {
				AdapterView<?> lista = (AdapterView<?>) pai;
				int pos = lista.getPositionForView(alvo);
				lista.performItemClick(alvo, pos, lista.getItemIdAtPosition(pos));
				passo();
				return;
			}
			alvo = pai instanceof View ? (View) pai : null;
		}
		(alvo != null ? alvo : v).performClick();
		passo();
	}

	/** Types into the field with this id name (or hint/text), replacing what it held. */
	public void digitar(String campo, String texto) {
		EditText e = (EditText) view(campo);
		e.requestFocus();
		e.setText("");
		e.append(texto);
		passo();
	}

	/** The Back key, as the device delivers it. */
	public void voltar() {
		Activity a = atual();
		List<Dialog> dialogos = ShadowDialog.getShownDialogs();
		for (int i = dialogos.size() - 1; i >= 0; i--) {
			if (dialogos.get(i).isShowing() && dono(dialogos.get(i)) == a) {
				dialogos.get(i).onBackPressed();
				passo();
				return;
			}
		}
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		passo();
	}

	/**
	 * The stand-in's demo user starts the app as a returning user does: login and password stored
	 * in prefs "user_celular" (as LoginActivity keeps them), not the first use, the launcher; then
	 * waits for HomeActivity and its ws13 reply (the plate carousel filled).
	 */
	public HomeActivity entrarComoDemo() {
		SharedPreferences.Editor e = app.getSharedPreferences("user_celular", Context.MODE_PRIVATE).edit();
		e.putString("login", "(79) 99999-0000").putString("pass", "123456").putBoolean("isNotFirstUse", true).commit();
		abrirLauncher();
		if (!esperar(() -> {
			ViewPager carrossel = atual() instanceof HomeActivity ? atual().findViewById(R.id.view_pager) : null;
			return carrossel != null && carrossel.getAdapter() != null && semPedidos();
		}, 20000)) {
			throw new AssertionError("Home não carregou:\n" + textos());
		}
		return (HomeActivity) atual();
	}

	/** No gateway call of the app is on its way and the main looper has nothing left to run. */
	public boolean semPedidos() {
		passo();
		return ocioso();
	}

	private boolean ocioso() {
		Dispatcher d = OkHttpSingletonClient.getRequestClient(atual()).dispatcher();
		return d.runningCallsCount() == 0 && d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/**
	 * Opens the drawer of the screen on top, scrolls its list to the row with this text, touches
	 * it and lets the drawer close.
	 */
	public void abrirNoMenu(String texto) {
		DrawerLayout gaveta = atual().findViewById(R.id.drawer_layout);
		gaveta.openDrawer(GravityCompat.START, false);
		passo();
		ListView lista = gaveta.findViewById(R.id.listViewMenuDrawer);
		for (int pos = 0; pos < lista.getCount(); pos++) {
			if (achar(lista.getAdapter().getView(pos, null, lista), texto) != null) {
				lista.setSelection(pos);
				passo();
				lista.performItemClick(lista.getChildAt(pos - lista.getFirstVisiblePosition()), pos, lista.getItemIdAtPosition(pos));
				quadros(gaveta, 1000);
				return;
			}
		}
		throw new AssertionError("Sem \"" + texto + "\" no menu:\n" + textos());
	}

	/**
	 * Lets ms of animation frames pass for a view that slides (drawer, pager): the host draws no
	 * frames itself, and these views move only when a frame asks them to (computeScroll).
	 */
	public void quadros(View v, long ms) {
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			v.computeScroll();
		}
		passo();
	}
}
