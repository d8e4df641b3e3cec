/*
 * Carries one payment card for a user: masked number, expiry, security code, brand code and
 * description, an image held as text, icon references and a selection flag. Gerenciador hands Card
 * objects to CartoesDao to insert, update and list card rows. Strings start as empty strings and
 * numbers at 0 rather than null. The fields are package-visible, so code in this package can read
 * them without going through the getters.
 */
package com.br.renvavex.android.basics;

import android.graphics.Bitmap;

public class Card {

    /**
     * Has no initializer, so it starts at 0 like the other ints; it is separate from icon_bandeira
     * and bitmap_icon, and nothing here keeps the three in step.
     */
    int drawableBandeira;
    /**
     * long id
     */
    long id = 0;

    /**
     * int id_usuario
     */
    int id_usuario = 0;

    /**
     * String MascaraCartao
     */
    String MascaraCartao = "";

    /**
     * String vencimento
     */
    String vencimento = "";

    /**
     * String cod_seguraca
     */
    String cod_seguraca = "";

    /**
     * String codBandeira
     */
    String codBandeira = "";

    /**
     * String image_base_64
     */
    String image_base_64 = "";

    /**
     * String CodUltimoCartao
     */
    String CodUltimoCartao = "";

    /**
     * String descBandeira
     */
    String descBandeira = "";

    /**
     * Integer icon_bandeira
     */
    int icon_bandeira = 0;

    /**
     * Bitmap bitmap_icon
     */
    Bitmap bitmap_icon = null;

    /**
     * String urlImagem
     */
    String urlImagem = "";

    /**
     * String nomeImpresso
     */
    String nomeImpresso = "";

    /**
     * boolean selecionado
     */
    boolean selecionado = false;

    /**
     * Getters and Setters of CARD
     */
    public int getDrawableBandeira() { return drawableBandeira; }
    public void setDrawableBandeira(int drawableBandeira) {
        this.drawableBandeira = drawableBandeira;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public String getNomeImpresso() {
        return nomeImpresso;
    }
    public void setNomeImpresso(String nomeImpresso) {
        this.nomeImpresso = nomeImpresso;
    }

    /**
     * An int, while id is a long; Gerenciador.listCartao and clearCartao also take the user id as
     * an int.
     */
    public int getId_usuario() {
        return id_usuario;
    }
    public void setId_usuario(int id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getMascaraCartao() {
        return MascaraCartao;
    }
    /**
     * The field name starts with a capital letter, so it differs from the parameter and needs no
     * this. prefix; setCodUltimoCartao works the same way.
     */
    public void setMascaraCartao(String mascaraCartao) {
        MascaraCartao = mascaraCartao;
    }

    public String getVencimento() {
        return vencimento;
    }
    public void setVencimento(String vencimento) {
        this.vencimento = vencimento;
    }

    public String getCod_seguraca() {
        return cod_seguraca;
    }
    public void setCod_seguraca(String cod_seguraca) {
        this.cod_seguraca = cod_seguraca;
    }

    public String getCodBandeira() {
        return codBandeira;
    }
    public void setCodBandeira(String codBandeira) {
        this.codBandeira = codBandeira;
    }

    public String getCodUltimoCartao() {
        return CodUltimoCartao;
    }

    public void setCodUltimoCartao(String codUltimoCartao) {
        CodUltimoCartao = codUltimoCartao;
    }

    public String getDescBandeira() {
        return descBandeira;
    }

    public void setDescBandeira(String descBandeira) {
        this.descBandeira = descBandeira;
    }

    public int getIcon_bandeira() {
        return icon_bandeira;
    }

    public void setIcon_bandeira(int icon_bandeira) {
        this.icon_bandeira = icon_bandeira;
    }

    /**
     * The only object field that starts as null, so calling this before setBitmap_icon returns
     * null rather than an empty value.
     */
    public Bitmap getBitmap_icon() {
        return bitmap_icon;
    }
    public void setBitmap_icon(Bitmap bitmap_icon) {
        this.bitmap_icon = bitmap_icon;
    }

    public String getUrlImagem() {
        return urlImagem;
    }
    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    /**
     * Starts false and changes only through setSelecionado; selecting one card does not touch any
     * other card.
     */
    public boolean isSelecionado() {
        return selecionado;
    }
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public String getImage_base_64() {
        return image_base_64;
    }
    public void setImage_base_64(String image_base_64) {
        this.image_base_64 = image_base_64;
    }
}
