/*
 * Formats and checks credit card input. The watcher built by insert strips separators with unmask
 * and rebuilds the text from a mask in which '#' marks a digit. It then passes the digits to
 * tipoCartaoCredito, which tests brand regexes in a fixed order and reports the first match's name
 * to an ObServicePadrao. getDrawableBandeiraCartao turns those names back into flag images, and
 * validarAddCartao checks an add-card form field by field.
 */
package com.br.renvavex.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.enums.CreditCardCodeEnum;
import com.br.renvavex.android.view.observice.ObServicePadrao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidarCartaoCredito {

	/**
	 * Removes dots, dashes, slashes, parentheses and spaces, so "4111 1111-1111" becomes
	 * "411111111111".
	 */
	public static String unmask(String s) {
		return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "")
				.replaceAll(" ", "").replaceAll("[)]", "");
	}
	public static TextWatcher insert(final String mask, final EditText ediTxt, final ImageView imgTpoCartao,
			final ObServicePadrao obServicePadrao) {
		return new TextWatcher() {
			// Set just before setText, so the onTextChanged call that setText itself causes only
			// records the digits and returns instead of masking again in a loop.
			boolean isUpdating;
			// old holds the last accepted digits, at most 16 of them; comparing against it tells
			// typing from deleting.
			String old = "", newMask = "";

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = unmask(s.toString());

				if (isUpdating) {
					if (str.length() <= 16) {
						old = str;
					}

					isUpdating = false;
					return;
				}

				newMask = mask;

				String mask = newMask;
				String mascara = "";

				int i = 0;
				// Literal mask characters are copied only while the digit count grows; when
				// deleting, those positions take the next digit instead. With mask "#### ####" and
				// old "1234", typing to "12345" yields "1234 5", while deleting from "12345" to
				// "1234" yields "1234" with no trailing space.
				for (char m : mask.toCharArray()) {
					if (m != '#' && // QUALQUER CARACTERE QUE NAO SEJA MASCARA "#"
							(str.length() > old.length())) {
						mascara += m;
						continue;
					}
					// charAt past the last digit throws, which ends the loop once the digits run
					// out.
					try {
						mascara += str.charAt(i);
						i++;
					} catch (Exception e) {
						break;
					}
				}

				// Beyond 16 digits the brand is judged on the previous digits.
				String valor = str.length() > 16 ? old : str;
				int tipo = tipoCartaoCredito(valor, obServicePadrao);
				// No brand matched, so the observer receives an empty name and -1, clearing any
				// earlier brand.
				if (tipo == -1) {
					if (obServicePadrao != null) {
						obServicePadrao.notificacaoPadrao("", -1);
					}
				}
				isUpdating = true;

				ediTxt.setText(mascara);
				ediTxt.setSelection(mascara.length());

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		};
	}

	/**
	 * Returns the flag drawable of the first brand whose regex matches the whole string, or -1,
	 * and on a match also sends the brand name with 1 to callBack. Order settles overlaps: "4011"
	 * plus twelve digits is 16 digits and matches Visa before Elo is tried.
	 */
	public static int tipoCartaoCredito(String str, ObServicePadrao callBack) {
		int drawableTipoCartao = -1;

		if (ccVisa(str)) {
			drawableTipoCartao = R.drawable.visa_bandeira_cartao;
			if (callBack != null) {
				callBack.notificacaoPadrao("VISA", 1);
			}
		} else if (ccMastercard(str)) {
			drawableTipoCartao = R.drawable.mastercard_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("MASTERCARD", 1);
		} else if (ccAmex(str)) {
			drawableTipoCartao = R.drawable.amex_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("AMEX", 1);
		} else if (ccDinersClub(str)) {
			drawableTipoCartao = R.drawable.diners_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("DINERS", 1);
		} else if (ccDiscover(str)) {
			drawableTipoCartao = R.drawable.discover_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("DISCOVER", 1);
		} else if (ccJCB(str)) {
			drawableTipoCartao = R.drawable.jcb_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("JCB", 1);
		} else if (ccElo(str)) {
			drawableTipoCartao = R.drawable.elo_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("ELO", 1);
		} else if (ccHipercard(str)) {
			drawableTipoCartao = R.drawable.hipercard_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("HIPERCARD", 1);
		} else if (ccAura(str)) {
			drawableTipoCartao = R.drawable.aura_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("AURA", 1);
		} else if (ccBanesecard(str)) {
			drawableTipoCartao = R.drawable.banesecard_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("BANESECARD", 1);
		} else if (ccAlelo(str)) {
			drawableTipoCartao = R.drawable.alelo_bandeira_cartao;
			if (callBack != null) callBack.notificacaoPadrao("ALELO", 1);
		} return drawableTipoCartao;
	}

	private static boolean ccVisa(String cc) {
		return (isCartao("^4[0-9]{12}(?:[0-9]{3})?", cc));
	}

	private static boolean ccMastercard(String cc) {
		return isCartao("^5[1-5][0-9]{14}", cc);
	}

	private static boolean ccAmex(String cc) {
		return isCartao("^3[47][0-9]{13}", cc);
	}

	private static boolean ccDinersClub(String cc) {
		return isCartao("^3(?:0[0-5]|[68][0-9])[0-9]{11}", cc);
	}

	private static boolean ccDiscover(String cc) {
		return isCartao("^6(?:011|5[0-9]{2})[0-9]{12}", cc);
	}

	private static boolean ccJCB(String cc) {
		return isCartao("^(?:2131|1800|35\\d{3})\\d{11}", cc);
	}

	/**
	 * Accepts a prefix followed by few or no digits, so a number can match here while still being
	 * typed, for example "5067" on its own.
	 */
	private static boolean ccElo(String cc) {
		return isCartao(
				"^((((636368)|(438935)|(504175)|(451416)|(636297))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$", cc);
	}

	private static boolean ccHipercard(String cc) {
		return isCartao("^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$", cc);
	}

	private static boolean ccAura(String cc) {
		return isCartao("^(?:5090[0-9]{5})[0-9]{5,}$", cc);

	}

	private static boolean ccBanesecard(String cc) {
		return isCartao("^63611[0-9]{11}", cc);

	}

	private static boolean ccAlelo(String cc) {
		return isCartao("^(?:5099[0-9]{5})[0-9]{5,}$", cc);
	}

	/**
	 * matches() needs the whole string to fit the pattern, not just a prefix.
	 */
	private static boolean isCartao(String expressao, String cc) {
		Pattern pattern = Pattern.compile(expressao);
		Matcher matcher = pattern.matcher(cc);
		return matcher.matches();
	}
	
	/**
	 * Keys are the names tipoCartaoCredito sends; any other name gives 0.
	 */
	public static int getDrawableBandeiraCartao(String desc) {
		switch(desc) {
			case "VISA": return CreditCardCodeEnum.VISA.getFlagDrawable();
			case "MASTERCARD": return CreditCardCodeEnum.MASTERCARD.getFlagDrawable();
			case "DINERS": return CreditCardCodeEnum.DINERS.getFlagDrawable();
			case "HIPERCARD": return CreditCardCodeEnum.HIPERCARD.getFlagDrawable();
			case "DISCOVER": return CreditCardCodeEnum.DISCOVER.getFlagDrawable();
			case "AURA": return CreditCardCodeEnum.AURA.getFlagDrawable();
			case "ELO": return CreditCardCodeEnum.ELO.getFlagDrawable();
			case "JCB": return CreditCardCodeEnum.JCB.getFlagDrawable();
			case "AMEX": return CreditCardCodeEnum.AMEX.getFlagDrawable();
			case "BANESECARD": return CreditCardCodeEnum.BANESECARD.getFlagDrawable();
			case "ALELO": return CreditCardCodeEnum.ALELO.getFlagDrawable();
			default:
				return 0;
		}
	}
	
	/**
	 * Returns the code of the first failing field: 0 for a number shorter than 17 characters with
	 * separators counted, 1 for validity under 4, 2 for CVV under 3, 3 for an empty holder and 4
	 * for an empty document. It returns -1 when all pass.
	 */
	public static int validarAddCartao(String numNew, String validadeNew, String cvvNew, String titularNew,
			String documentoNew) {

		numNew.length();
		validadeNew.length();
		cvvNew.length();
		titularNew.length();

		//ERRO NUMERO CARTAO 
		if (numNew.equalsIgnoreCase("") || numNew.length() < 17)
			return 0;
		//ERRO VALIDADE 
		else if (validadeNew.equalsIgnoreCase("") || validadeNew.length() < 4) {
			return 1;
		}
		else if (cvvNew.equalsIgnoreCase("") || cvvNew.length() < 3) {
			return 2;
		}
		else if (titularNew.equalsIgnoreCase(""))
			return 3;
		else if (documentoNew.equalsIgnoreCase(""))
			return 4;

		return -1;
	}
}
