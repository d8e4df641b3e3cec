/*
 * Builds the about screen: it loads labels from a string array into a list adapter and maps taps
 * on the first three rows to opening the terms screen, composing an email and opening the dialer.
 * The build flavor check in onCreate only changes the logo and the background. The label array is
 * read once in onCreate and kept in listBtn, so sendEmail can reuse its second entry as the
 * recipient.
 */
package com.br.renvavex.android.gui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.ItensMenu;
import com.br.renvavex.android.controller.adapter.ButtonsInformacoesAdapter;
import com.br.renvavex.android.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SobreActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{


    private TextView textViewVersaoApp;
    private ButtonsInformacoesAdapter btnAdapter;
    private ListView listViewBtns;
    private ImageView iv_logo;
    String[] listBtn;
    private static final String ARG_SECTION_NUMBER = "section_number";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);

        listViewBtns = (ListView) findViewById(R.id.listViewBtns);
        textViewVersaoApp =  (TextView) findViewById(R.id.textViewVersaoApp);

        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        // Only the Fortaleza build flavor swaps the logo and the background of linearLayout2;
        // other flavors keep the layout's defaults.
        if (Util.isFortalezaBuildFlavor()) {
            iv_logo.setImageResource(R.drawable.logo_mobi);
            linearLayout2.setBackgroundResource(R.drawable.draw_background);
        }

        List<ItensMenu> listItens = new ArrayList<>();

        listBtn = getResources().getStringArray(R.array.array_btns_informacoes);


        // One ItensMenu is made per label, in array order, each marked inactive, so list position
        // i matches listBtn[i] and the cases in onItemClick.
        for(int i = 0; i < listBtn.length;i++)
        {
            ItensMenu itens = new ItensMenu();
            itens.setName(listBtn[i]);
            itens.setAtivo(false);
            listItens.add(itens);
        }
        btnAdapter = new ButtonsInformacoesAdapter(this, listItens);
        listViewBtns.setAdapter(btnAdapter);
        listViewBtns.setOnItemClickListener(this);

        textViewVersaoApp.setText("Versão 1.7.3");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Positions past 2 match no case and do nothing.
        switch (position)
        {
            case 0://TERMOS DE USO
                Intent termoIntent = new Intent(this, TermosUsoActivity.class);
                startActivity(termoIntent);
                break;
            case 1://ENVIAR E-MAIL
                sendEmail();
                break;
            case 2://FAZER LIGAÇÃO

                makeCall();

                break;
        }

    }

    //Método para chamar o aplicativo de Telefone
    private void makeCall()
    {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed. The string resource must hold a URI Uri.parse
        // can read, such as a tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(getString(R.string.telefone_contato)));
        startActivity(intent);
    }

    //Método para enviar E-mail
    private void sendEmail()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email. The recipient is
        // the second entry of the button label array, the same string shown on row 1.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { listBtn[1] });
        // If no app matches, starting the chooser throws ActivityNotFoundException and a short
        // toast is shown instead.
        try {
            startActivity(Intent.createChooser(intent, "Enviar E-mail"));
        }catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, "Você não tem aplicativos de E-mail instalados.", Toast.LENGTH_SHORT).show();
        }
    }
}
