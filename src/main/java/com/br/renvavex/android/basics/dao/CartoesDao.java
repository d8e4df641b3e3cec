/*
 * Reads and writes rows of the tb_cartoes table, converting between Card objects and ContentValues
 * or cursor rows. Each method takes an already open SQLiteDatabase from the caller and leaves it
 * open; only the cursors created here are closed. Column names come from COLUNAS by index, so the
 * field pairing in every write and read method depends on the array's order.
 */
package com.br.renvavex.android.basics.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.renvavex.android.basics.Card;

import java.util.ArrayList;
import java.util.List;

public class CartoesDao {

    private static final String TB_CARTOES = "tb_cartoes";

    /**
     * Reordering or inserting entries shifts the indices every method uses, and the array also
     * serves as the query projection.
     */
    public static final String[] COLUNAS = {"id", "id_usuario", "numero_cartao", "vencimento", "cod_seguraca", "cod_bandeira", "image_base_64", "cod_ultimo_cartao", "desc_bandeira"};

    /**
     * Save
     *
     * @param card
     * @param db
     * @return row id of the new card
     */
    public long inserir(Card card, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUNAS[1], card.getId_usuario());
        values.put(COLUNAS[2], card.getMascaraCartao());
        values.put(COLUNAS[3], card.getVencimento());
        values.putNull(COLUNAS[4]); // the security code is never stored
        values.put(COLUNAS[5], card.getCodBandeira());
        values.put(COLUNAS[6], card.getImage_base_64());
        // String concatenation stores this value as text, while update passes the getter's value
        // directly.
        values.put(COLUNAS[7], "" + card.getCodUltimoCartao());
        values.put(COLUNAS[8], card.getDescBandeira());
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(TB_CARTOES, null, values);
    }

    /**
     * Delete by id
     *
     * @param id
     * @param db
     * @return status delete
     */
    public int excluir(int id, SQLiteDatabase db) {
        // Binds the id as a string argument and returns the number of rows removed, which is 0
        // when no row has that id.
        return db.delete(TB_CARTOES, COLUNAS[0] + "=?", new String[]{id + ""});
    }

    /**
     * Update
     *
     * @param card
     * @param db
     * @return status update
     */
    public int update(Card card, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUNAS[1], card.getId_usuario());
        values.put(COLUNAS[2], card.getMascaraCartao());
        values.put(COLUNAS[3], card.getVencimento());
        values.putNull(COLUNAS[4]); // the security code is never stored
        values.put(COLUNAS[5], card.getCodBandeira());
        values.put(COLUNAS[6], card.getImage_base_64());
        values.put(COLUNAS[7], card.getCodUltimoCartao());
        values.put(COLUNAS[8], card.getDescBandeira());
        // Matches the row by the card's id, written into the clause as a quoted literal, and
        // returns the number of rows changed.
        return db.update(TB_CARTOES, values, COLUNAS[0] + "='" + card.getId() + "'", null);
    }

    /**
     * Select the first card of the card's user id
     *
     * @param db
     * @param cartao
     * @return card object, or null if none
     */
    public Card selectCartao(SQLiteDatabase db, Card cartao) {
        String where = COLUNAS[1] + "=?";
        String[] whereArgs = new String[]{cartao.getId_usuario() + ""};

        // The query has no ORDER BY, so SQLite decides which of a user's cards comes first.
        Cursor c = db.query(TB_CARTOES, COLUNAS, where, whereArgs, null, null, null);
        Card card = null;
        if (c.getCount() > 0) {
            c.moveToFirst();
            card = new Card();
            // getColumnIndex returns -1 for a column missing from the projection, but since
            // COLUNAS is the projection every index here is found; the long ids are narrowed to
            // int.
            card.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
            card.setId_usuario((int) c.getLong(c.getColumnIndex(COLUNAS[1])));
            card.setMascaraCartao(c.getString(c.getColumnIndex(COLUNAS[2])));
            card.setVencimento(c.getString(c.getColumnIndex(COLUNAS[3])));
            // Rows written by this class always hold null here, because both inserir and update
            // store null in this column.
            card.setCod_seguraca(c.getString(c.getColumnIndex(COLUNAS[4])));
            card.setCodBandeira(c.getString(c.getColumnIndex(COLUNAS[5])));
            card.setImage_base_64(c.getString(c.getColumnIndex(COLUNAS[6])));
            card.setCodUltimoCartao(c.getString(c.getColumnIndex(COLUNAS[7])));
            card.setDescBandeira(c.getString(c.getColumnIndex(COLUNAS[8])));
        }
        c.close();
        return card;
    }

    /**
     * List all cards by user id
     *
     * @param db
     * @param idUsuario
     * @return list of cards
     */
    public List<Card> listCartoes(SQLiteDatabase db, int idUsuario) {
        List<Card> cards = new ArrayList<>();
        String where = COLUNAS[1] + "=?";
        String[] whereArgs = new String[]{idUsuario + ""};

        Cursor c = db.query(TB_CARTOES, COLUNAS, where, whereArgs, null, null, null);
        // An empty result skips the loop and returns an empty list, never null.
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Card card = new Card();
                card.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
                card.setId_usuario((int) c.getLong(c.getColumnIndex(COLUNAS[1])));
                card.setMascaraCartao(c.getString(c.getColumnIndex(COLUNAS[2])));
                card.setVencimento(c.getString(c.getColumnIndex(COLUNAS[3])));
                card.setCod_seguraca(c.getString(c.getColumnIndex(COLUNAS[4])));
                card.setCodBandeira(c.getString(c.getColumnIndex(COLUNAS[5])));
                card.setImage_base_64(c.getString(c.getColumnIndex(COLUNAS[6])));
                card.setCodUltimoCartao(c.getString(c.getColumnIndex(COLUNAS[7])));
                card.setDescBandeira(c.getString(c.getColumnIndex(COLUNAS[8])));
                cards.add(card);
                // Advancing past the last row makes isAfterLast true and ends the loop.
                c.moveToNext();
            }
        }
        c.close();
        return cards;
    }

    /**
     * Clear the cards of one user
     *
     * @param db
     * @param idUsuario
     * @return status delete
     */
    public int clear(SQLiteDatabase db, int idUsuario) {
        // Removes every card of the user and returns how many rows went, 0 when the user had none.
        return db.delete(TB_CARTOES, COLUNAS[1] + "=?", new String[]{idUsuario + ""});
    }
}
