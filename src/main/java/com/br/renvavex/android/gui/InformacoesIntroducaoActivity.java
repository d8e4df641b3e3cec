/*
 * Information menu with four tappable frames, each opening its own activity. The "how it works"
 * frame is shown only on CET build flavors. Every tap first checks for a network connection, and
 * without one an error is shown through CompraUtil instead.
 */
package com.br.renvavex.android.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.br.renvavex.android.R;
import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.Util;

public class InformacoesIntroducaoActivity extends AppCompatActivity implements View.OnClickListener {

	private FrameLayout frameSobre;
	private FrameLayout frameMaisInfos;
	private FrameLayout frameMap;
	private FrameLayout frameComoFunciona;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informacoes_introducao);

		frameSobre = (FrameLayout) findViewById(R.id.frameSobre);
		frameMaisInfos = (FrameLayout) findViewById(R.id.frameMaisInfos);
		frameComoFunciona = (FrameLayout) findViewById(R.id.frameComoFunciona);
		frameMap = (FrameLayout) findViewById(R.id.frameMap);

		frameMap.setOnClickListener(this);
		frameMaisInfos.setOnClickListener(this);
		frameSobre.setOnClickListener(this);
		frameComoFunciona.setOnClickListener(this);

		// The frame starts out hidden, presumably from the layout, and becomes visible only for
		// CET flavors.
		if(Util.isAnyCETBuildFlavor()) {
			frameComoFunciona.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {


		// The connection check comes before the id switch, so no screen opens offline, even ones
		// that might not need the network.
		if(NetworkUtility.hasInternetConnection(this)) {

			Intent intent;
			switch (view.getId()) {
				case R.id.frameMaisInfos:
					intent = new Intent(this, MaisInformacoesActivity.class);
					startActivity(intent);
					break;
				case R.id.frameSobre:
					intent = new Intent(this, SobreActivity.class);
					startActivity(intent);
					break;
				case R.id.frameComoFunciona:
					intent = new Intent(this, ComoFuncionaActivity.class);
					startActivity(intent);
					break;
				case R.id.frameMap:
					intent = new Intent(this, MapCityActivity.class);
					startActivity(intent);
					break;
			}
		}
		else
			CompraUtil.emitirErroConexão(this);
	}
}
