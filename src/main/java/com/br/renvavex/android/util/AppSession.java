/*
 * Serves as the Application subclass and as the app's shared session store. onCreate fills static
 * fields with the web-service controller, the database manager, the application context, empty
 * lists, fixed-opacity animations and placeholder objects, and the static helpers below read and
 * change those fields from anywhere in the app. Because the helpers and logout dereference objects
 * that only onCreate creates, they must not run before the Application exists. logout returns
 * per-user state to its empty or default form, and checkAlarmPreferences syncs the two reminder
 * flags with SharedPreferences at startup.
 */
package com.br.renvavex.android.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.br.renvavex.android.basics.BannerApp;
import com.br.renvavex.android.basics.Card;
import com.br.renvavex.android.basics.ControleUtilizacaoApp;
import com.br.renvavex.android.basics.Gerenciador;
import com.br.renvavex.android.basics.Irregularity;
import com.br.renvavex.android.basics.MasterPassCard;
import com.br.renvavex.android.basics.ModalidadePagamento;
import com.br.renvavex.android.basics.Notificacoes.CentralNotificacoes;
import com.br.renvavex.android.basics.SubSetor;
import com.br.renvavex.android.basics.Tax;
import com.br.renvavex.android.basics.Ticket;
import com.br.renvavex.android.basics.User;
import com.br.renvavex.android.basics.Vehicle;
import com.br.renvavex.android.basics.dao.AtivacaoEntreHorarios;
import com.br.renvavex.android.controller.WebServiceController;
import com.br.renvavex.android.view.component.DialogFormasPagamento;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("ALL")
public class AppSession extends Application {

	public static final String PREFS_LOGGED_USER = "user_celular";
	public static final long DELAY = 1000L;

	public static HashMap<String, String> sessionGatewayMethods = new HashMap<>();

	public static final String MSG_ERRO_GATEWAY_SESSION = "{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}";
	public static Context context = null;
	public static User loggedUser = null;
	//novo cadastro
	public static User cadastroUsuario = null;
	public static double valorCAD;

	//WebService interno
	public static WebServiceController webServiceController;
	public static CentralNotificacoes centralNotificacoes = null;

	//Gerenciador interno para acesso ao db
	public static Gerenciador gerenciadorDB;
	public static ControleUtilizacaoApp controleUtilizacaoApp = null;

	public static String horaAutenticacao = "";

	public static String msgControleServico = "";

	public static Card cadastroCartao = null;
	public static MasterPassCard masterPassCard = null;

	public static BannerApp bannerApp = null;
	public static List<Card> listaBandeirasCartoes = null;
	public static List<Tax> taxList = null;
	public static List<Ticket> ticketList = null;
	public static List<Vehicle> vehicleList = null;
	public static List<Irregularity> irregularityList = null;
	public static SubSetor subSetorEscolhido = null;
	public static final String SETOR_OU_SUBSETOR_NAO_CAPTURADO = "1";

	public static BroadcastReceiver alarmReceiver;

	public static DialogFragment dialogAtual = null;
	public static DialogFormasPagamento dialogFormasPagamento = null;

	public static String codSetorEscolhido = SETOR_OU_SUBSETOR_NAO_CAPTURADO;

	public static Vehicle veiculoProcessoAtivacao = null;
	public static Tax ultimaTaxaSelecionada = null;
	public static Boolean reloga = false;
	public static Bitmap photoUser = null;
	public static AtivacaoEntreHorarios ativacaoEntreHorarios;
	public static boolean sessionStarted = false;
	public static boolean avisarCom20Min = true;
	public static boolean avisarCom5Min = true;
	public static boolean flagVeioDeTarifas = false;
	public static boolean flagAtivarDiretoHome = false;
	public static String mensagemAtivarTicket = "";

	public static String qtdCadSelecionado = "1";
	public static String qtdCadAtualVeiculoSelecionado = "0";
	public static String regraCETAreaSelecionada = "0";
	public static String justificativaAtivacao = "";
	public static LatLng userCurrentLocation;
	public static boolean userRecentlylogged = false;

	public static List<ModalidadePagamento> modalidadesDePagamento = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Foreground.init(this);

		webServiceController = new WebServiceController();

		// Taken from getApplicationContext, so these long-lived statics hold the application
		// context rather than an activity.
		gerenciadorDB = Gerenciador.getInstance(getApplicationContext());
		context = getApplicationContext();

		// The lists start empty rather than null; logout clears taxList with no null check and so
		// depends on this.
		taxList = new ArrayList<>();
		ticketList = new ArrayList<>();
		vehicleList = new ArrayList<>();
		veiculoProcessoAtivacao = new Vehicle();

		// Each animation has the same start and end alpha and fillAfter set to true, so it only
		// holds a view at 50%, 70% or full opacity after it runs.
		alphaDow = new AlphaAnimation(0.5f, 0.5f);
		alphaDow75 = new AlphaAnimation(0.7f, 0.7f);
		alphaUp = new AlphaAnimation(1.0f, 1.0f);
		alphaDow75.setFillAfter(true);
		alphaDow.setFillAfter(true);
		alphaUp.setFillAfter(true);

		subSetorEscolhido = new SubSetor();

		masterPassCard = new MasterPassCard();

		bannerApp = new BannerApp("", "", "");
		controleUtilizacaoApp = new ControleUtilizacaoApp();
		bannerApp.setDecisaoExibeBannerNaSessaoAtual(true);

		userCurrentLocation = new LatLng(0, 0);

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

