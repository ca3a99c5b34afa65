/*
 * An AutoCompleteTextView that, from any of its three constructors, loads fonts/AvenirBook.ttf
 * from the app assets and applies it with NORMAL style.
 */
package com.brideno.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CautoCompleteAvenirBook extends AutoCompleteTextView {

    public CautoCompleteAvenirBook(Context context) {
        super(context);
        setFont();
    }

    public CautoCompleteAvenirBook(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public CautoCompleteAvenirBook(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    /**
     * Runs after the superclass constructor, so this typeface overrides any typeface set through
     * XML attributes.
     */
    private void setFont() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/AvenirBook.ttf");
        setTypeface(typeface,Typeface.NORMAL);
    }
}
