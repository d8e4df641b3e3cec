package com.br.renvavex.android.util;

//Interface do listener da tarefa de download de arquivos da internet
public interface DownloadListener {

    //Método que será executado caso o download ocorra de forma correta.
    void onSuccess();

    //Método que será executado caso ocorra algum erro.
    void onError();

}
