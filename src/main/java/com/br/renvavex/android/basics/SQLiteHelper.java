package com.br.renvavex.android.basics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "Noticia" scripts receive the card table scripts passed in from Gerenciador.getInstance.
 */
public class SQLiteHelper extends SQLiteOpenHelper{
	
	private String scriptCreateUsuario;
	private String scriptCreateNoticia;
	
	
	private String scriptDeleteUsuario;
	private String scriptDeleteNoticia;
	

	public SQLiteHelper(Context context, String nomeBanco, int versao, 
			String scriptCreateUsuario,
			String scriptCreateNoticia,
			
			String scriptDeleteUsuario,
			String scriptDeleteNoticia) {
		super(context, nomeBanco, null, versao);
		this.scriptCreateUsuario = scriptCreateUsuario;
		this.scriptCreateNoticia = scriptCreateNoticia;
		
		this.scriptDeleteUsuario = scriptDeleteUsuario;
		this.scriptDeleteNoticia = scriptDeleteNoticia;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates the user table first, then the second table, with one statement per execSQL
		// call.
		db.execSQL(scriptCreateUsuario);
		db.execSQL(scriptCreateNoticia);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables and recreates them, so every stored row is lost when the version
		// rises.
		db.execSQL(scriptDeleteUsuario);
		db.execSQL(scriptDeleteNoticia);
		
		onCreate(db);
		
	}

}
