/*
 * A TextView that loads fonts/Gotham-Medium.otf from the app assets and applies it. Every
 * constructor calls init, but the font is set only when attributes are given, as when the view is
 * inflated from XML.
 */
package com.br.renvavex.android.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewGothamMedium extends TextView {
    public TextViewGothamMedium(Context context) {
        super(context);
        init(null);
    }

    public TextViewGothamMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewGothamMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // A view built in code with only a Context keeps the default typeface.
        if (attrs != null) {
            Typeface tf=Typeface.createFromAsset(getContext().getAssets(),"fonts/Gotham-Medium.otf");
            setTypeface(tf);
        }
    }

}
