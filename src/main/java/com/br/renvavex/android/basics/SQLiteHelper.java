/*
 * Creates and upgrades the user and card tables from SQL text supplied at construction; the helper
 * holds no schema of its own.
 */
package com.br.renvavex.android.basics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The card table scripts are passed in from Gerenciador.getInstance.
 */
public class SQLiteHelper extends SQLiteOpenHelper{
	
	private String scriptCreateUsuario;
	private String scriptCreateCartao;
	
	
	private String scriptDeleteUsuario;
	private String scriptDeleteCartao;
	

	public SQLiteHelper(Context context, String nomeBanco, int versao, 
			String scriptCreateUsuario,
			String scriptCreateCartao,
			
			String scriptDeleteUsuario,
			String scriptDeleteCartao) {
		// Passes null as the cursor factory, so default cursors are used. Android calls onCreate
		// only when the database file is first created, and onUpgrade when versao is higher than
		// the stored version.
		super(context, nomeBanco, null, versao);
		this.scriptCreateUsuario = scriptCreateUsuario;
		this.scriptCreateCartao = scriptCreateCartao;
		
		this.scriptDeleteUsuario = scriptDeleteUsuario;
		this.scriptDeleteCartao = scriptDeleteCartao;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(scriptCreateUsuario);
		db.execSQL(scriptCreateCartao);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables and rebuilds them, so any version bump erases every stored user and
		// card.
		db.execSQL(scriptDeleteUsuario);
		db.execSQL(scriptDeleteCartao);
		
		onCreate(db);
		
	}

}
