/*
 * A TextView whose constructors each call setFont to load fonts/AvenirMedium.ttf from assets and
 * make it the typeface.
 */
package com.brideno.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CtvAvenirMedium extends TextView {

    public CtvAvenirMedium(Context context) {
        super(context);
        setFont();
    }

    public CtvAvenirMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public CtvAvenirMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    /**
     * Runs after XML attributes are applied, so typefaces set in the layout are overridden; NORMAL
     * adds no synthetic style.
     */
    private void setFont() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/AvenirMedium.ttf");
        setTypeface(typeface,Typeface.NORMAL);
    }
}
