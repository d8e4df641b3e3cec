package com.br.renvavex.android.basics;

/**
 * TODO: PRECISA SER CRIADA
 */
public class Configurations {

}
