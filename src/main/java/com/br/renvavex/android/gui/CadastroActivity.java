/*
 * Runs a two-page sign-up flow in a ViewPager. Each page's fragment reports navigation codes
 * through the ObServiceCadastroPasso1/2 callbacks, and the activity answers by moving pages,
 * enabling or hiding the advance button, or starting registration. Registration reads the user
 * built in AppSession.cadastroUsuario, validates it and sends it through
 * AppSession.webServiceController; on success it logs in at once with the same phone and password.
 * The login response opens HomeActivity and stores phone and password in private preferences.
 * currentItem decides what the button does, and obServiceCadastro is re-pointed to the visible
 * fragment's observer on every page scroll or selection; failures end in a DialogAlerta kept in
 * AppSession.dialogAtual.
 */
package com.br.renvavex.android.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.User;
import com.br.renvavex.android.controller.adapter.CadastroViewPageAdapter;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.DateUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.fragment.CadastroPasso1Fragment;
import com.br.renvavex.android.view.fragment.CadastroPasso2Fragment;
import com.br.renvavex.android.view.observice.ObServiceCadastro;
import com.br.renvavex.android.view.observice.ObServiceCadastroPasso1;
import com.br.renvavex.android.view.observice.ObServiceCadastroPasso2;
import com.br.renvavex.android.view.observice.RequestCallBack;

