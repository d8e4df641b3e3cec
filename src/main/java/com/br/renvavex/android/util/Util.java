/*
 * Static helpers used across the app: balance text gets a comma decimal separator, action bar
 * titles get a font span, AppConstants.ID_PROJETO is matched against AppId ids to tell the build
 * variant, edits are forwarded to an ObServiceCadastro, and dp and px are converted. A per-install
 * random ID is stored once in SharedPreferences and cached in a static field for later calls.
 */
package com.br.renvavex.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;

import androidx.appcompat.app.ActionBar;

import com.br.renvavex.android.view.component.TypefaceSpan;
import com.br.renvavex.android.view.observice.ObServiceCadastro;

import java.util.UUID;

public class Util {
	
	/**
	 * Serves as both the preferences file name and the key of the stored ID.
	 */
	private final static String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	/**
	 * Cache of the install ID, null until uniqueID first runs in this process.
	 */
	private static String uniqueID = null;
	
	/**
	 * Swaps the dot for a comma and pads one decimal digit to two: "12.5" becomes "12,5", splits
	 * into "12" and "5", and returns "12,50"; text without a dot returns unchanged.
	 */
	public static String converteSaldo(String saldo){
		if(saldo.contains(".")){
			saldo = saldo.replace('.', ',');
			String[] valor = saldo.split(",");
			
			if(valor[1].length() < 2){
				saldo = saldo + "0";
			}
		}
		return saldo;
	}
	public static void setActionBar(Activity context, ActionBar actionBar, String text) {
		setFontTypeActionBar(context, actionBar, text);
	}
	
	/**
	 * The span runs over the whole title and is exclusive at both ends, so text added at the edges
	 * does not take the font.
	 */
	public static void setFontTypeActionBar(Activity context, ActionBar actionBar, String text) {
		SpannableString s = new SpannableString(text);
		s.setSpan(new TypefaceSpan(context, "Gotham-Book.otf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(s);
	}
	
	public static boolean isAnyCETBuildFlavor() {
		return false;
	}
	
	public static boolean isUserCETBuildFlavor() {
		return  AppConstants.ID_PROJETO.equals(AppId.CET.getId());
	}
	
	public static boolean isCETEmpresaBuildFlavor() {
		return  AppConstants.ID_PROJETO.equals(AppId.CETEMPRESA.getId());
	}
	
	public static boolean isCETSPBuildFlavor() {
		return  AppConstants.ID_PROJETO.equals(AppId.CET.getId()) ||
				AppConstants.ID_PROJETO.equals(AppId.CETEMPRESA.getId());
	}
	
	public static boolean isBhBuildFlavor() {
		return  AppConstants.ID_PROJETO.equals(AppId.BELOHORIZONTE.getId());
	}
	public static boolean isFortalezaBuildFlavor() {
		return  AppConstants.ID_PROJETO.equals(AppId.FORTALEZA.getId());
	}
	public static boolean isSalvadorBuildFlavor() {
		return  AppConstants.ID_PROJETO.equals(AppId.SALVADOR.getId());
	}
	public static boolean isFlexibleBuildFlavourTax() {
		return  AppConstants.ID_PROJETO.equals(AppId.SAOJOSE.getId()) ||
				AppConstants.ID_PROJETO.equals(AppId.PELOTAS.getId());
	}
	
	public static boolean isAndroidVersionGreaterOrEqual(int versionCode) {
		return Build.VERSION.SDK_INT >= versionCode;

	}
	/**
	 * Only afterTextChanged acts, sending the field's whole current text with the caller's tipo so
	 * one observer can tell fields apart; a null observer is ignored.
	 */
	public static TextWatcher wrapperEditText(final int tipo, final ObServiceCadastro obServiceCadastro) {
		return new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			public void afterTextChanged(Editable nexVal) {
				if(obServiceCadastro != null && nexVal != null){
					String nextVal = nexVal.toString();
					obServiceCadastro.notificacaoCadastro(nextVal,tipo);
				}
				
			}
		};
	}
	
	/**
	 * Synchronized so concurrent first calls cannot each create a different UUID; the first call
	 * loads the value, or generates one and saves it with commit(), and later calls return the
	 * cached field without using the Context.
	 */
	public synchronized static String uniqueID(Context appContext) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = appContext.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }
	
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi over the 160 dpi baseline gives the scale: at 480 dpi, 16 dp times 3 is 48
		// px, and convertPixelsToDp divides 48 by 3 back to 16.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
	
	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
}
