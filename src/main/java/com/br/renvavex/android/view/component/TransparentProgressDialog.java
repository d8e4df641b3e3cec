/*
 * A loading dialog that uses the Theme_LoadDialog style and the dialog_load layout; the user can't
 * cancel it, so the code that shows it must also dismiss it.
 */
package com.br.renvavex.android.view.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.br.renvavex.android.R;

public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context) {
		super(context, R.style.Theme_LoadDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_load);
	    
	    setCancelable(false);
	}
	
}
