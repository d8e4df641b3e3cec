/*
 * Checks sign-up. Valid form data and accepted terms make the gateway issue an SMS code, and
 * typing that code logs the user in. The tests also cover the order of validation refusals, a
 * wrong code, recovery after the process is recreated, and the terms page. @Before clears the
 * logged user and walks from the introduction to NovoCadastroActivity, and HomeActivity is kept
 * from opening, so success is judged by an intent for it in fora.
 */
package com.br.renvavex.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.br.renvavex.android.Dispositivo;
import com.br.renvavex.android.R;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.TestAppSession;
import com.br.renvavex.android.view.component.DialogInserirSMS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Sign-up with an SMS code, then login; terms of use from the sign-up form. */
@RunWith(RobolectricTestRunner.class)
public class NovoCadastroTest {

	private final Dispositivo d = new Dispositivo();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void abrirCadastro() {
		AppSession.loggedUser = null; // a fresh start of the app, as on the device
		SharedPreferencesUtil.setBooleanOnSharedPreferences("isNotFirstUse", true, app);
		// Success is seen as an intent for HomeActivity, through abriuHome.
		d.naoAbrir(HomeActivity.class);
		d.abrirLauncher();
		assertTrue(d.esperarTela(IntroducaoActivity.class, 10000));
		d.tocar("Cadastrar");
		assertTrue(d.esperarTela(NovoCadastroActivity.class, 1000));
	}

	private void preencher(String nome, String cpf, String celular, String email, String senha) {
		d.digitar("editNome", nome);
		d.digitar("editCpf", cpf);
		d.digitar("editPhone", celular);
		d.digitar("editEmail", email);
		d.digitar("editSenha", senha);
	}

	/** Touches Cadastrar, expects the validation dialog with this message, and closes it. */
	private void recusa(String mensagem) {
		d.tocar("Cadastrar");
		assertTrue(d.textos(), d.textos().contains(mensagem));
		d.tocar("OK");
	}

	private boolean abriuHome() {
		return d.fora.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(HomeActivity.class.getName()));
	}

	@Test
	public void cadastroComCodigoSmsEntraNaHome() {
		// Values that pass every form check; compare the refused values in the validation test.
		preencher("Joao da Silva", "11144477735", "79988887777", "joao@exemplo.com.br", "654321");
		// Without the terms checkbox, Cadastrar is refused.
		d.tocar("idCheckbox");
		d.tocar("Cadastrar");
		// Waits until the gateway has issued a code for this phone and no request is pending, so
		// the SMS dialog is up.
		assertTrue(d.esperar(() -> TestAppSession.gateway.smsCode("79988887777") != null && d.semPedidos(), 10000));
		d.digitar("editTextSMS", TestAppSession.gateway.smsCode("79988887777"));
		d.tocar("dialogBotaoOkSMS");
		assertTrue(d.esperar(this::abriuHome, 10000));
		assertEquals("Joao da Silva", AppSession.loggedUser.getName());
		// The stored login is the formatted phone, and the stored password is the one typed.
		assertEquals("(79) 98888-7777", SharedPreferencesUtil.getStringFromSharedPreferences("login", app));
		assertEquals("654321", SharedPreferencesUtil.getStringFromSharedPreferences("pass", app));
	}

	/** The system ends the app while the SMS dialog is open and restores it: the code still signs up. */
	@Test
	public void dialogoSmsRestauradoAposFimDoProcessoConcluiOCadastro() {
		preencher("Joao da Silva", "11144477735", "79988887777", "joao@exemplo.com.br", "654321");
		d.tocar("idCheckbox");
		d.tocar("Cadastrar");
		assertTrue(d.esperar(() -> TestAppSession.gateway.smsCode("79988887777") != null && d.semPedidos(), 10000));
		// what a new process holds: the dialog's static fields as the class first loads them
		ReflectionHelpers.setStaticField(DialogInserirSMS.class, "notificationSMS", null);
		ReflectionHelpers.setStaticField(DialogInserirSMS.class, "tipo", null);
		ReflectionHelpers.setStaticField(DialogInserirSMS.class, "veioDeCadastro", false);
		// Recreating the activity rebuilds the dialog from saved state, which must then finish the
		// sign-up without the static fields.
		d.atual().recreate();
		d.esperar(d::semPedidos, 10000);
		d.digitar("editTextSMS", TestAppSession.gateway.smsCode("79988887777"));
		d.tocar("dialogBotaoOkSMS");
		assertTrue(d.esperar(this::abriuHome, 10000));
		assertEquals("Joao da Silva", AppSession.loggedUser.getName());
	}

	@Test
	public void cadaCampoInvalidoETermosNaoAceitosSaoRecusadosECodigoErradoTambem() {
		// With the form empty, the name is checked first.
		recusa("Informe o seu nome.");
		preencher("Joao da Silva", "1114447", "79988887777", "joao@exemplo.com.br", "654321");
		// Each correction below moves the refusal to the next check, proving the order: CPF,
		// phone, e-mail present, e-mail form, password length, terms.
		recusa("Informe um CPF ou CNPJ válido.");
		d.digitar("editCpf", "11144477735");
		// Ten digits, one short of a valid cell number.
		d.digitar("editPhone", "7998888777");
		recusa("Informe um número de celular válido.");
		d.digitar("editPhone", "79988887777");
		d.digitar("editEmail", "");
		recusa("Informe o e-mail.");
		d.digitar("editEmail", "joao@exemplo");
		recusa("E-mail inválido.");
		d.digitar("editEmail", "joao@exemplo.com.br");
		// Five characters, one under the minimum of six.
		d.digitar("editSenha", "65432");
		recusa("A senha deve ter pelo menos 6 caracteres.");
		d.digitar("editSenha", "654321");
		recusa("Aceite os termos de uso para continuar.");
		// No refusal reached the gateway, so no code exists for the phone.
		assertTrue(TestAppSession.gateway.smsCode("79988887777") == null);

		d.tocar("idCheckbox");
		d.tocar("Cadastrar");
		assertTrue(d.esperar(() -> TestAppSession.gateway.smsCode("79988887777") != null && d.semPedidos(), 10000));
		// Picks a code sure to differ from the issued one: 000000, or 111111 if 000000 was issued.
		d.digitar("editTextSMS", TestAppSession.gateway.smsCode("79988887777").equals("000000") ? "111111" : "000000");
		d.tocar("dialogBotaoOkSMS");
		assertTrue(d.esperarTexto("Código SMS inválido.", 10000));
		// A wrong code keeps the user on the form.
		assertFalse(abriuHome());
	}

	@Test
	public void termosDeUsoAbremPeloFormulario() {
		d.tocar("textViewTermos");
		assertTrue(d.esperarTela(TermosUsoActivity.class, 1000));
		WebView web = d.atual().findViewById(R.id.webView);
		assertEquals(app.getString(R.string.termo_de_uso), shadowOf(web).getLastLoadedUrl());
		// turned before its 5 s: the old screen's loading overlay goes with it
		Dialog carregando = ShadowDialog.getLatestDialog();
		assertTrue(carregando.isShowing());
		d.atual().recreate();
		d.passo();
		// Recreating the screen must dismiss the old screen's loading overlay.
		assertFalse(carregando.isShowing());
	}
}
