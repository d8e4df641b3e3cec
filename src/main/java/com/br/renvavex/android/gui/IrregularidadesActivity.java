/*
 * Shows the user's irregularity notices as swipeable pages and lets the user regularize the one on
 * screen. onResume shows a loading dialog and asks AppSession.webServiceController for the
 * notices, with this activity as the RequestCallBack. retornoVolleyCallback then builds the pager
 * adapter from AppSession.irregularityList, or closes the screen when that list is empty.
 * Regularizing goes through a yes/no dialog held in AppSession.dialogAtual and then a second
 * request, whose reply shows a success alert. Replies and errors both end by hiding the loading
 * dialog.
 */
package com.br.renvavex.android.gui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.R;
import com.br.renvavex.android.basics.Irregularity;
import com.br.renvavex.android.controller.adapter.ViewPageIrregularityAdapter;
import com.br.renvavex.android.controller.volley.JSONParser;
import com.br.renvavex.android.util.AppSession;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.component.DialogAlerta;
import com.br.renvavex.android.view.component.DialogSimOuNao;
import com.br.renvavex.android.view.component.TransparentProgressDialog;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.ArrayList;

public class IrregularidadesActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RequestCallBack, DialogSimOuNao.NotificationDialog {
    public Button btnRegularizarPlaca;
    private ViewPageIrregularityAdapter viewPageAdapter;
    private TransparentProgressDialog transparentProgressDialog;
    /**
     * Together with runnable this forms a timeout: ativarLoad schedules runnable, which only hides
     * the progress dialog if no reply arrives, and desativarLoad cancels it.
     */
    private Handler handlerAnimation;
    private Runnable runnable;
    private ViewPager viewPager;
    private ImageButton  btnNextPlate,btnPreviousPlate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irregularidades);

        handlerAnimation = new Handler();
        transparentProgressDialog = new TransparentProgressDialog(this);

        runnable = new Runnable() {
            @Override
            public void run() {
                if (transparentProgressDialog.isShowing()) {
                    transparentProgressDialog.dismiss();
                }
            }
        };

        btnRegularizarPlaca = (Button) findViewById(R.id.btnRegularizarPlaca);
        btnNextPlate = (ImageButton) findViewById(R.id.btnNextPlateIrregular);
        btnPreviousPlate = (ImageButton) findViewById(R.id.btnPreviousPlateIrregular);

        btnRegularizarPlaca.setOnClickListener(this);
        btnPreviousPlate.setOnClickListener(this);
        btnNextPlate.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The regularize button is shown only when the adapter returns a notice for the newly
        // selected page, and made INVISIBLE otherwise, so it keeps its layout space.
        // viewPageAdapter is assigned just before the pager gets its adapter, so it exists
        // whenever a page can be selected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

                if (viewPageAdapter.getCurrentIrregularity(position) != null){
                    btnRegularizarPlaca.setVisibility(View.VISIBLE);
                } else {
                    btnRegularizarPlaca.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Each creation starts with an empty shared list, so onClick sees no notices until a reply
        // has been parsed.
        AppSession.irregularityList = new ArrayList<Irregularity>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ativarLoad();
        // Runs on every resume, so coming back to the screen reloads the notices; the answer
        // arrives in retornoVolleyCallback or erroVolleyCallback.
        AppSession.webServiceController.recuperarAvisoIrregularidade(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Handles the dialogBotaoOk click, which can come from the success alert built with
            // this activity as its listener, and closes the screen.
            case R.id.dialogBotaoOk:
                finish();
                break;
            case R.id.btnRegularizarPlaca: {
                // The confirmation opens only when the shared list holds at least one notice; with
                // a null or empty list the click does nothing.
                if (AppSession.irregularityList != null) {
                    if (AppSession.irregularityList.size() > 0) {
                        regularizarplaca();
                    }
                }
            }
            break;

            case R.id.btnPreviousPlateIrregular:
                // ViewPager clamps the requested index to its page range, so previous on the first
                // page and next on the last page leave the page unchanged.
                viewPager.setCurrentItem((viewPager.getCurrentItem() - 1), true);
                break;

            case R.id.btnNextPlateIrregular:
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1), true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private void ativarLoad() {

        transparentProgressDialog.show();
        // This is a 5000 ms fallback: if neither callback has run desativarLoad by then, runnable
        // hides the dialog anyway.
        handlerAnimation.postDelayed(runnable, 5000);

    }

    private void desativarLoad() {

        // Removes every pending post of runnable, including extra ones queued by repeated resumes,
        // before hiding the dialog.
        handlerAnimation.removeCallbacks(runnable);
        if (transparentProgressDialog.isShowing()) {

            transparentProgressDialog.dismiss();

        }
    }

    private void regularizarplaca() {
        DialogSimOuNao dialog = DialogSimOuNao.newInstance(getString(R.string.msg_atencao), getString(R.string.msg_regularizar));
        dialog.setNotificationDialog(this);
        // The dialog is kept in AppSession.dialogAtual because simDialogNotification and
        // naoDialogNotification dismiss it through that field.
        AppSession.dialogAtual = dialog;
        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
    }

    @Override
    public void simDialogNotification() {

        AppSession.dialogAtual.dismiss();

        // The notice sent is the one on the page that was visible when the user confirmed.
        Irregularity i = viewPageAdapter.getCurrentIrregularity(viewPager.getCurrentItem());
        AppSession.webServiceController.regularizarAvisoIrregularidade(i,this,this);
        ativarLoad();

    }

    @Override
    public void naoDialogNotification() {
        AppSession.dialogAtual.dismiss();
    }

    @Override
    public void retornoVolleyCallback(String metodo, String jsonRetorno) {

        if (metodo.equalsIgnoreCase(MethodTagEnum.RECUPERAR_AVISO_IRREGULARIDADE.getDescription())) {
            JSONParser.recuperarAvisoIrregularidade(jsonRetorno);
            // The list is read back after parsing; with no notices the screen closes instead of
            // showing an empty pager.
            if (AppSession.irregularityList.size() > 0){
                viewPageAdapter = new ViewPageIrregularityAdapter(getSupportFragmentManager(), this, AppSession.irregularityList);
                viewPager.setAdapter(viewPageAdapter);
            } else {
                finish();
            }
        } else if (metodo.equalsIgnoreCase(MethodTagEnum.REGULARIZAR_AVISO_IRREGULARIDADE.getDescription())){
            // The success alert gets this activity as its click listener, which routes its button
            // to onClick.
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_tittle_regularizar), getString(R.string.text_regularizar_sucess), this);
            AppSession.dialogAtual.show(getSupportFragmentManager(), "");
        }
        desativarLoad();

    }

    @Override
    public void erroVolleyCallback(String metodo, String erro) {
        // Failures of both requests are handled the same way: the error text is shown in an alert
        // with no listener, so the screen stays open.
        AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.text_tittle_regularizar), erro, null);
        AppSession.dialogAtual.show(getSupportFragmentManager(), "");
        desativarLoad();
    }
}