public class CadastroActivity extends AppCompatActivity implements
		View.OnClickListener, RequestCallBack,
		ObServiceCadastroPasso1, ObServiceCadastroPasso2,
		ObServiceCadastro, ViewPager.OnPageChangeListener,DialogInterface.OnClickListener{

	/**
	 * Page index that onClick and back navigation rely on; only ativePage(0) and ativePage(1)
	 * write it, so codes 2 and 3 change the button without moving this value.
	 */
	private int currentItem = 0;
	private static Button btAvancaIntroducao;
	private ProgressBar progressBar;
	private ImageView loadPadrao;
	private FrameLayout areaLoadPadrao;
	/**
	 * Set true when a page reports it may advance (code 1) and false on code -1.
	 */
	private boolean flagAvanca = false;
	/**
	 * True from ativeLoad until desativarLoad, while a registration or login request is in flight.
	 */
	private boolean isBloqueioCampos = false;

	private CadastroViewPageAdapter viewPageAdapter;
	private static ViewPager mViewPager;

	/**
	 * Observer of the fragment on the current page, filled by initObservice; it stays null until
	 * the first page scroll or selection, which is why onClick checks it.
	 */
	private ObServiceCadastro obServiceCadastro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro);
		viewPageAdapter = new CadastroViewPageAdapter(getSupportFragmentManager());
		// Both pages' notifications come back to this activity through the adapter; the default
		// observer is left empty.
		viewPageAdapter.obServicePadrao = null;
		viewPageAdapter.obsCadastroPasso1 = this;
		viewPageAdapter.obsCadastroPasso2 = this;
        mViewPager = (ViewPager) findViewById(R.id.pager);
        btAvancaIntroducao = (Button) findViewById(R.id.btAvancaIntroducao);
        areaLoadPadrao = (FrameLayout) findViewById(R.id.areaLoadPadrao);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_cadastro);
        mViewPager.setAdapter(viewPageAdapter);
        // Page events reach onPageScrolled and onPageSelected, which rebind obServiceCadastro to
        // the fragment on screen.
        mViewPager.setOnPageChangeListener(this);
		btAvancaIntroducao.setOnClickListener(this);
		ativePage(0);
	}

	/**
	 * Applies a page code: 0 and 1 are page indices stored in currentItem, 2 enables the advance
	 * button and 3 disables it; the action bar is first refreshed from the pager's real position.
	 */
	private void ativePage(int index) {
		checkHomeActionBar();
		switch (index) {
			case 0:
				currentItem = index;
				break;
			case 1:
				currentItem = index;
				break;
			case 2:
				btAvancaIntroducao.setEnabled(true);
				break;
			case 3:
				btAvancaIntroducao.setEnabled(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// With a connection, page 1 registers the user unless one is already logged in, and page 0
		// asks its fragment (code 11) to validate and advance; without one, the shared
		// error-dialog path is reused.
		if (v.getId() == R.id.btAvancaIntroducao) {
			if (NetworkUtility.hasInternetConnection(this)) {
				if (currentItem == 1) {
					if (AppSession.loggedUser == null) {
						cadastraUsuario();
					} else {
						// Result 1001 tells the caller a logged user already exists, and both
						// fragments' flags are reset before closing.
						setResult(1001);
						clearFlags();
						finish();
					}
				} else if (currentItem == 0) {
					if (obServiceCadastro != null) {
						obServiceCadastro.notificacaoCadastro("", 11);
					}
				}

			} else {
				erroVolleyCallback("volleyErro",
						getString(R.string.networking_error));
			}
		}
	}

	/**
	 * The casts assume adapter item 0 is CadastroPasso1Fragment and item 1 is
	 * CadastroPasso2Fragment.
	 */
	private void clearFlags(){
		((CadastroPasso1Fragment)viewPageAdapter.getItem(0)).clearFlag();
		((CadastroPasso2Fragment)viewPageAdapter.getItem(1)).clearFlag();
	}

	/**
	 * Builds the registration payload, validates it, and sends it only when the step-2 checkbox
	 * flag is set and the network is up; the reply arrives in retornoVolleyCallback or
	 * erroVolleyCallback.
	 */
	private void cadastraUsuario() {

		if (AppSession.loggedUser == null) {

			User cadastroUsuario = AppSession.cadastroUsuario;

			String nome = cadastroUsuario.getName();
			String email = cadastroUsuario.getEmail();
			String dataNascimento = cadastroUsuario.getBirthday();
			String senha = cadastroUsuario.getPassword();
			String telefone = cadastroUsuario.getCelPhoneNumber();
			String sexo = cadastroUsuario.getSex();
			String estado = cadastroUsuario.getUf();

			// Spaces become %20 before both validation and sending, e.g. "Ana Lima" becomes
			// "Ana%20Lima".
			String name = nome.replaceAll(" ", "%20");
			String cgccpf = "12345678909";
			String premium = "PT";
			String group_id = "3";

			// Field order is positional for cadastrarUsuario: name, email, cgccpf, birthday,
			// phone, password, sex, state, premium, group id.
			String[] dados = new String[] { name, email, cgccpf,dataNascimento, telefone, senha, sexo, estado, premium, group_id };

			// The returned code indexes R.array.erro_cadastro_passso2, so that array needs an
			// entry for every code validarCadastroPasso2 can return.
			int posicaoErro = validarCadastroPasso2(this, name, dataNascimento,
					senha, estado, sexo);

			if (posicaoErro != -1) {
				AppSession.dialogAtual = DialogAlerta
						.newInstance(
								getResources().getString(R.string.titulo_dialog),
								getResources().getStringArray(
										R.array.erro_cadastro_passso2)[posicaoErro],
								null);
				AppSession.dialogAtual.show(getSupportFragmentManager(),
						"missiles");
			} else {

				if (CadastroPasso2Fragment.isCheckBoxChecked) {
					if (NetworkUtility.hasInternetConnection(this)) {
						ativeLoad();
						AppSession.webServiceController.cadastrarUsuario(dados,
								this, this);
					} else {
						CompraUtil.emitirErroConexão(this);
					}
				} else {
					// Index 7 of the same array holds the message for the unchecked checkbox.
					AppSession.dialogAtual = DialogAlerta
							.newInstance(
									getResources()
											.getString(R.string.titulo_dialog),
									getResources()
											.getStringArray(
													R.array.erro_cadastro_passso2)[7],
									null);
					AppSession.dialogAtual.show(getSupportFragmentManager(),
							"missiles");
				}

			}
		}

	}

	/**
	 * Returns the first failing check in fixed order as a message index: empty name 0, invalid
	 * birthday 2, state equal to the first entry of array_estados 4, sex equal to the first entry
	 * of array_sexo 5, password empty or under 6 characters 3, otherwise -1. A user valid except
	 * for the password "abc12" therefore gets 3. All string arguments are dereferenced, so none
	 * may be null.
	 */
	public int validarCadastroPasso2(Activity activity, String nome,
			String dataNascimento, String senha, String estado, String sexo) {

		String estadoPadrao = activity.getResources().getStringArray(
				R.array.array_estados)[0];

		String sexoPadrao = activity.getResources().getStringArray(
				R.array.array_sexo)[0];

		boolean isDataNascimentoValida = DateUtil
				.checkDataNascimentoValida(dataNascimento);

		if (nome.equalsIgnoreCase("")) {
			return 0;
		} else if (!isDataNascimentoValida) {
			return 2;
		} else if (estado.equalsIgnoreCase(estadoPadrao)) {
			return 4;
		} else if (sexo.equalsIgnoreCase(sexoPadrao)) {
			return 5;
		} else if (senha.equalsIgnoreCase("") || senha.length() < 6) {
			return 3;
		} else {
			return -1;
		}
	}

	/**
	 * Hides the advance button while a request runs; desativarLoad brings it back.
	 */
	private void ativeLoad() {
		isBloqueioCampos = true;
		btAvancaIntroducao.setVisibility(Button.GONE);
	}


	/**
	 * Also hides areaLoadPadrao, which ativeLoad never shows.
	 */
	private void desativarLoad() {

		isBloqueioCampos = false;
		areaLoadPadrao.setVisibility(FrameLayout.GONE);
		btAvancaIntroducao.setVisibility(Button.VISIBLE);

	}

	/**
	 * The Up arrow shows only on the first page; later pages keep just the home icon, and
	 * getSupportActionBar must be non-null.
	 */
	private void checkHomeActionBar() {

		if (mViewPager.getCurrentItem() > 0) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	/**
	 * Volta o navegador para a pagina anterior
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back on page 0 closes the screen; otherwise the pager steps back one page, advancing is
		// marked allowed again (code 1), and the observer is rebound.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			if (mViewPager.getCurrentItem() == 0) {

				finish();

			} else {

				mViewPager.setCurrentItem(currentItem - 1);
				// From page 1, ativePage sets currentItem to 0 here.
				ativePage(currentItem - 1);
				checkNavegacao(1);
				initObservice(currentItem - 1);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void retornoVolleyCallback(String tag, String message) {

		// Chains two requests: a finished registration triggers a login, and the login reply is
		// parsed and the user is taken to the home screen.
		if (tag.equalsIgnoreCase(MethodTagEnum.CADASTRAR_USUARIO
				.getDescription())) {

			String senha = AppSession.cadastroUsuario.getPassword();

			// Login sends the phone number first, then the password.
			String[] dadosLogin = new String[] {AppSession.cadastroUsuario.getCelPhoneNumber(), senha };

			if (NetworkUtility.hasInternetConnection(this)) {
				AppSession.webServiceController.login(dadosLogin, this, this);
			} else {
				CompraUtil.emitirErroConexão(this);
			}
		} else if (tag.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {
			// AppSession.loggedUser is dereferenced right after this parse, so it must be non-null
			// by then.
			JSONParser.login(message, this);
			AppSession.userRecentlylogged = true;

			// Phone and password are copied from the registration data onto the logged user before
			// salvarCelular writes them.
			AppSession.loggedUser.setPassword(AppSession.cadastroUsuario.password);
			AppSession.loggedUser.setCelPhoneNumber(AppSession.cadastroUsuario.celPhoneNumber);
			salvarCelular();
			desativarLoad();

			Intent i = new Intent(this, HomeActivity.class);
			startActivity(i);
		}

	}

	/**
	 * Writes phone and password to the private "user_celular" preferences under "celular" and
	 * "pass" with a synchronous commit; nothing is written when no user is logged in.
	 */
	private void salvarCelular(){
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		sharedPreferences = this.getSharedPreferences("user_celular",Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		if(AppSession.loggedUser != null) {
			editor.putString("celular",AppSession.loggedUser.getCelPhoneNumber());
			editor.putString("pass",AppSession.loggedUser.getPassword());
			editor.commit();
		}
	}

	@Override
	public void erroVolleyCallback(String tag, String message) {
		// Replaces any current dialog, dismissing it if visible, then restores the button and
		// shows the message under a fixed "Atenção" title.
		if(AppSession.dialogAtual != null){
			if(AppSession.dialogAtual.isVisible())
				AppSession.dialogAtual.dismiss();
			AppSession.dialogAtual = null;
		}
		desativarLoad();
		AppSession.dialogAtual = DialogAlerta.newInstance("Atenção", message, null);
		AppSession.dialogAtual.show(this.getSupportFragmentManager(), "missiles");
	}

	@Override
	public void notificacaoCadastro(String texto, int codigoNavegacao) {

	}

	/**
	 * Step-1 codes: 5 ends the loader, 4 starts it, 3 registers, and any other code goes to
	 * checkNavegacao.
	 */
	@Override
	public void notificacaoCadastroPasso1(String texto, int codigoNavegacao) {
		if(codigoNavegacao == 5){
			desativarLoad();
		} else if(codigoNavegacao == 4){
			ativeLoad();
		} else if(codigoNavegacao == 3){
			cadastraUsuario();
		} else {
			checkNavegacao(codigoNavegacao);
		}
	}

	/**
	 * Code 1 allows advancing and enables the button; -1 forbids it and disables the button on
	 * page 0; 2 clears the loader and moves one page on, e.g. from page 0 the pager goes to 1 and
	 * currentItem becomes 1. Other codes do nothing.
	 */
	private void checkNavegacao(int codigoNavegacao){
		if(codigoNavegacao == 1){
			ativeFlagControleAvanca();
		}else if(codigoNavegacao == -1){
			flagAvanca = false;
			if(mViewPager.getCurrentItem() == 0){
				ativePage(3);
			}
		}else if(codigoNavegacao == 2){
			desativarLoad();
			mViewPager.setCurrentItem(currentItem + 1);
			ativePage(currentItem + 1);
		}
	}

	/**
	 * Sets flagAvanca and enables the button on page 0 or on any page whose index differs from the
	 * adapter's item count.
	 */
	private void ativeFlagControleAvanca(){
		if (mViewPager.getCurrentItem() == 0) {
			flagAvanca = true;
			ativePage(2);
		} else if (mViewPager.getCurrentItem() != viewPageAdapter.getCount()) {
			flagAvanca = true;
			ativePage(2);
		}
	}

	@Override
	public void notificacaoCadastroPasso2(String texto, int codigoNavegacao) {

		// Step 2 handles only code 3 itself; loader codes 4 and 5 are not special here and fall
		// through to checkNavegacao.
		if(codigoNavegacao == 3){
			cadastraUsuario();
		}else{
			checkNavegacao(codigoNavegacao);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {

			// Runs on every scroll frame, so the observer is rebound many times during a swipe,
			// using the leftmost visible page.
			initObservice(position);

	}

	/**
	 * Points the fragment class's static observer at this activity, takes that class's static
	 * obServiceCadastro as the current observer, and calls isFlags on the fragment; positions
	 * other than 0 and 1 change nothing.
	 */
	private void initObservice(int position){
		CadastroPasso1Fragment cadastroPasso1Fragment =null;
		CadastroPasso2Fragment cadastroPasso2Fragment =null;
		switch (position) {
			case 0:
				cadastroPasso1Fragment = (CadastroPasso1Fragment)viewPageAdapter.getItem(position);
				CadastroPasso1Fragment.obsCadastroPasso1 = this;
				cadastroPasso1Fragment = (CadastroPasso1Fragment)viewPageAdapter.getItem(position);
				obServiceCadastro = CadastroPasso1Fragment.obServiceCadastro;
				((CadastroPasso1Fragment)viewPageAdapter.getItem(position)).isFlags();
				break;
			case 1:
				cadastroPasso2Fragment = (CadastroPasso2Fragment)viewPageAdapter.getItem(position);
				CadastroPasso2Fragment.obsCadastroPasso2 = this;
				cadastroPasso2Fragment = (CadastroPasso2Fragment)viewPageAdapter.getItem(position);
				obServiceCadastro = CadastroPasso2Fragment.obServiceCadastro;
				((CadastroPasso2Fragment)viewPageAdapter.getItem(position)).isFlags();
				break;
		}

	}

	@Override
	public void onPageSelected(int position) {

		initObservice(position);

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Sends code 5 to the current page's observer, so obServiceCadastro must already be bound
		// by a page event.
		obServiceCadastro.notificacaoCadastro("", 5);
		desativarLoad();
	}
}
