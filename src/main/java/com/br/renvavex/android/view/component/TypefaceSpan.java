/*
 * Caches each font from assets/fonts by name, so spans built with the same name share one
 * Typeface. That typeface is set on both the measuring paint and the drawing paint.
 */
package com.br.renvavex.android.view.component;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * Span that draws its text in a font of assets/fonts, e.g. new TypefaceSpan(context,
 * "Gotham-Book.otf").
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private static final HashMap<String, Typeface> cache = new HashMap<>();
	private final Typeface typeface;

	public TypefaceSpan(Context context, String fontName) {
		// The lock makes the check and the put one step, so concurrent constructors load a given
		// font only once.
		synchronized (cache) {
			Typeface tf = cache.get(fontName);
			if (tf == null) {
				tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontName);
				cache.put(fontName, tf);
			}
			typeface = tf;
		}
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		// Setting the typeface for measuring too keeps the laid-out width in step with the drawn
		// glyphs.
		aplicar(p);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		aplicar(tp);
	}

	private void aplicar(Paint paint) {
		paint.setTypeface(typeface);
		paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
