/*
 * Button drawn in Gotham Medium, loaded with Typeface.createFromAsset each time an instance is
 * built. init gets null from the context-only constructor, so a button created in code keeps the
 * platform font and only layout-inflated buttons switch.
 */
package com.br.renvavex.android.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonGothamMedium extends Button {

    public ButtonGothamMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ButtonGothamMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ButtonGothamMedium(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Gotham-Medium.otf");
            this.setTypeface(myTypeface);
        }
    }
}
