/*
 * Manages the local SQLite database that holds card rows per user, and reads and writes those
 * rows. Creation and upgrade run SQL taken from string resources, one statement per line inside a
 * transaction, and an upgrade ends by running the creation script again. RetornarCartoes and
 * InserirCartao both pass the user id through removeSpecialCharacters, so a query matches rows
 * stored by that insert. Queries return a CardsCursor whose getters read the current row by column
 * name.
 */
package com.br.renvavex.android.basics.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.LogUtil;

public class CardBaseDados extends SQLiteOpenHelper {

    private final Context contexto;
    private static final String LOG_TAG = "AJU_BD";

    private static final String NOME_BD = "AJU_BD";
    private static final String NOME_TABELA = "Cartoes";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * version.
     */
    private static final int VERSAO_BD = 2;

    public CardBaseDados(Context contexto) {
        super(contexto, NOME_BD, null, VERSAO_BD);
        this.contexto = contexto;
    }

    @Override
    public void onCreate(SQLiteDatabase bd) {
        // Splitting on newlines means each statement in the resource must sit on a single line.
        String[] comandos = contexto.getString(R.string.CardDados_onCreate).split("\n");
        bd.beginTransaction();
        try {
            ExecutarComandosSQL(bd, comandos);
            // Without this call endTransaction rolls back, so the script applies wholly or not at
            // all.
            bd.setTransactionSuccessful();
        } finally {
            bd.endTransaction();
        }
    }

    private void ExecutarComandosSQL(SQLiteDatabase bd, String[] comandos) {

        for (String cmd : comandos) {
            if (cmd.trim().length() > 0) {
                bd.execSQL(cmd);
            }

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase bd, int oldVersion, int newVersion) {
        LogUtil.w(LOG_TAG, "Atualizando a base de dados da versão " + oldVersion + " para "
                + newVersion + ", que destruirá todos os dados antigos");
        String[] comandos = contexto.getString(R.string.CardDados_onUpgrade).split("\n");
        bd.beginTransaction();

        try {
            ExecutarComandosSQL(bd, comandos);
            bd.setTransactionSuccessful();
        } finally {
            bd.endTransaction();
        }

        // Recriando o Banco
        onCreate(bd);
    }

    //region Métodos de Acesso aos Dados

    public CardsCursor RetornarCartoes(String IdUsuario) {


        // The transformed id is embedded as a quoted literal, matching the value InserirCartao
        // stored.
        String sql = "SELECT * FROM " + "Cartoes"
                + " WHERE IdUsuario = "
                + "'" + removeSpecialCharacters(IdUsuario) + "'";

        SQLiteDatabase db = getWritableDatabase();
        CardsCursor c = (CardsCursor) db.rawQueryWithFactory(
                new CardsCursor.Factory(), sql, null, null);
        // With no matching rows there is no current row, so callers should check getCount() before
        // using the typed getters, and they must close the cursor.
        c.moveToFirst();


        return c;
    }


    public long InserirCartao(String idUsuario, String codBandeira, String mascaraCartao, String codCartao, String imgBase64) {
        SQLiteDatabase bd = getWritableDatabase();
        idUsuario = removeSpecialCharacters(idUsuario);
        try {
            ContentValues cv = new ContentValues();
            cv.put("IdUsuario", idUsuario);
            cv.put("CodBandeira", codBandeira);
            cv.put("MascaraCartao", mascaraCartao);
            cv.put("CodUltimoCartao", codCartao);
            cv.put("ImgBase", imgBase64);


            // Returns the new row id, or -1 on an insert error; the finally block closes the
            // database after the insert.
            return bd.insert(NOME_TABELA, null, cv);
        } finally {
            bd.close();
        }
    }

    /**
     * Keeps only ASCII letters and turns each into its zero-based alphabet position written as
     * decimal text, with case ignored; digits and underscores survive \W but add nothing. Example:
     * "Ab_3-x" becomes "Ab_3x", then A gives 0, b gives 1 and x gives 23, for the result "0123". A
     * null argument throws NullPointerException.
     */
    private String removeSpecialCharacters(String baseString) {
        String novaString = "";
        //remove special caracters
        baseString = baseString.replaceAll("\\W", "");

        //replace characters by number
        StringBuilder sb = new StringBuilder(baseString);


        for (int i = 0; i < sb.length(); i++) {
            int value = sb.charAt(i);
            if (Character.isLetter((char) value) && Character.isUpperCase((char) value)) {

                novaString += value - 65;

            }

            if (Character.isLetter((char) value) && Character.isLowerCase((char) value)) {

                novaString += value - 97;

            }

        }

        return novaString;

    }


    public boolean RemoverCartao(long id) {
        SQLiteDatabase bd = getReadableDatabase();
        // Returns true when at least one row with that ID was deleted.
        return bd.delete(NOME_TABELA, "ID=" + id, null) > 0;
    }

    //endregion

    //region Classe CardsCursor

    public static class CardsCursor extends SQLiteCursor {

        private CardsCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                            String editTable, SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * Each getter reads its column by name from the current row and throws
         * IllegalArgumentException if the query lacks that column.
         */
        public long getID() {
            return getLong(getColumnIndexOrThrow("ID"));
        }

        public String getCodBandeira() {
            return getString(getColumnIndexOrThrow("CodBandeira"));
        }

        public String getMascaraCartao() {
            return getString(getColumnIndexOrThrow("MascaraCartao"));
        }

        public String getImgBase64() {
            return getString(getColumnIndexOrThrow("ImgBase"));
        }

        public String getCodUltimoCartao() {
            return getString(getColumnIndexOrThrow("CodUltimoCartao"));
        }

        /**
         * Lets rawQueryWithFactory create CardsCursor instances, which is what makes the cast in
         * RetornarCartoes hold.
         */
        private static class Factory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                return new CardsCursor(db, driver, editTable, query);
            }
        }

        public enum OrdenarPor {

            MascaraCrescente,
            MascaraDecrescente
        }

    }

    //endregion

}
