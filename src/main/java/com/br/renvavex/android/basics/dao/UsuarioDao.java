/*
 * Reads and writes rows of the tb_usuario table, mapping them to and from User objects, using an
 * open SQLiteDatabase that the caller supplies on each call. Both write methods set the same
 * subset of COLUNAS entries, and five read methods copy the same columns from a cursor row into a
 * new User, so a new field must be added to every one of them. Lookups differ only in their
 * filter: email with password, email alone, the logado flag as a bound or literal value, or none.
 * Single-row lookups take the first match and return null when nothing matches.
 */
package com.br.renvavex.android.basics.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.renvavex.android.basics.User;

import java.util.ArrayList;
import java.util.List;

public class UsuarioDao {

    private static final String TB_USUARIO = "tb_usuario";

    /**
     * Methods address columns by index into this array, which also serves as the projection for
     * every query, so changing its order shifts every mapping below.
     */
    public static final String[] COLUNAS = {"id", "nome", "sobrenome", "email", "celular", "dataNascimento", "estado", "sexo", "senha", "logado", "globalId",
            "codShopping","descShopping","cgccpf"};

    /**
     * Save
     *
     * @param user
     * @param db
     * @return id user
     */
    public long inserir(User user, SQLiteDatabase db) {
        // The id column is not set here; the returned value is the new row id, or -1 on failure.
        ContentValues values = new ContentValues();
        values.put(COLUNAS[1], user.getName());
        values.put(COLUNAS[3], user.getEmail());
        values.put(COLUNAS[4], user.getCelPhoneNumber());
        values.put(COLUNAS[5], user.getBirthday());
        values.put(COLUNAS[6], user.getUf());
        values.put(COLUNAS[7], user.getSex());
        // The password is stored exactly as the User holds it, and checkLogin later compares
        // against this stored value.
        values.put(COLUNAS[8], user.getPassword());
        values.put(COLUNAS[9], user.getLogado());
        values.put(COLUNAS[10], user.getGlobalId());
        values.put(COLUNAS[13], user.getCgccpf());
        return db.insert(TB_USUARIO, null, values);
    }

    /**
     * Delete all users; the id is not used
     *
     * @param id
     * @param db
     * @return status delete
     */
    public int excluir(int id, SQLiteDatabase db) {
        // A null where clause deletes every row, and the return value is the number of rows
        // removed.
        return db.delete(TB_USUARIO, null, null);
    }