	//recupera onde está os alarmes se não tiver, cria com true no primeiro acesso
		checkAlarmPreferences();


	}

	/**
	 * Clears user-specific state. The user, photo, card data, activation state, notifications and
	 * payment modes become null or empty. The banner decision and the location go back to their
	 * startup values. The lists are cleared in place, so any references held elsewhere see them
	 * empty. veiculoProcessoAtivacao ends up null, whereas after onCreate it is a new Vehicle.
	 */
	public static void logout() {
		loggedUser = null;

		taxList.clear();
		irregularityList = null;
		if (AppSession.vehicleList != null) {
			vehicleList.clear();
		}
		if (ticketList != null) {
			ticketList.clear();
		}
		photoUser = null;

		cadastroCartao = null;
		veiculoProcessoAtivacao = null;

		mensagemAtivarTicket = "";

		ativacaoEntreHorarios = null;

		// Clears only the token and keeps the MasterPassCard object that onCreate created; that
		// object must not be null at this point.
		masterPassCard.setToken(null);

		centralNotificacoes = null;

		modalidadesDePagamento = null;


		controleUtilizacaoApp.reset();
		bannerApp.setDecisaoExibeBannerNaSessaoAtual(true);

		userCurrentLocation = new LatLng(0, 0);

		// Writes true under CHAVE_EXIBE_BANNER_DIVULGACAO, which matches the in-memory banner
		// reset just above.
		SharedPreferencesUtil.setBooleanOnSharedPreferences(AppConstantsComuns.CHAVE_EXIBE_BANNER_DIVULGACAO, true, AppSession.context);


	}

	/*
     * Load user photo from storage
     */
	public static void loadImageFromStorage() {
		try {
			// Needs context and loggedUser to be set; the file is named perfil followed by the
			// user's global id and .png, inside the private EAJU_fotos directory.
			File f = new File(context.getDir("EAJU_fotos", Context.MODE_PRIVATE), "perfil" + AppSession.loggedUser.getGlobalId() + ".png");
			FileInputStream in = new FileInputStream(f);
			photoUser = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans ticketList in order and returns the first ticket whose plate equals aPlate exactly,
	 * with case mattering, or null when nothing matches or the list is empty.
	 */
	public static Ticket getTicketFromVehicle(String aPlate) {
		Ticket retorno = null;
		Iterator<Ticket> it = ticketList.iterator();
		while (it.hasNext()) {
			Ticket atual = it.next();
			if (atual.getVehiclePlate().equals(aPlate)) {
				retorno = atual;
				break;
			}
		}
		return retorno;
	}

	public static boolean hasVehicleAlreadyBeenAdded(String aPlate) {
		boolean retorno = false;
		if (AppSession.vehicleList != null
				&& AppSession.vehicleList.size() > 0) {
			for (Vehicle veiculo : AppSession.vehicleList) {
				if (veiculo.getVehiclePlate().equals(aPlate)) {
					retorno = true;
					break;
				}
			}
		}
		return retorno;
	}

	public static Tax getTaxFromMenuCode(String aMenu) {
		Tax retorno = null;
		Iterator<Tax> it = taxList.iterator();
		while (it.hasNext()) {
			Tax atual = it.next();
			if (atual.getCodMenu().equals(aMenu)) {
				retorno = atual;
				break;
			}
		}
		return retorno;
	}

	public static Vehicle getVehicle(String aPlate) {
		Vehicle retorno = null;
		Iterator<Vehicle> it = vehicleList.iterator();
		while (it.hasNext()) {
			Vehicle atual = it.next();
			if (atual.getVehiclePlate().equals(aPlate)) {
				retorno = atual;
				break;
			}
		}
		return retorno;
	}

	public static boolean removeVehicle(String aPlate) {
		boolean retorno = false;
		Iterator<Vehicle> it = vehicleList.iterator();
		while (it.hasNext()) {
			Vehicle atual = it.next();
			if (atual.getVehiclePlate().equals(aPlate)) {
				// This removes through the list, not the iterator, and the break right after it
				// stops the iterator from advancing over the changed list; for an ArrayList,
				// advancing would throw ConcurrentModificationException.
				vehicleList.remove(atual);
				retorno = true;
				break;
			}
		}
		return retorno;
	}

	public static AlphaAnimation alphaUp, alphaDow75, alphaDow;

	/**
	 * Returns POSICAO_FRAGMENT_ATIVAR (0) when the login is empty,
	 * POSICAO_FRAGMENT_COMPRAR_CREDITO (1) when only the password is empty, and -1 when both are
	 * filled. The login is checked first, so two empty fields give 0.
	 */
	public static int validarLogin(String login, String password) {
		if (login.equalsIgnoreCase("")) {
			return AppConstants.POSICAO_FRAGMENT_ATIVAR;
		} else if (password.equalsIgnoreCase("")) {
			return AppConstants.POSICAO_FRAGMENT_COMPRAR_CREDITO;
		} else {
			return -1;
		}
	}

	/**
	 * Called from onCreate. When both alarm keys are missing or empty, it stores "true" for each
	 * with a synchronous commit and leaves both flags at their default true. Otherwise, each key
	 * that holds exactly "false" turns its flag off. Example: alarme20Min set to "false" with
	 * alarme5Min empty takes the else branch, so avisarCom20Min becomes false and avisarCom5Min
	 * stays true.
	 */
	public void checkAlarmPreferences() {

		SharedPreferences mPrefs = getSharedPreferences(PREFS_LOGGED_USER, MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPrefs.edit();
		if (mPrefs.getString("alarme20Min", "").equals("")
				&& mPrefs.getString("alarme5Min", "").equals("")) {
			mEditor.putString("alarme20Min", "true");
			mEditor.putString("alarme5Min", "true");
			mEditor.commit();
		} else {
			if (mPrefs.getString("alarme20Min", "").equals("false")) {
				avisarCom20Min = false;
			}
			if (mPrefs.getString("alarme5Min", "").equals("false")) {
				avisarCom5Min = false;
			}
		}
	}

}
