/*
 * Stand-in for the parking app's remote web-service gateway (AppConstants.URL_WS_GATEWAY).
 * The real gateway cannot be had, so this small server was written from the client's own calls
 * (request/AppMethod.java, controller/okHttp/OkHttpController.java, controller/volley/JSONParser.java
 * and the screens' reply handlers). It listens on 127.0.0.1 only and serves:
 *   - the certificate the app downloads (android_CertificadoAppEParkValido.crt);
 *   - startSession.aspx: a session id plus one method key per gateway call (ws1..ws32 but ws9, ws28);
 *   - getRequest.aspx: every wsN call, with the container decoded (Base64 URL-safe of a URL-encoded
 *     query string) and the answer computed from the state it keeps in memory;
 *   - the pages the app opens: debit, MasterPass and boleto checkout, the statement (linkExtrato),
 *     promotion and banner pages, e-mail confirmation, and the KML files listed by ws25.
 * State: users (login by phone digits and password), SMS codes (printed on the console), plates,
 * cards, the R$ balance, tickets with expiry, purchases, history by month, irregularity notices and
 * the notification centre. It starts from the small plain data set in stubs/gateway/data (system
 * property gateway.data overrides the folder). JDK only: run with
 *   java stubs/gateway/GatewayStub.java 8080
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

public class GatewayStub {

	static final String FALHA_GATEWAY = "{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}";
	static final String CERTIFICADO = "android_CertificadoAppEParkValido.crt";
	static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
	static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");
	static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
			"Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

	// ---- State ----

	static final class Tarifa {
		String cod, desc, tipo;
		int minutos;
		long valor;
	}

	static final class Usuario {
		String globalId, nome, celular, email, cpf, senha, tokenPush = "", imei = "";
		int celStatus, emailStatus, cpfStatus;
		long saldo;
		LocalDateTime criado;
		final Map<String, Placa> placas = new LinkedHashMap<>();
		final Map<String, Placa> avulsas = new HashMap<>(); // plates of one-off tickets, not saved
		final List<Cartao> cartoes = new ArrayList<>();
		final Set<String> tokensMasterPass = new LinkedHashSet<>();
		final List<Tiquete> tiquetes = new ArrayList<>();
		final List<Compra> compras = new ArrayList<>();
		final List<Aviso> avisos = new ArrayList<>();
	}

	static final class Placa {
		String placa, tipo, nome;
		LocalDateTime inicio, fim; // current continuous parking window
		Tiquete ultimo;
	}

	static final class Cartao {
		String cod, bandeira, mascara, titular;
		YearMonth validade;
	}

	static final class Tiquete {
		String cod, placa, tipo, codMenu, serie, numSerie, codAut, subSetor;
		int minutos;
		long valor;
		LocalDateTime registro, validade;
	}

	static final class Compra {
		String cod, lancamento, codAut, descricao, tipoCompra, status;
		long valor;
		LocalDateTime data;
	}

	static final class Aviso {
		String id, numero, placa, tipo, codCartaoReg;
		long valor;
		LocalDateTime dataIn, vencimento;
	}

	static final class Sessao {
		String id, imei, globalId;
		final Map<String, String> metodos = new HashMap<>(); // key handed out -> wsN
	}

	/** A refused request: answered with RespostaSolicitacao.erro = true and this message. */
	static final class Falha extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Falha(String msg) {
			super(msg);
		}
	}

	record Resposta(int status, String tipo, byte[] corpo, String location) {
	}

	private final Path dados;
	private final Properties controle = new Properties();
	private final List<Tarifa> tarifas = new ArrayList<>();
	private final List<String[]> bandeiras, subSetores, sensores, formasPagamento, notificacoes;
	private final Map<String, Usuario> usuarios = new LinkedHashMap<>();
	private final Map<String, String> codigosSms = new HashMap<>();
	private final Map<String, String> tokensEmail = new HashMap<>();
	private final Map<String, Sessao> sessoes = new HashMap<>();
	private final Map<String, Integer> chamadas = new HashMap<>(); // wsN -> calls received
	private final SecureRandom aleatorio = new SecureRandom();
	private final LocalDateTime inicio = LocalDateTime.now().withNano(0);
	private int proximoUsuario = 1001, proximoMovimento = 5000, proximaSerie = 0, proximoCartao = 0;
	private HttpServer servidor;
	private ExecutorService executor;

	GatewayStub(Path dados) throws IOException {
		this.dados = dados;
		try (Reader r = Files.newBufferedReader(dados.resolve("controle.properties"), StandardCharsets.UTF_8)) {
			controle.load(r);
		}
		for (String[] l : csv("tarifas.csv")) {
			Tarifa t = new Tarifa();
			t.tipo = l[0];
			t.cod = l[1];
			t.desc = l[2];
			t.minutos = Integer.parseInt(l[3]);
			t.valor = centavos(l[4]);
			for (Tarifa o : tarifas)
				if (o.cod.equals(t.cod)) throw new IllegalStateException("CodMenu repetido em tarifas.csv: " + t.cod);
			tarifas.add(t);
		}
		bandeiras = csv("bandeiras.csv");
		subSetores = csv("subsetores.csv");
		sensores = csv("sensores.csv");
		formasPagamento = csv("formas-pagamento.csv");
		notificacoes = csv("notificacoes.csv");
		carregarUsuarioDemo();
	}

	private List<String[]> csv(String nome) throws IOException {
		List<String[]> linhas = new ArrayList<>();
		boolean cabecalho = true;
		for (String l : Files.readAllLines(dados.resolve(nome), StandardCharsets.UTF_8)) {
			if (l.isBlank() || l.startsWith("#"))
				continue;
			if (cabecalho) {
				cabecalho = false;
				continue;
			}
			linhas.add(l.split(";", -1));
		}
		return linhas;
	}

	private void carregarUsuarioDemo() throws IOException {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(dados.resolve("usuario-demo.properties"), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		Usuario u = new Usuario();
		u.globalId = p.getProperty("globalId");
		u.nome = p.getProperty("nome");
		u.celular = digitos(p.getProperty("celular"));
		u.senha = p.getProperty("senha");
		u.email = p.getProperty("email");
		u.cpf = digitos(p.getProperty("cpf"));
		u.celStatus = 1;
		u.emailStatus = 1;
		u.cpfStatus = 1;
		u.criado = inicio;
		usuarios.put(u.globalId, u);
		proximoUsuario = Math.max(proximoUsuario, Integer.parseInt(u.globalId) + 1);
		u.saldo = centavos(p.getProperty("saldo", "0"));
		if (u.saldo > 0)
			registrarCompra(u, u.saldo, "Crédito inicial", "Crédito inicial", "Aprovada", inicio);
		Placa pl = new Placa();
		pl.placa = p.getProperty("placa");
		pl.tipo = p.getProperty("placa.tipo");
		pl.nome = p.getProperty("placa.nome", "");
		u.placas.put(pl.placa, pl);
		if (p.getProperty("historico.tarifa") != null) {
			Tarifa t = null;
			for (Tarifa x : tarifas)
				if (x.cod.equals(p.getProperty("historico.tarifa")))
					t = x;
			LocalDateTime registro = inicio.minusDays(Long.parseLong(p.getProperty("historico.diasAtras", "1")));
			registrarCompra(u, t.valor, "Compra de crédito - cartão", "Cartão de crédito", "Aprovada", registro.minusMinutes(5));
			Tiquete k = novoTiquete(pl, t, "", registro);
			k.validade = k.registro.plusMinutes(t.minutos);
			u.tiquetes.add(k);
			pl.inicio = k.registro;
			pl.fim = k.validade;
			pl.ultimo = k;
		}
		if (p.getProperty("aviso.id") != null) {
			Aviso a = new Aviso();
			a.id = p.getProperty("aviso.id");
			a.numero = p.getProperty("aviso.numero");
			a.placa = pl.placa;
			a.tipo = pl.tipo;
			a.valor = centavos(p.getProperty("aviso.valor"));
			a.codCartaoReg = p.getProperty("aviso.codCartaoReg");
			a.dataIn = inicio.minusHours(Long.parseLong(p.getProperty("aviso.horasAtras", "1")));
			a.vencimento = a.dataIn.plusDays(Long.parseLong(p.getProperty("aviso.prazoDias", "5")));
			u.avisos.add(a);
		}
	}

	// ---- Public API ----

	/** Starts the stand-in on 127.0.0.1 at the given port (0 = any free port). */
	public static GatewayStub start(int port) {
		try {
			GatewayStub g = new GatewayStub(Paths.get(System.getProperty("gateway.data", "stubs/gateway/data")));
			g.servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			g.executor = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "gateway-stub");
				t.setDaemon(true);
				return t;
			});
			g.servidor.setExecutor(g.executor);
			g.servidor.createContext("/", g::atender);
			g.servidor.start();
			return g;
		} catch (IOException e) {
			throw new IllegalStateException("Não foi possível iniciar o gateway: " + e.getMessage(), e);
		}
	}

	public int port() {
		return servidor.getAddress().getPort();
	}

	public void stop() {
		servidor.stop(0);
		executor.shutdownNow();
	}

	/** How many calls of this gateway method (wsN) the app has made. */
	public synchronized int chamadas(String ws) {
		return chamadas.getOrDefault(ws, 0);
	}

	/** Spends reais of that user's balance elsewhere (e.g. on another phone): the app's balance is then stale. */
	public synchronized void gastar(String phoneDigits, String reais) {
		porCelular(digitos(phoneDigits)).saldo -= centavos(reais);
	}

	/** Removes that user's saved cards elsewhere (e.g. on another phone): the app's card list is then stale. */
	public synchronized void removerCartoes(String phoneDigits) {
		porCelular(digitos(phoneDigits)).cartoes.clear();
	}

	/** The last SMS code issued for that phone (digits), or null. */
	public synchronized String smsCode(String phoneDigits) {
		return codigosSms.get(digitos(phoneDigits));
	}

	/** Changes one setting of controle.properties (ControleApp and banner of the next ws1 reply). */
	public synchronized void controle(String chave, String valor) {
		controle.setProperty(chave, valor);
	}

	/** Every open session expires, as when the gateway restarts: later calls get WSGATEWAY-REQUEST-FAIL. */
	public synchronized void encerrarSessoes() {
		sessoes.clear();
	}

	/** An activation of the user's plate made elsewhere (another phone of the same account), as ws16 does. */
	public synchronized void ativar(String celular, String placa, String codMenu) {
		Usuario u = porCelular(digitos(celular));
		Map<String, String> c = Map.of("placa", placa, "tempo", codMenu);
		Placa pl = placaDoUsuario(u, c);
		ativacao(u, pl, tarifa(c, pl), "", "");
	}

	/** The push token the gateway holds for that phone's user (ws1 or ws3). */
	public synchronized String tokenPush(String celular) {
		return porCelular(digitos(celular)).tokenPush;
	}

	public static void main(String[] args) throws InterruptedException {
		GatewayStub g = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Gateway stand-in no ar. URL_WS_GATEWAY:");
		System.out.println("http://127.0.0.1:" + g.port() + "/%s");
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private void atender(HttpExchange ex) {
		Resposta r;
		try {
			Map<String, String> p = lerQuery(ex.getRequestURI().getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				p.putAll(lerQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
			synchronized (this) {
				r = rotear(ex.getRequestURI().getPath(), p, base);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = texto(500, "Erro interno: " + e);
		}
		try (ex) {
			if (r.location() != null)
				ex.getResponseHeaders().set("Location", r.location());
			ex.getResponseHeaders().set("Content-Type", r.tipo());
			ex.sendResponseHeaders(r.status(), r.corpo().length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(r.corpo());
			}
		} catch (IOException e) {
			System.err.println("Gateway: resposta não enviada: " + e.getMessage());
		}
	}

	private Resposta rotear(String caminho, Map<String, String> p, String base) throws IOException {
		String c = caminho.toLowerCase(Locale.ROOT);
		switch (c) {
			case "/startsession.aspx":
				return json(iniciarSessao(p));
			case "/getrequest.aspx":
				return gateway(p, base);
			case "/android_certificadoappeparkvalido.crt":
				return new Resposta(200, "application/x-x509-ca-cert", Files.readAllBytes(dados.resolve(CERTIFICADO)), null);
			case "/debito.aspx":
				return paginaDebito(p, base);
			case "/masterpass.aspx":
				return paginaMasterPass(p, base);
			case "/boleto.aspx":
				return paginaBoleto(p, base);
			case "/boletopago.aspx":
				return paginaBoletoPago(p);
			case "/retorno.aspx":
				return html("Pagamento", "<p>Operação concluída. Volte ao aplicativo.</p>");
			case "/extrato.aspx":
				return paginaExtrato(p);
			case "/promo.aspx":
				return paginaPromo(p);
			case "/banner.aspx":
				return html(controle.getProperty("banner.titulo", ""), "<p>" + esc(controle.getProperty("banner.texto", "")) + "</p>");
			case "/banner.png":
				return new Resposta(200, "image/png", imagemBotao(), null);
			case "/confirmaemail.aspx":
				return paginaConfirmaEmail(p);
			default:
				if (c.startsWith("/kml/")) return arquivoKml(caminho.substring(5));
				return texto(404, "Página não encontrada.");
		}
	}

	// ---- Session and dispatch ----

	private Map<String, Object> iniciarSessao(Map<String, String> p) {
		Sessao s = new Sessao();
		s.id = hex(16);
		s.imei = p.getOrDefault("imei", "");
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("sessioId", s.id);
		for (int i = 1; i <= 32; i++) {
			if (i == 9 || i == 28)
				continue;
			String chave = "m" + hex(4);
			s.metodos.put(chave, "ws" + i);
			r.put("ws" + i, chave);
		}
		sessoes.put(s.id, s);
		return r;
	}

	private Resposta gateway(Map<String, String> p, String base) {
		Sessao s = p.get("sessionId") == null ? null : sessoes.get(p.get("sessionId"));
		String metodo = s == null || p.get("senhaWS") == null ? null : s.metodos.get(p.get("wsMethod"));
		if (metodo == null)
			return new Resposta(200, "application/json; charset=utf-8", FALHA_GATEWAY.getBytes(StandardCharsets.UTF_8), null);
		chamadas.merge(metodo, 1, Integer::sum);
		try {
			Map<String, String> c = container(p.get("container"));
			return json(executar(metodo, c, p, s, base, "Cartão de crédito"));
		} catch (Falha f) {
			return json(erro(f.getMessage()));
		} catch (IllegalArgumentException e) {
			return json(erro("Requisição inválida."));
		}
	}

	private Map<String, Object> executar(String metodo, Map<String, String> c, Map<String, String> p, Sessao s,
			String base, String meio) {
		switch (metodo) {
			case "ws1": return login(c, p, s, base);
			case "ws2": return recarga(c, meio);
			case "ws3": return atualizarToken(c);
			case "ws4": return listarBandeiras();
			case "ws5": return salvarCartao(c);
			case "ws6": return usuarioJaExiste(c);
			case "ws7": return validarEmail(c, base);
			case "ws8": return esqueciSenha(c);
			case "ws10": return adicionarPlaca(c);
			case "ws11": return removerPlaca(c);
			case "ws12": return recuperarPlacas(c);
			case "ws13": return home(c, base);
			case "ws14": return tarifas(c, false);
			case "ws15": return cadastrar(c);
			case "ws16": return ativar(c);
			case "ws17": return avisos(c);
			case "ws18": return regularizar(c);
			case "ws19": return historico(c, base);
			case "ws20": return cartoes(c, base);
			case "ws21": return tarifas(c, true);
			case "ws22": return sensores();
			case "ws23": return subSetores(c);
			case "ws24": return recargaEAtivacao(c, meio);
			case "ws25": return listaKml(base);
			case "ws26": return atualizarDados(c);
			case "ws27": return desativar(c);
			case "ws29": return removerCartao(c);
			case "ws30": return enviarComprovante(c);
			case "ws31": return solicitarSms(c);
			case "ws32": return confirmarSms(c);
			default: throw new Falha("Método não disponível.");
		}
	}

	// ---- Account: ws1, ws3, ws6, ws7, ws8, ws15, ws26, ws31, ws32 ----

	private Map<String, Object> login(Map<String, String> c, Map<String, String> p, Sessao s, String base) {
		String cel = digitos(c.get("celular"));
		Usuario u = cel.isEmpty() ? porEmail(c.get("email")) : porCelular(cel);
		if (u == null || !u.senha.equals(c.getOrDefault("senha", ""))) throw new Falha("Celular ou senha inválidos.");
		s.globalId = u.globalId;
		u.imei = c.getOrDefault("imei", p.getOrDefault("imei", ""));
		if (!p.getOrDefault("token", "").isEmpty())
			u.tokenPush = p.get("token");
		Map<String, Object> controleApp = o(
				"versaoApp", controle.getProperty("versaoApp"),
				"atualizaDados", u.cpfStatus == 1 ? "N" : "S", // a missing or invalid CPF/CNPJ must be fixed first
				"ComprarCredito", o("ValorMinimoCompra", Double.parseDouble(controle.getProperty("ValorMinimoCompra"))),
				"horaAutenticacao", DATA.format(agora()),
				"msgControleServico", controle.getProperty("msgControleServico", ""),
				"msgVersaoApp", controle.getProperty("msgVersaoApp", ""));
		Map<String, Object> banner = o(
				"ExibirBanner", controle.getProperty("banner.exibir", "N"),
				"ResetBanner", controle.getProperty("banner.reset", "N"),
				"ImgBotaoAcao", base + "banner.png",
				"urlExibicao", base + "banner.aspx",
				"linkBotaoAcao", base + "masterpass.aspx?container=");
		return ok("Bem-vindo, " + u.nome + ".", "ControleApp", controleApp, "Usuario", usuarioJson(u), "BannerApp", banner);
	}

	private static Map<String, Object> usuarioJson(Usuario u) {
		return o("globalId", u.globalId, "name", u.nome, "celPhoneNumber", u.celular, "email", u.email,
				"cgccpf", u.cpf, "celPhoneNumberStatus", u.celStatus, "emailStatus", u.emailStatus,
				"cgccpfStatus", u.cpfStatus);
	}

	private Map<String, Object> atualizarToken(Map<String, String> c) {
		Usuario u = usuario(c);
		u.tokenPush = c.getOrDefault("tokenPush", "");
		return ok("Token atualizado.");
	}

	private Map<String, Object> usuarioJaExiste(Map<String, String> c) {
		String cel = digitos(c.get("numeroCelular"));
		if ((!cel.isEmpty() && porCelular(cel) != null) || porEmail(c.get("email")) != null)
			throw new Falha("Já existe um cadastro com este celular ou e-mail.");
		return ok("Celular e e-mail disponíveis.");
	}

	private Map<String, Object> validarEmail(Map<String, String> c, String base) {
		Usuario u = usuario(c);
		if (u.emailStatus == 1) return ok("Seu e-mail já está confirmado.");
		String token = hex(8);
		tokensEmail.put(token, u.globalId);
		System.out.println("E-mail para " + u.email + ": confirme seu e-mail em " + base + "confirmaEmail.aspx?c=" + token);
		return ok("Enviamos um link de confirmação para " + u.email + ".");
	}

	private Map<String, Object> esqueciSenha(Map<String, String> c) {
		String informado = c.getOrDefault("email", "");
		Usuario u = porEmail(informado);
		if (u == null && !digitos(informado).isEmpty())
			u = porCelular(digitos(informado));
		if (u == null) throw new Falha("Não encontramos cadastro com este e-mail.");
		u.senha = codigo();
		System.out.println("E-mail para " + u.email + ": sua nova senha é " + u.senha);
		return ok("Enviamos uma nova senha para o seu e-mail.");
	}

	private Map<String, Object> cadastrar(Map<String, String> c) {
		String nome = c.getOrDefault("nome", "").replace("%20", " ").trim();
		String email = c.getOrDefault("email", "").trim();
		String cpf = digitos(c.get("cpf"));
		String cel = digitos(c.get("celular"));
		String senha = c.getOrDefault("senha", "");
		validar(nome, email, cel, senha);
		if (porCelular(cel) != null) throw new Falha("Este celular já está cadastrado.");
		if (porEmail(email) != null) throw new Falha("Este e-mail já está cadastrado.");
		String esperado = codigosSms.get(cel);
		if (esperado == null || !esperado.equals(c.getOrDefault("codToken", "").trim()))
			throw new Falha("Código SMS inválido.");
		codigosSms.remove(cel);
		Usuario u = new Usuario();
		u.globalId = String.valueOf(proximoUsuario++);
		u.nome = nome;
		u.email = email;
		u.cpf = cpf;
		u.celular = cel;
		u.senha = senha;
		u.celStatus = 1;
		u.emailStatus = 0;
		u.cpfStatus = documentoValido(cpf) ? 1 : 0;
		u.criado = agora();
		String placa = c.getOrDefault("placa", "_");
		if (!placa.equals("_") && !placa.isEmpty())
			novaPlaca(u, placa, c.getOrDefault("nomePlaca", ""));
		usuarios.put(u.globalId, u);
		return ok("Cadastro realizado.");
	}

	private Map<String, Object> atualizarDados(Map<String, String> c) {
		Usuario u = usuario(c);
		if (!u.senha.equals(c.getOrDefault("senhaAtual", ""))) throw new Falha("Senha atual incorreta.");
		String nome = c.getOrDefault("nome", "").replace("%20", " ").trim();
		String email = c.getOrDefault("email", "").trim();
		String cel = digitos(c.get("celular"));
		String cpf = digitos(c.get("cpfCnpj"));
		String senhaNova = c.getOrDefault("senhaNova", "");
		validar(nome, email, cel, senhaNova.isEmpty() ? u.senha : senhaNova);
		Usuario outro = porCelular(cel);
		if (outro != null && outro != u) throw new Falha("Este celular já está cadastrado.");
		outro = porEmail(email);
		if (outro != null && outro != u) throw new Falha("Este e-mail já está cadastrado.");
		if (!cel.equals(u.celular))
			u.celStatus = 0;
		if (!email.equalsIgnoreCase(u.email))
			u.emailStatus = 0;
		if (!cpf.equals(u.cpf))
			u.cpfStatus = documentoValido(cpf) ? 1 : 0;
		u.nome = nome;
		u.email = email;
		u.celular = cel;
		u.cpf = cpf;
		if (!senhaNova.isEmpty())
			u.senha = senhaNova;
		return ok("Dados atualizados.", "Usuario", usuarioJson(u));
	}

	private static void validar(String nome, String email, String cel, String senha) {
		if (nome.isEmpty()) throw new Falha("Informe o nome.");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Falha("E-mail inválido.");
		if (cel.length() < 10 || cel.length() > 11) throw new Falha("Celular inválido.");
		if (senha.length() < 6) throw new Falha("A senha deve ter ao menos 6 caracteres.");
	}

	private Map<String, Object> solicitarSms(Map<String, String> c) {
		String cel = digitos(c.get("celular"));
		if (cel.length() < 10 || cel.length() > 11) throw new Falha("Celular inválido.");
		if (gid(c).isEmpty()) {
			if (porCelular(cel) != null) throw new Falha("Este celular já está cadastrado.");
		} else {
			Usuario u = usuario(c);
			Usuario outro = porCelular(cel);
			if (outro != null && outro != u) throw new Falha("Este celular já está cadastrado.");
		}
		String codigo = codigo();
		codigosSms.put(cel, codigo);
		System.out.println("SMS para " + cel + ": codigo " + codigo);
		return ok("Enviamos um código por SMS para " + cel + ".");
	}

	private Map<String, Object> confirmarSms(Map<String, String> c) {
		Usuario u = usuario(c);
		String cel = digitos(c.get("celular"));
		if (cel.isEmpty())
			cel = u.celular;
		String esperado = codigosSms.get(cel);
		if (esperado == null || !esperado.equals(c.getOrDefault("codToken", "").trim())) throw new Falha("Código inválido.");
		Usuario outro = porCelular(cel);
		if (outro != null && outro != u) throw new Falha("Este celular já está cadastrado.");
		codigosSms.remove(cel);
		u.celular = cel;
		u.celStatus = 1;
		return ok("Celular confirmado.");
	}

	// ---- Home, plates, tariffs, activation: ws10-ws14, ws16, ws21, ws27 ----

	private Map<String, Object> home(Map<String, String> c, String base) {
		Usuario u = usuario(c);
		LocalDateTime agora = agora();
		List<Object> veiculos = new ArrayList<>();
		for (Placa pl : u.placas.values()) {
			boolean ativa = pl.fim != null && pl.fim.isAfter(agora);
			veiculos.add(o("Ativa", ativa ? "S" : "N", "Placa", pl.placa, "TipoVeiculo", pl.tipo,
					"UltimaAtivacao", pl.ultimo == null ? "" : DATA.format(pl.ultimo.registro),
					"TiqueteAtivo", ativa ? tiqueteJson(pl, agora, false) : null));
		}
		return ok("", "Saldo", reais(u.saldo), "SaldoCliente", saldoCliente(u), "MeusVeiculos", veiculos,
				"CentralNotificacoes", central(u, base));
	}

	private Map<String, Object> central(Usuario u, String base) {
		List<Object> lista = new ArrayList<>();
		for (Aviso a : u.avisos)
			lista.add(notificacao("Aviso de irregularidade", "Aviso nº " + a.numero + " na placa " + a.placa
					+ ". Regularize R$ " + reais(a.valor) + " até " + DIA.format(a.vencimento) + ".", a.dataIn, null, "5"));
		if (u.celStatus != 1)
			lista.add(notificacao("Confirme seu celular", "Confirme seu celular para comprar crédito e cadastrar cartões.", u.criado, null, "2"));
		if (u.emailStatus != 1)
			lista.add(notificacao("Confirme seu e-mail", "Confirme seu e-mail no seu perfil.", u.criado, null, "3"));
		if (u.cpfStatus != 1)
			lista.add(notificacao("Confira seu CPF", "Informe um CPF ou CNPJ válido no seu perfil.", u.criado, null, "4"));
		for (int i = 0; i < notificacoes.size(); i++) {
			String[] n = notificacoes.get(i);
			lista.add(notificacao(n[1], n[2], inicio, "6".equals(n[0]) ? base + "promo.aspx?id=" + i : null, n[0]));
		}
		return o("qtdeNotificacoes", lista.size(), "notificacoes", lista);
	}

	private static Map<String, Object> notificacao(String titulo, String msg, LocalDateTime data, String url, String tipo) {
		return o("titulo", titulo, "mensagem", msg, "dataRecebida", DATA.format(data), "urlPromo", url, "tipoNotificacao", tipo);
	}

	/** The running ticket of a plate; TempoRestante in minutes (ws13) or milliseconds (ws16/ws24). */
	private static Map<String, Object> tiqueteJson(Placa pl, LocalDateTime agora, boolean emMilis) {
		Tiquete t = pl.ultimo;
		Duration resta = Duration.between(agora, pl.fim);
		long restante = emMilis ? resta.toMillis() : (resta.getSeconds() + 59) / 60;
		return o("CodMovimentoWAP", t.cod, "Placa", pl.placa, "DataRegistro", DATA.format(pl.inicio),
				"NumSerieGerado", t.numSerie, "TicketAtivo", "S",
				"Tempo", String.valueOf(Duration.between(pl.inicio, pl.fim).toMinutes()), "Serie", t.serie,
				"QtdCad", "1", "CodAutenticacao", t.codAut, "TipoVeiculo", pl.tipo,
				"TempoRestante", String.valueOf(restante), "Validade", DATA.format(pl.fim),
				"MsgUsuario", "Seu tíquete da placa " + pl.placa + " expira às " + HORA.format(pl.fim) + ".");
	}

	private Map<String, Object> adicionarPlaca(Map<String, String> c) {
		Usuario u = usuario(c);
		Placa pl = novaPlaca(u, c.getOrDefault("placas", ""), c.getOrDefault("nome", ""));
		return ok("Placa " + pl.placa + " cadastrada.");
	}

	private Placa novaPlaca(Usuario u, String placaTipo, String nome) {
		int i = placaTipo.lastIndexOf('_');
		String placa = (i < 0 ? placaTipo : placaTipo.substring(0, i)).trim().toUpperCase(Locale.ROOT);
		String tipo = i < 0 ? "C" : placaTipo.substring(i + 1).trim().toUpperCase(Locale.ROOT);
		if (!placa.matches("[A-Z]{3}-[0-9A-Z]{4}")) throw new Falha("Placa inválida.");
		if (!tipo.matches("[CMDF]")) throw new Falha("Tipo de veículo inválido.");
		if (u.placas.containsKey(placa)) throw new Falha("A placa " + placa + " já está cadastrada.");
		Placa pl = new Placa();
		pl.placa = placa;
		pl.tipo = tipo;
		pl.nome = nome.replace("%20", " ");
		u.placas.put(placa, pl);
		return pl;
	}

	private Map<String, Object> removerPlaca(Map<String, String> c) {
		Usuario u = usuario(c);
		String placa = maiusculas(c.get("placa"));
		if (u.placas.remove(placa) == null) throw new Falha("Placa não encontrada.");
		return ok("Placa " + placa + " removida.");
	}

	private Map<String, Object> recuperarPlacas(Map<String, String> c) {
		List<Object> lista = new ArrayList<>();
		for (Placa pl : usuario(c).placas.values())
			lista.add(o("Placa", pl.placa, "TipoVeiculo", pl.tipo, "Nome", pl.nome));
		return ok("", "Placas", lista);
	}

	private Map<String, Object> tarifas(Map<String, String> c, boolean mapa) {
		usuario(c);
		String tipo = maiusculas(c.get("tipoVeic"));
		String sub = c.getOrDefault("codSubSetor", "");
		if (!mapa && !sub.isEmpty() && subSetor(sub) == null) throw new Falha("Subsetor não encontrado.");
		List<Object> lista = new ArrayList<>();
		for (Tarifa t : tarifas)
			if (t.tipo.equals(tipo))
				lista.add(o("CodMenu", t.cod, "DescMenu", t.desc, "Tempo", String.valueOf(t.minutos),
						"TipoVeic", t.tipo, "Valor", reais(t.valor), "QtdCad", "1"));
		if (!mapa) return ok("", "ListaTarifas", lista);
		String[] s = subSetor(sub) != null ? subSetor(sub) : subSetor("51");
		List<Object> subs = new ArrayList<>();
		if (s != null)
			subs.add(o("CodSetor", s[0], "CodSubSetor", s[1], "CodSetorCet", s[2], "DescSubSetor", s[3],
					"Referencia", s[4], "Face", s[5]));
		return ok("", "ListaTarifas", lista, "SubSetor", subs.isEmpty() ? null : subs);
	}

	private Map<String, Object> ativar(Map<String, String> c) {
		Usuario u = usuario(c);
		Placa pl = placaDoUsuario(u, c);
		Tarifa t = tarifa(c, pl);
		if (u.saldo < t.valor) throw new Falha("Saldo insuficiente. Compre crédito para ativar.");
		return ativacao(u, pl, t, c.getOrDefault("codigoSubSetor", ""), "");
	}

	private Placa placaDoUsuario(Usuario u, Map<String, String> c) {
		Placa pl = u.placas.get(maiusculas(c.get("placa")));
		String tipo = maiusculas(c.get("tipoVeic"));
		if (pl == null) { // one-off ticket (ATIVAR AVULSO) for a plate the user has not saved
			pl = u.avulsas.get(maiusculas(c.get("placa")));
			if (pl == null || !pl.tipo.equals(tipo))
				pl = novaPlaca(new Usuario(), c.get("placa") + "_" + tipo, "");
			u.avulsas.put(pl.placa, pl);
		}
		if (!tipo.isEmpty() && !tipo.equals(pl.tipo))
			throw new Falha("O tipo de veículo não confere com a placa " + pl.placa + ".");
		return pl;
	}

	/** The tariff is found by CodMenu (sent as tempo and as codCartao) and the plate's vehicle type. */
	private Tarifa tarifa(Map<String, String> c, Placa pl) {
		String cod = c.getOrDefault("tempo", "");
		if (cod.isEmpty())
			cod = c.getOrDefault("codCartao", "");
		for (Tarifa t : tarifas)
			if (t.cod.equals(cod)) {
				if (!t.tipo.equals(pl.tipo)) throw new Falha("Esta tarifa não vale para o tipo de veículo da placa.");
				return t;
			}
		throw new Falha("Tarifa não encontrada.");
	}

	private Tiquete novoTiquete(Placa pl, Tarifa t, String subSetor, LocalDateTime registro) {
		Tiquete k = new Tiquete();
		k.cod = String.valueOf(++proximoMovimento);
		k.placa = pl.placa;
		k.tipo = pl.tipo;
		k.codMenu = t.cod;
		k.minutos = t.minutos;
		k.valor = t.valor;
		k.serie = "A";
		k.numSerie = String.format("%06d", ++proximaSerie);
		k.codAut = hex(4).toUpperCase(Locale.ROOT);
		k.subSetor = subSetor;
		k.registro = registro;
		return k;
	}

	private Map<String, Object> ativacao(Usuario u, Placa pl, Tarifa t, String subSetor, String prefixo) {
		LocalDateTime agora = agora();
		u.saldo -= t.valor;
		Tiquete k = novoTiquete(pl, t, subSetor, agora);
		if (pl.fim != null && pl.fim.isAfter(agora)) {
			pl.fim = pl.fim.plusMinutes(t.minutos);
		} else {
			pl.inicio = agora;
			pl.fim = agora.plusMinutes(t.minutos);
		}
		k.validade = pl.fim;
		pl.ultimo = k;
		u.tiquetes.add(k);
		String msg = prefixo + "Placa " + pl.placa + " ativada até " + HORA.format(pl.fim) + ".";
		return ok(msg, "SaldoCliente", saldoCliente(u),
				"PlacaAtivada", o("Placa", pl.placa, "TipoVeiculo", pl.tipo, "TiqueteAtivo", tiqueteJson(pl, agora, true)));
	}

	private Map<String, Object> desativar(Map<String, String> c) {
		Usuario u = usuario(c);
		Placa pl = u.placas.get(maiusculas(c.get("placa")));
		LocalDateTime agora = agora();
		if (pl == null || pl.fim == null || !pl.fim.isAfter(agora)) throw new Falha("Não há tíquete ativo nesta placa.");
		if (!pl.ultimo.cod.equals(c.getOrDefault("CodMovimentoWAP", ""))) throw new Falha("Tíquete não encontrado.");
		pl.fim = agora;
		pl.ultimo.validade = agora;
		return ok("Tíquete da placa " + pl.placa + " desativado.");
	}

	// ---- Money: ws2, ws4, ws5, ws20, ws24, ws29 ----

	private Map<String, Object> recarga(Map<String, String> c, String meio) {
		Usuario u = usuario(c);
		long valor = centavosPedido(c.get("valor"));
		long minimo = centavos(controle.getProperty("ValorMinimoCompra"));
		long maximo = centavos(controle.getProperty("ValorMaximoCompra", "500"));
		if (valor < minimo) throw new Falha("O valor mínimo de compra é R$ " + reais(minimo) + ".");
		if (valor > maximo) throw new Falha("O valor máximo de compra é R$ " + reais(maximo) + ".");
		String[] origem = meioPagamento(u, c.get("chave"), meio);
		u.saldo += valor;
		registrarCompra(u, valor, "Compra de crédito - " + origem[0], origem[1], "Aprovada", agora());
		return ok("Compra de R$ " + reais(valor) + " aprovada. Seu saldo é R$ " + reais(u.saldo) + ".");
	}

	private Map<String, Object> recargaEAtivacao(Map<String, String> c, String meio) {
		Usuario u = usuario(c);
		Placa pl = placaDoUsuario(u, c);
		Tarifa t = tarifa(c, pl);
		long valor = centavosPedido(c.get("valor"));
		if (valor <= 0) throw new Falha("Valor inválido.");
		if (u.saldo + valor < t.valor) throw new Falha("O valor não cobre a tarifa de R$ " + reais(t.valor) + ".");
		String[] origem = meioPagamento(u, c.get("chave"), meio);
		u.saldo += valor;
		registrarCompra(u, valor, "Compra de crédito - " + origem[0], origem[1], "Aprovada", agora());
		return ativacao(u, pl, t, c.getOrDefault("codigoSubSetor", ""), "Compra de R$ " + reais(valor) + " aprovada. ");
	}

	/** Resolves the card or MasterPass token of the user: {description, purchase type}. */
	private String[] meioPagamento(Usuario u, String chave, String meio) {
		if (u.celStatus != 1) throw new Falha("Confirme seu celular antes de comprar crédito.");
		for (Cartao k : u.cartoes)
			if (k.cod.equals(chave)) {
				if (k.validade.isBefore(YearMonth.now())) throw new Falha("Cartão vencido.");
				return new String[] {k.bandeira + " final " + k.mascara.substring(k.mascara.length() - 4), meio};
			}
		if (chave != null && u.tokensMasterPass.contains(chave) && !meio.equals("Cartão de débito"))
			return new String[] {"MasterPass", "MasterPass"};
		throw new Falha("Forma de pagamento não encontrada.");
	}

	private Compra registrarCompra(Usuario u, long valor, String descricao, String tipo, String status, LocalDateTime data) {
		Compra k = new Compra();
		k.cod = String.valueOf(++proximoMovimento);
		k.lancamento = "L" + k.cod;
		k.codAut = hex(4).toUpperCase(Locale.ROOT);
		k.valor = valor;
		k.descricao = descricao;
		k.tipoCompra = tipo;
		k.status = status;
		k.data = data;
		u.compras.add(k);
		return k;
	}

	private Map<String, Object> listarBandeiras() {
		List<Object> lista = new ArrayList<>();
		for (String[] b : bandeiras)
			lista.add(o("codBandeira", b[0], "descBandeira", b[1], "urlImagem", ""));
		return ok("", "ListaBandeiras", lista);
	}

	private Map<String, Object> salvarCartao(Map<String, String> c) {
		Usuario u = usuario(c);
		if (u.celStatus != 1) throw new Falha("Confirme seu celular antes de cadastrar cartões.");
		if (!u.senha.equals(c.getOrDefault("senhaUsuario", ""))) throw new Falha("Senha incorreta.");
		if (u.cartoes.size() >= 3) throw new Falha("Você já tem 3 cartões. Remova um para cadastrar outro.");
		String num = digitos(c.get("numCartao"));
		if (num.length() < 13 || num.length() > 19) throw new Falha("Número de cartão inválido.");
		YearMonth validade;
		try {
			validade = YearMonth.of(Integer.parseInt(c.getOrDefault("dataValidadeAno", "")),
					Integer.parseInt(c.getOrDefault("dataValidadeMes", "")));
		} catch (RuntimeException e) {
			throw new Falha("Validade inválida.");
		}
		if (validade.isBefore(YearMonth.now())) throw new Falha("Cartão vencido.");
		if (!c.getOrDefault("codSeguranca", "").matches("[0-9]{3,4}")) throw new Falha("Código de segurança inválido.");
		String bandeira = bandeiraDoNumero(num);
		if (bandeira == null)
			for (String[] b : bandeiras)
				if (b[0].equals(c.get("codBandeira")))
					bandeira = b[1];
		boolean aceita = false;
		for (String[] b : bandeiras)
			aceita |= b[1].equals(bandeira);
		if (!aceita) throw new Falha("Bandeira não aceita.");
		String mascara = "*".repeat(num.length() - 4) + num.substring(num.length() - 4);
		for (Cartao k : u.cartoes)
			if (k.mascara.equals(mascara) && k.bandeira.equals(bandeira)) throw new Falha("Este cartão já está cadastrado.");
		Cartao k = new Cartao();
		k.cod = "C" + (++proximoCartao);
		k.bandeira = bandeira;
		k.mascara = mascara;
		k.titular = c.getOrDefault("nomeImpresso", "").replace("%20", " ");
		k.validade = validade;
		u.cartoes.add(k);
		return ok("Cartão cadastrado.", "UltimoCartaoCredito",
				o("codUltimoCartao", k.cod, "mascaraCartao", k.mascara, "bandeira", k.bandeira));
	}

	static String bandeiraDoNumero(String n) {
		if (n.matches("(606282|3841).*")) return "HIPERCARD";
		if (n.matches("(4011|4312|4389|4514|4576|5041|5066|5067|509|6277|6362|6363|650|6516|6550).*")) return "ELO";
		if (n.startsWith("4")) return "VISA";
		if (n.matches("(5[1-5]|2[2-7]).*")) return "MASTERCARD";
		if (n.matches("3[47].*")) return "AMEX";
		if (n.matches("(36|38|30[0-5]).*")) return "DINERS";
		return null;
	}

	private Map<String, Object> removerCartao(Map<String, String> c) {
		Usuario u = usuario(c);
		if (!u.cartoes.removeIf(k -> k.cod.equals(c.get("codCartao")))) throw new Falha("Cartão não encontrado.");
		return ok("Cartão removido.");
	}

	private Map<String, Object> cartoes(Map<String, String> c, String base) {
		Usuario u = usuario(c);
		List<Object> lista = new ArrayList<>();
		for (Cartao k : u.cartoes)
			lista.add(o("bandeira", k.bandeira, "codUltimoCartao", k.cod, "mascaraCartao", k.mascara));
		List<Object> formas = new ArrayList<>();
		for (String[] f : formasPagamento)
			formas.add(o("modalidadeId", f[0], "linkBotaoAcao", f[1].isEmpty() ? "" : base + f[1], "imgBotaoAcao", ""));
		return ok("", "ListaUltimosCartoes", lista, "FormasPagamento", formas);
	}

	// ---- Notices, history, receipts, map data: ws17-ws19, ws22, ws23, ws25, ws30 ----

	private Map<String, Object> avisos(Map<String, String> c) {
		List<Object> lista = new ArrayList<>();
		for (Aviso a : usuario(c).avisos)
			lista.add(o("IrrDataIn", DATA.format(a.dataIn), "IrrID", a.id, "IrrNumero", a.numero,
					"IrrValorReg", reais(a.valor), "IrrVencimento", DATA.format(a.vencimento), "IrrPlaca", a.placa,
					"IrrTipoVeic", a.tipo, "IrrCodCartaoReg", a.codCartaoReg));
		return ok("", "AvisoIrregularidade", lista);
	}

	private Map<String, Object> regularizar(Map<String, String> c) {
		Usuario u = usuario(c);
		Aviso a = null;
		for (Aviso x : u.avisos)
			if (x.id.equals(c.get("aiId")))
				a = x;
		if (a == null) throw new Falha("Aviso não encontrado ou já regularizado.");
		if (u.saldo < a.valor) throw new Falha("Saldo insuficiente para regularizar. Compre crédito e tente de novo.");
		u.saldo -= a.valor;
		u.avisos.remove(a);
		registrarCompra(u, a.valor, "Regularização do aviso nº " + a.numero + " - placa " + a.placa, "Regularização",
				"Regularizado", agora());
		return ok("Aviso nº " + a.numero + " regularizado.");
	}

	private Map<String, Object> historico(Map<String, String> c, String base) {
		Usuario u = usuario(c);
		int meses = 3;
		try {
			int n = Integer.parseInt(c.getOrDefault("limiteMes", "0"));
			if (n > 0)
				meses = n;
		} catch (NumberFormatException e) {
			throw new Falha("Período inválido.");
		}
		YearMonth desde = YearMonth.now().minusMonths(meses - 1);
		TreeMap<YearMonth, List<Object>> ativacoes = new TreeMap<>(java.util.Comparator.reverseOrder());
		TreeMap<YearMonth, List<Object>> compras = new TreeMap<>(java.util.Comparator.reverseOrder());
		for (int i = u.tiquetes.size() - 1; i >= 0; i--) {
			Tiquete t = u.tiquetes.get(i);
			YearMonth m = YearMonth.from(t.registro);
			if (!m.isBefore(desde))
				ativacoes.computeIfAbsent(m, x -> new ArrayList<>()).add(o("CodMovimentoWAP", t.cod,
						"DataRegistro", DATA.format(t.registro), "NumSerieGerado", t.numSerie, "Placa", t.placa,
						"Tempo", String.valueOf(t.minutos), "Tipo", tipoVeiculo(t.tipo), "QtdCad", "1",
						"Valor", "R$ " + reais(t.valor), "Validade", DATA.format(t.validade), "CodAutenticacao", t.codAut));
		}
		for (int i = u.compras.size() - 1; i >= 0; i--) {
			Compra k = u.compras.get(i);
			YearMonth m = YearMonth.from(k.data);
			if (!m.isBefore(desde))
				compras.computeIfAbsent(m, x -> new ArrayList<>()).add(o("CodAutenticacao", k.codAut,
						"CodLancamento", k.lancamento, "CodMovimento", k.cod, "DataHora", DATA.format(k.data),
						"Descricao", k.descricao, "Justificativa", "", "QtdCad", "0", "ValorTotal", "R$ " + reais(k.valor),
						"TipoCompra", k.tipoCompra, "Status", k.status));
		}
		List<Object> grupoAtivacoes = new ArrayList<>();
		ativacoes.forEach((m, l) -> grupoAtivacoes.add(o("mesUtilizado", mes(m), "linkExtrato",
				linkExtrato(base, u, m, "ativacoes"), "tiquete", l)));
		List<Object> grupoCompras = new ArrayList<>();
		compras.forEach((m, l) -> grupoCompras.add(o("mesUtilizado", mes(m), "linkExtrato",
				linkExtrato(base, u, m, "compras"), "listaCompra", l)));
		return ok("", "HistoricoAtivacao", grupoAtivacoes, "HistoricoCompra", grupoCompras);
	}

	private static String linkExtrato(String base, Usuario u, YearMonth m, String tipo) {
		return base + "extrato.aspx?globalId=" + u.globalId + "&mes=" + m + "&tipo=" + tipo;
	}

	private Map<String, Object> enviarComprovante(Map<String, String> c) {
		Usuario u = usuario(c);
		String cod = c.getOrDefault("codMovimentoWAP", "");
		String texto = null;
		if ("1".equals(c.get("tipoBusca"))) {
			for (Tiquete t : u.tiquetes)
				if (t.cod.equals(cod))
					texto = "ativação " + t.cod + " da placa " + t.placa + " em " + DATA.format(t.registro) + ", "
							+ t.minutos + " min, R$ " + reais(t.valor) + ", autenticação " + t.codAut;
		} else {
			for (Compra k : u.compras)
				if (k.cod.equals(cod))
					texto = "compra " + k.cod + " em " + DATA.format(k.data) + ", " + k.descricao + ", R$ "
							+ reais(k.valor) + ", " + k.status;
		}
		if (texto == null) throw new Falha("Comprovante não encontrado.");
		System.out.println("E-mail para " + u.email + ": comprovante da " + texto);
		return ok("Comprovante enviado para " + u.email + ".");
	}

	private Map<String, Object> sensores() {
		List<Object> lista = new ArrayList<>();
		String[] k = {"CodSetor", "CodSubSetor", "DescSetor", "DescSubSetor", "DescVaga", "IdEquipamento",
				"IdTipoVaga", "IdVaga", "Latitude", "Longitude", "NumVaga", "Situacao", "Status"};
		for (String[] s : sensores) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (int i = 0; i < k.length; i++)
				m.put(k[i], s[i]);
			lista.add(m);
		}
		return ok("", "Sensores", lista);
	}

	private Map<String, Object> subSetores(Map<String, String> c) {
		usuario(c);
		String setor = c.getOrDefault("codSetor", "0");
		List<Object> lista = new ArrayList<>();
		for (String[] s : subSetores)
			if (setor.isEmpty() || setor.equals("0") || setor.equals(s[0]))
				lista.add(o("CodSubSetor", s[1], "CodSetorCet", s[2], "DescSubSetor", s[3], "Referencia", s[4], "Face", s[5]));
		return ok("", "listaSubSetores", lista);
	}

	private String[] subSetor(String cod) {
		for (String[] s : subSetores)
			if (s[1].equals(cod)) return s;
		return null;
	}

	private Map<String, Object> listaKml(String base) {
		List<Object> lista = new ArrayList<>();
		try (Stream<Path> arquivos = Files.list(dados.resolve("kml"))) {
			arquivos.map(a -> a.getFileName().toString()).filter(n -> n.endsWith(".kml")).sorted()
					.forEach(n -> lista.add(base + "kml/" + n));
		} catch (IOException e) {
			throw new Falha("Mapas indisponíveis.");
		}
		return ok("", "ListaKml", lista);
	}

	// ---- Pages ----

	/** Debit checkout: the ws2 or ws24 parameter set flattened into the query; settles and calls back. */
	private Resposta paginaDebito(Map<String, String> p, String base) {
		Sessao s = sessoes.get(p.getOrDefault("sessionId", ""));
		String metodo = s == null ? null : s.metodos.get(p.getOrDefault("wsMethod", ""));
		if (!"ws2".equals(metodo) && !"ws24".equals(metodo))
			return html("Débito", "<p>Pagamento não reconhecido. Volte ao aplicativo e tente de novo.</p>");
		String msg;
		try {
			Map<String, Object> r = executar(metodo, container(p.get("container")), p, s, base, "Cartão de débito");
			msg = (String) ((Map<?, ?>) r.get("RespostaSolicitacao")).get("msgUsuario");
		} catch (Falha f) {
			return html("Débito", "<p>Pagamento não realizado: " + esc(f.getMessage()) + "</p>");
		} catch (IllegalArgumentException e) {
			return html("Débito", "<p>Pagamento não reconhecido.</p>");
		}
		return redirecionar(base + "retorno.aspx?callbackdebito=" + URLEncoder.encode(msg, StandardCharsets.UTF_8));
	}

	/** MasterPass wallet: issues a token for the user and calls back with it. */
	private Resposta paginaMasterPass(Map<String, String> p, String base) {
		Usuario u;
		try {
			u = usuario(container(p.get("container")));
		} catch (RuntimeException e) {
			return html("MasterPass", "<p>Usuário não identificado. Volte ao aplicativo.</p>");
		}
		String token = "MP" + hex(8).toUpperCase(Locale.ROOT);
		u.tokensMasterPass.add(token);
		return redirecionar(base + "retorno.aspx?callbackmasterpass=" + token);
	}

	/** Boleto: issues it as a pending purchase; paying it (the bank's part) credits the balance. */
	private Resposta paginaBoleto(Map<String, String> p, String base) {
		Usuario u;
		long valor;
		try {
			Map<String, String> c = container(p.get("container"));
			u = usuario(c);
			valor = centavosPedido(c.getOrDefault("valor", p.get("valorBoleto")));
		} catch (RuntimeException e) {
			return html("Boleto", "<p>Boleto não emitido: dados inválidos.</p>");
		}
		if (valor <= 0) return html("Boleto", "<p>Boleto não emitido: valor inválido.</p>");
		LocalDateTime agora = agora();
		Compra k = registrarCompra(u, valor, "Compra de crédito - boleto", "Boleto", "Aguardando pagamento", agora);
		String linha = String.format("00190.00009 %05d.%06d 1 %014d", Integer.parseInt(u.globalId) % 100000,
				Integer.parseInt(k.cod) % 1000000, valor);
		return html("Boleto", "<p>Valor: R$ " + reais(valor) + "</p><p>Vencimento: " + DIA.format(agora.plusDays(3))
				+ "</p><p>Linha digitável: " + linha + "</p><p>O crédito é liberado após o pagamento.</p>"
				+ "<p><a href=\"" + base + "boletoPago.aspx?numero=" + k.cod + "\">Pagar boleto</a></p>");
	}

	private Resposta paginaBoletoPago(Map<String, String> p) {
		for (Usuario u : usuarios.values())
			for (Compra k : u.compras)
				if (k.cod.equals(p.get("numero")) && k.tipoCompra.equals("Boleto")) {
					if (!k.status.equals("Aguardando pagamento")) return html("Boleto", "<p>Este boleto já foi pago.</p>");
					k.status = "Pago";
					u.saldo += k.valor;
					return html("Boleto", "<p>Boleto pago. Crédito de R$ " + reais(k.valor) + " liberado.</p>");
				}
		return html("Boleto", "<p>Boleto não encontrado.</p>");
	}

	private Resposta paginaExtrato(Map<String, String> p) {
		Usuario u = usuarios.get(p.getOrDefault("globalId", ""));
		YearMonth m;
		try {
			m = YearMonth.parse(p.getOrDefault("mes", ""));
		} catch (RuntimeException e) {
			m = null;
		}
		if (u == null || m == null) return html("Extrato", "<p>Extrato não encontrado.</p>");
		StringBuilder b = new StringBuilder("<table border=\"1\">");
		long total = 0;
		if ("compras".equals(p.get("tipo"))) {
			b.append("<tr><th>Data</th><th>Código</th><th>Descrição</th><th>Situação</th><th>Valor</th></tr>");
			for (Compra k : u.compras)
				if (YearMonth.from(k.data).equals(m)) {
					total += k.valor;
					b.append(linhaHtml(DATA.format(k.data), k.cod, k.descricao, k.status, "R$ " + reais(k.valor)));
				}
		} else {
			b.append("<tr><th>Data</th><th>Placa</th><th>Tempo</th><th>Validade</th><th>Valor</th></tr>");
			for (Tiquete t : u.tiquetes)
				if (YearMonth.from(t.registro).equals(m)) {
					total += t.valor;
					b.append(linhaHtml(DATA.format(t.registro), t.placa, t.minutos + " min", DATA.format(t.validade),
							"R$ " + reais(t.valor)));
				}
		}
		b.append("</table><p>Total: R$ ").append(reais(total)).append("</p>");
		return html("Extrato de " + mes(m) + " - " + u.nome, b.toString());
	}

	private static String linhaHtml(String... celulas) {
		StringBuilder b = new StringBuilder("<tr>");
		for (String c : celulas)
			b.append("<td>").append(esc(c)).append("</td>");
		return b.append("</tr>").toString();
	}

	private Resposta paginaPromo(Map<String, String> p) {
		try {
			String[] n = notificacoes.get(Integer.parseInt(p.getOrDefault("id", "")));
			return html(n[1], "<p>" + esc(n[2]) + "</p>");
		} catch (RuntimeException e) {
			return html("Promoção", "<p>Promoção encerrada.</p>");
		}
	}

	private Resposta paginaConfirmaEmail(Map<String, String> p) {
		Usuario u = usuarios.get(tokensEmail.remove(p.getOrDefault("c", "")));
		if (u == null) return html("E-mail", "<p>Link inválido ou já usado.</p>");
		u.emailStatus = 1;
		return html("E-mail", "<p>E-mail " + esc(u.email) + " confirmado.</p>");
	}

	private Resposta arquivoKml(String nome) throws IOException {
		Path arquivo = dados.resolve("kml").resolve(nome);
		if (!nome.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(arquivo)) return texto(404, "Arquivo não encontrado.");
		return new Resposta(200, "application/vnd.google-earth.kml+xml; charset=utf-8", Files.readAllBytes(arquivo), null);
	}

	private static byte[] imagemBotao() throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x1565C0));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- Helpers ----

	private Usuario usuario(Map<String, String> c) {
		Usuario u = usuarios.get(gid(c));
		if (u == null) throw new Falha("Usuário não encontrado. Entre de novo.");
		return u;
	}

	private static String gid(Map<String, String> c) {
		String g = c.get("globalId");
		return g == null || g.isEmpty() ? c.getOrDefault("globalID", "") : g;
	}

	private Usuario porCelular(String digitos) {
		for (Usuario u : usuarios.values())
			if (u.celular.equals(digitos)) return u;
		return null;
	}

	private Usuario porEmail(String email) {
		if (email == null || email.isBlank()) return null;
		for (Usuario u : usuarios.values())
			if (u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	private static Map<String, Object> saldoCliente(Usuario u) {
		return o("Saldo", BigDecimal.valueOf(u.saldo, 2).toPlainString(), "SaldoFormatado", "R$ " + reais(u.saldo));
	}

	private LocalDateTime agora() {
		return LocalDateTime.now().withNano(0);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		aleatorio.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	private String codigo() {
		return String.format("%06d", aleatorio.nextInt(1_000_000));
	}

	private static String maiusculas(String s) {
		return s == null ? "" : s.trim().toUpperCase(Locale.ROOT);
	}

	static String digitos(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	/** CPF (11 digits) or CNPJ (14 digits) with valid check digits. */
	static boolean documentoValido(String d) {
		if (d.length() == 11 && !d.matches("(\\d)\\1{10}")) return dv(d, 9, 10) && dv(d, 10, 11);
		if (d.length() == 14 && !d.matches("(\\d)\\1{13}")) return dv14(d, 12) && dv14(d, 13);
		return false;
	}

	private static boolean dv(String d, int n, int peso) {
		int s = 0;
		for (int i = 0; i < n; i++)
			s += (d.charAt(i) - '0') * (peso - i);
		return (s * 10) % 11 % 10 == d.charAt(n) - '0';
	}

	private static boolean dv14(String d, int n) {
		int s = 0;
		for (int i = 0; i < n; i++)
			s += (d.charAt(i) - '0') * ((n - 1 - i) % 8 + 2);
		int r = s % 11;
		return (r < 2 ? 0 : 11 - r) == d.charAt(n) - '0';
	}

	/** "2,50", "2.50", "R$ 2,50" or "30" → cents. */
	static long centavos(String s) {
		String v = s.replace("R$", "").trim().replace(',', '.');
		return new BigDecimal(v).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
	}

	private static long centavosPedido(String s) {
		try {
			return centavos(s == null ? "" : s);
		} catch (RuntimeException e) {
			throw new Falha("Valor inválido.");
		}
	}

	/** cents → "2,50" (comma, no currency, no thousands separator). */
	static String reais(long c) {
		return (c < 0 ? "-" : "") + Math.abs(c) / 100 + "," + String.format("%02d", Math.abs(c) % 100);
	}

	private static String tipoVeiculo(String t) {
		switch (t) {
			case "C": return "Carro";
			case "M": return "Moto";
			case "D": return "Carga e descarga";
			case "F": return "Motofrete";
			default: return t;
		}
	}

	private static String mes(YearMonth m) {
		return MESES[m.getMonthValue() - 1] + "/" + m.getYear();
	}

	/** Container: Base64 URL-safe (no padding) of "k1=v1&k2=v2" with URLEncoder-encoded keys and values. */
	static Map<String, String> container(String c) {
		if (c == null || c.isEmpty()) return new LinkedHashMap<>();
		return lerQuery(new String(Base64.getUrlDecoder().decode(c.trim()), StandardCharsets.UTF_8));
	}

	static Map<String, String> lerQuery(String q) {
		Map<String, String> m = new LinkedHashMap<>();
		if (q == null) return m;
		for (String par : q.split("&")) {
			if (par.isEmpty())
				continue;
			int i = par.indexOf('=');
			m.put(decodificar(i < 0 ? par : par.substring(0, i)), i < 0 ? "" : decodificar(par.substring(i + 1)));
		}
		return m;
	}

	private static String decodificar(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// --- replies ---

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> m = o("RespostaSolicitacao", o("erro", false, "msgUsuario", msg));
		m.putAll(o(kv));
		return m;
	}

	static Map<String, Object> erro(String msg) {
		return o("RespostaSolicitacao", o("erro", true, "msgUsuario", msg));
	}

	private static Resposta json(Map<String, Object> m) {
		StringBuilder b = new StringBuilder();
		escrever(b, m);
		return new Resposta(200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	private static void escrever(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof String s) {
			b.append('"');
			for (char ch : s.toCharArray()) {
				if (ch == '"' || ch == '\\')
					b.append('\\').append(ch);
				else if (ch < 0x20)
					b.append(String.format("\\u%04x", (int) ch));
				else
					b.append(ch);
			}
			b.append('"');
		} else if (v instanceof Map<?, ?> m) {
			b.append('{');
			boolean primeiro = true;
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (!primeiro)
					b.append(',');
				primeiro = false;
				escrever(b, String.valueOf(e.getKey()));
				b.append(':');
				escrever(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof Collection<?> l) {
			b.append('[');
			boolean primeiro = true;
			for (Object x : l) {
				if (!primeiro)
					b.append(',');
				primeiro = false;
				escrever(b, x);
			}
			b.append(']');
		} else {
			b.append(v); // Number, Boolean
		}
	}

	private static Resposta html(String titulo, String corpo) {
		String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(titulo) + "</title></head><body><h1>"
				+ esc(titulo) + "</h1>" + corpo + "</body></html>";
		return new Resposta(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), null);
	}

	private static Resposta redirecionar(String url) {
		String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><a href=\"" + esc(url)
				+ "\">Continuar</a></body></html>";
		return new Resposta(302, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), url);
	}

	private static Resposta texto(int status, String s) {
		return new Resposta(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), null);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
