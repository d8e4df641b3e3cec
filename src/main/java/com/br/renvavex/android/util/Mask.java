package com.br.renvavex.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscaras de digitação. In a mask each '#' takes the next character of the value and every other
 * character is copied as it is, e.g. "(##) #####-####" turns "11987654321" into
 * "(11) 98765-4321".
 */
public class Mask {

	/**
	 * Removes the characters the masks use (. - / ( ) and space), leaving digits and letters.
	 */
	public static String unmask(String s) {
		return ValidarCartaoCredito.unmask(s);
	}

	/**
	 * Applies the mask once to a value, masked or not. A null value gives "".
	 */
	public static String insereMascara(String mask, String value) {
		if (value == null) {
			return "";
		}
		return aplicaMascara(mask, unmask(value));
	}

	/**
	 * Builds a watcher that rewrites the field with the mask on every change and moves the caret to
	 * the end. The setText below fires the watcher again; isUpdating makes that echo return at
	 * once, so the rewrite does not loop.
	 */
	public static TextWatcher insert(final String mask, final EditText editText) {
		return new TextWatcher() {
			boolean isUpdating;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isUpdating) {
					return;
				}
				String mascara = aplicaMascara(mask, unmask(s.toString()));
				if (mascara.equals(s.toString())) {
					return;
				}
				isUpdating = true;
				editText.setText(mascara);
				// The field's own filters (maxLength) may keep less than mascara.
				editText.setSelection(editText.getText().length());
				isUpdating = false;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * A literal is written only when a character of the value still follows it, so deleting the
	 * last character also drops the separators before it. Characters past the mask's last '#' are
	 * dropped.
	 */
	private static String aplicaMascara(String mask, String valor) {
		StringBuilder mascara = new StringBuilder();
		int i = 0;
		for (char m : mask.toCharArray()) {
			if (i >= valor.length()) {
				break;
			}
			if (m == '#') {
				mascara.append(valor.charAt(i));
				i++;
			} else {
				mascara.append(m);
			}
		}
		return mascara.toString();
	}
}