    /**
     * Update
     *
     * @param user
     * @param db
     * @return status update
     */
    public int update(User user, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUNAS[1], user.getName());
        values.put(COLUNAS[3], user.getEmail());
        values.put(COLUNAS[4], user.getCelPhoneNumber());
        values.put(COLUNAS[5], user.getBirthday());
        values.put(COLUNAS[6], user.getUf());
        values.put(COLUNAS[7], user.getSex());
        values.put(COLUNAS[8], user.getPassword());
        // Writing logado here replaces the flag with the passed User's value, which is what
        // checkExisteUsuario and checkUsuarioLogado later read.
        values.put(COLUNAS[9], user.getLogado());
        values.put(COLUNAS[10], user.getGlobalId());
        values.put(COLUNAS[13], user.getCgccpf());
        // Only the row whose id equals user.getId() changes; returns the count of rows updated, 0
        // when that id is absent.
        return db.update(TB_USUARIO, values, COLUNAS[0] + "='" + user.getId() + "'", null);
    }

    /**
     * Select user by email and password
     *
     * @param db
     * @return object
     */
    public User checkLogin(SQLiteDatabase db, User usuario) {
        // Android rejects null bind arguments, so both email and password must be set on the
        // passed User.
        String[] whereArgs = new String[]{usuario.getEmail(), usuario.getPassword()};

        // SQLite column names are case-insensitive, so EMAIL and SENHA match the email and senha
        // columns; the password is compared with the stored value as is.
        Cursor c = db.query(TB_USUARIO, COLUNAS, "EMAIL=? AND SENHA=?", whereArgs, null, null, null);
        User user = null;
        if (c != null) {
            // With several matching rows only the first is returned, and no match gives null.
            if (c.getCount() > 0) {
                c.moveToFirst();
                user = new User();
                user.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
                user.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
                user.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
                user.setCelPhoneNumber(c.getString(c.getColumnIndex(COLUNAS[4])));
                user.setBirthday(c.getString(c.getColumnIndex(COLUNAS[5])));
                user.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
                user.setSex(c.getString(c.getColumnIndex(COLUNAS[7])));
                user.setPassword(c.getString(c.getColumnIndex(COLUNAS[8])));
                // logado is read as a long and narrowed to int, like the id.
                user.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
                user.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
                user.setCgccpf(c.getString(c.getColumnIndex(COLUNAS[13])));
            }
            c.close();
        }
        return user;
    }

    /**
     * Select user by email
     *
     * @param db
     * @param user
     * @return user object
     */
    public User selectUsuario(SQLiteDatabase db, User user) {
        // The same null-argument rule applies as in checkLogin: the user's email must be set.
        String[] whereArgs = new String[]{user.getEmail()};
        // Matches on email alone, without the password, and returns the first such row or null.
        Cursor c = db.query(TB_USUARIO, COLUNAS, "EMAIL=?", whereArgs, null, null, null);
        User usuario = null;
        if (c.getCount() > 0) {
            c.moveToFirst();
            usuario = new User();
            usuario.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
            usuario.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
            usuario.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
            usuario.setCelPhoneNumber(c.getString(c.getColumnIndex(COLUNAS[4])));
            usuario.setBirthday(c.getString(c.getColumnIndex(COLUNAS[5])));
            usuario.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
            usuario.setSex(c.getString(c.getColumnIndex(COLUNAS[7])));
            usuario.setPassword(c.getString(c.getColumnIndex(COLUNAS[8])));
            usuario.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
            usuario.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
            usuario.setCgccpf(c.getString(c.getColumnIndex(COLUNAS[13])));
        }
        // The cursor is closed before returning; the returned User holds copied values only.
        c.close();
        return usuario;
    }

    /**
     * Check for a user with the logado flag set
     *
     * @param db
     * @return user object
     */
    public User checkExisteUsuario(SQLiteDatabase db) {
        // The flag is passed as a bound string argument, unlike checkUsuarioLogado, which writes
        // the literal 1 into the clause.
        String[] whereArgs = new String[]{"1"};
        Cursor c = db.query(TB_USUARIO, COLUNAS, "logado=?", whereArgs, null, null, null);
        User usuario = null;
        // Returns the first flagged row, or null when no user has the flag.
        if (c.getCount() > 0) {
            c.moveToFirst();
            usuario = new User();
            usuario.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
            usuario.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
            usuario.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
            usuario.setCelPhoneNumber(c.getString(c.getColumnIndex(COLUNAS[4])));
            usuario.setBirthday(c.getString(c.getColumnIndex(COLUNAS[5])));
            usuario.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
            usuario.setSex(c.getString(c.getColumnIndex(COLUNAS[7])));
            usuario.setPassword(c.getString(c.getColumnIndex(COLUNAS[8])));
            usuario.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
            usuario.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
            usuario.setCgccpf(c.getString(c.getColumnIndex(COLUNAS[13])));
        }
        c.close();
        return usuario;
    }

    /**
     * Check user is logado
     *
     * @param db
     * @return user object
     */
    public User checkUsuarioLogado(SQLiteDatabase db) {
        // Filters on logado equal to the integer literal 1 and returns the first such row, or
        // null.
        Cursor c = db.query(TB_USUARIO, COLUNAS, COLUNAS[9] + "=1", null, null, null, null);
        User usuario = null;
        if (c.getCount() > 0) {
            c.moveToFirst();
            usuario = new User();
            usuario.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
            usuario.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
            usuario.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
            usuario.setCelPhoneNumber(c.getString(c.getColumnIndex(COLUNAS[4])));
            usuario.setBirthday(c.getString(c.getColumnIndex(COLUNAS[5])));
            usuario.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
            usuario.setSex(c.getString(c.getColumnIndex(COLUNAS[7])));
            usuario.setPassword(c.getString(c.getColumnIndex(COLUNAS[8])));
            usuario.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
            usuario.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
            usuario.setCgccpf(c.getString(c.getColumnIndex(COLUNAS[13])));
        }
        c.close();
        return usuario;
    }

    /**
     * Buscar todos os usuarios
     *
     * @param db
     * @return list usuario
     */
    public List<User> listUsuarios(SQLiteDatabase db) {
        List<User> listaUsuarios = new ArrayList<>();
        // With no filter and no ORDER BY, every stored user is returned in whatever order SQLite
        // yields.
        Cursor c = db.query(TB_USUARIO, COLUNAS, null, null, null, null, null);
        // An empty table gives an empty list, never null.
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                User usuario = new User();
                usuario.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
                usuario.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
                usuario.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
                usuario.setCelPhoneNumber(c.getString(c.getColumnIndex(COLUNAS[4])));
                usuario.setBirthday(c.getString(c.getColumnIndex(COLUNAS[5])));
                usuario.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
                usuario.setSex(c.getString(c.getColumnIndex(COLUNAS[7])));
                usuario.setPassword(c.getString(c.getColumnIndex(COLUNAS[8])));
                usuario.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
                usuario.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
                usuario.setCgccpf(c.getString(c.getColumnIndex(COLUNAS[13])));
                listaUsuarios.add(usuario);
                // Moving past the final row sets isAfterLast and ends the loop.
                c.moveToNext();
            }
        }
        c.close();
        return listaUsuarios;
    }
}
