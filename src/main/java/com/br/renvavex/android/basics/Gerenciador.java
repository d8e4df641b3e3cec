package com.br.renvavex.android.basics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.br.renvavex.android.basics.dao.CartoesDao;
import com.br.renvavex.android.basics.dao.UsuarioDao;

import java.util.List;

/**
 * Keeps one SQLite connection in a static instance. The database is opened only by
 * getInstance(Context).
 */
public class Gerenciador {
	
	/**
	 * loadTabelas reads these by index, so order matters. Index 0 becomes the INTEGER key and
	 * index 7 is the only INT column, so reordering changes column types.
	 */
	public static final String[] COLUNAS_USUARIO = {
		"id"	
		,"nome"	
		,"sobrenome"	
		,"email"	
		,"celular"	
		,"dataNascimento"	
		,"estado"
		,"sexo"
		,"senha"
		,"logado"
		,"globalId"
		,"codShopping"
		,"descShopping"
		, "cgccpf"
	};
	
	/**
	 * Also read by index in loadTabelas: index 0 is the key and index 1 is the only INT column.
	 */
	public static final String[] COLUNAS_CARTAO = {
		"id"	
		,"id_usuario"	
		,"numero_cartao"
		,"vencimento"
		,"cod_seguraca"
		,"cod_bandeira"
		,"image_base_64"
		,"cod_ultimo_cartao"
		,"desc_bandeira"
	};
		
	private static Gerenciador instance = new Gerenciador();
	
	public static SQLiteOpenHelper dbHelper;
	
	/** Nome da base de dados*/
	public static String BANCO = "db_riomar_fortaleza";
	
	/** Nome da tabela do banco de dados */
	public static String TABELA_USUARIO = "tb_usuario";
	
	/** Nome da tabela do banco de dados */
	public static String TABELA_CARTAO = "tb_cartoes";
	
	/** Versão do banco de dados */
	public static int VERSAO_BANCO = 1;
	
	/** Objeto para deixar a base de dados acessível e manipulável */
	private SQLiteDatabase db;
		
	
	/**
	 * Script para a criação da tabela "usuario"
	 */
	private static String SCRIPT_DA_TABELA_USUARIO = "";

	/**
	 * Built once when the class loads, so reassigning TABELA_USUARIO later does not change which
	 * table this drops.
	 */
	private static String SCRIPT_DB_DELETE_USUARIO = "DROP TABLE IF EXISTS " + TABELA_USUARIO;
	
	/**
	 * Script para a criação da tabela "cartao"
	 */
	private static String SCRIPT_DA_TABELA_CARTAO = "";

	private static String SCRIPT_DB_DELETE_CARTAO = "DROP TABLE IF EXISTS " + TABELA_CARTAO;

	private UsuarioDao usuarioDao;

	private CartoesDao cartoesDao;

	public static Gerenciador getInstance(Context context){
		// Reopens whenever there is no connection or it was closed. Each reopen rebuilds the
		// scripts and replaces the shared dbHelper.
		if(instance.db == null || !instance.db.isOpen()){

			// Must run before the helper is built, because the create scripts start empty and the
			// helper keeps the strings it receives.
			loadTabelas();
			
			dbHelper = new SQLiteHelper(context, BANCO, VERSAO_BANCO, 
					SCRIPT_DA_TABELA_USUARIO, 
					SCRIPT_DA_TABELA_CARTAO,
					SCRIPT_DB_DELETE_USUARIO, 
					SCRIPT_DB_DELETE_CARTAO){
			};
			
			// Opening here runs the helper's onCreate on a new database, or its onUpgrade when
			// VERSAO_BANCO rises.
			instance.db = dbHelper.getWritableDatabase();	
		}
		return instance;
	}
	
