/*
 * CheckedTextView rendered in the Gotham Light asset font. Every inflated instance reads
 * fonts/Gotham-Light.otf again; the attribute set decides whether the font is set at all, so an
 * instance built with just a Context shows the default typeface. A missing asset makes
 * createFromAsset throw.
 */
package com.br.renvavex.android.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class CheckedTextViewGothamLight extends CheckedTextView {

    public CheckedTextViewGothamLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CheckedTextViewGothamLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CheckedTextViewGothamLight(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Gotham-Light.otf");
            this.setTypeface(myTypeface);
        }
    }
}