	/**
	 * Carrega todo o esquema de cada uma da tabela
	 */
	private static void loadTabelas() {
		
		//TABELA USUARIO
		SCRIPT_DA_TABELA_USUARIO =
				"CREATE TABLE IF NOT EXISTS " + TABELA_USUARIO + " (" +
					//COLUMN 1
					COLUNAS_USUARIO[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					//COLUMN 2
					COLUNAS_USUARIO[1] + " TEXT, " +
					//COLUMN 3
					COLUNAS_USUARIO[2] + " TEXT, " +
					//COLUMN 4
					COLUNAS_USUARIO[3] + " TEXT, " +
					//COLUMN 5
					COLUNAS_USUARIO[4] + " TEXT, " +
					//COLUMN 6
					COLUNAS_USUARIO[5] + " TEXT, " +
					//COLUMN 7
					COLUNAS_USUARIO[6] + " TEXT, " +
					//COLUMN 8
					COLUNAS_USUARIO[7] + " INT, " +
					//COLUMN 9
					COLUNAS_USUARIO[8] + " TEXT, " +	
					//COLUMN 10
					COLUNAS_USUARIO[9] + " TEXT, " +
					//COLUMN 11
					COLUNAS_USUARIO[10] + " TEXT, " +
					//COLUMN 12
					COLUNAS_USUARIO[11] + " TEXT, " +
					//COLUMN 13
					COLUNAS_USUARIO[12] + " TEXT, " +
					//COLUMN 14
					COLUNAS_USUARIO[13] + " TEXT " +

				" ); ";

		//TABELA CARTÃO
		SCRIPT_DA_TABELA_CARTAO =
				"CREATE TABLE IF NOT EXISTS " + TABELA_CARTAO + " (" +
						//COLUMN 1
						COLUNAS_CARTAO[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
						//COLUMN 2
						COLUNAS_CARTAO[1] + " INT, " +
						//COLUMN 3
						COLUNAS_CARTAO[2] + " TEXT, " +
						//COLUMN 4
						COLUNAS_CARTAO[3] + " TEXT, " +
						//COLUMN 5
						COLUNAS_CARTAO[4] + " TEXT, " +
						//COLUMN 6
						COLUNAS_CARTAO[5] + " TEXT, " +
						//COLUMN 7
						COLUNAS_CARTAO[6] + " TEXT, " +
						//COLUMN 8
						COLUNAS_CARTAO[7] + " TEXT, " +
						//COLUMN 9
						COLUNAS_CARTAO[8] + " TEXT " +

						" ); ";

	}

	public Gerenciador() {
    usuarioDao = new UsuarioDao();
    cartoesDao = new CartoesDao();
	}
	
	/**
	 * These delegates pass the current db, which stays null until getInstance(Context) has opened
	 * it.
	 */
	public long inserirUsuario(User usuario) {
		return usuarioDao.inserir(usuario,db);
	}
	
	/**
	 * Exclui um usuário através da chave primária ID
	 * @param id -> chave primária do usuario a ser excluido
	 */
	public int excluirUsuario(int id){
		return usuarioDao.excluir(id,db);
	}

	public User checkExisteUsuario() {
		return usuarioDao.checkExisteUsuario(db );
	}

	public User checkUsuarioLogado() {
		return usuarioDao.checkUsuarioLogado(db );
	}

	public int updateUsuario(User usuario) {
		return usuarioDao.update(usuario, db);
	}

	public long inserirCartao(Card cartao) {
		return cartoesDao.inserir(cartao, db);
	}
	
	public static Gerenciador getInstance() {
		return null;
	}



	public User checkLogin(User usuario) {
		return usuarioDao.checkLogin(db, usuario);
	}
	
	public User selectUsuario(User usuario) {
		return usuarioDao.selectUsuario(db,usuario);
	}

	public List<Card> listCartao(int id) {
		return cartoesDao.listCartoes(db, id );
	}

	public List<User> listUsuario() {
		return usuarioDao.listUsuarios(db);
	}

	public int excluirCartao(int i) {
		return cartoesDao.excluir(i, db );
	}
	
	public int clearCartao(int id_usuario) {
		return cartoesDao.clear(db, id_usuario);
	}

	public int updateCartao(Card pagamento) {
		return cartoesDao.update(pagamento, db);
	}
}
