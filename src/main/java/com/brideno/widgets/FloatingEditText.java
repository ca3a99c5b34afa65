/*
 * An input field built in code as a vertical stack of three views: label, text field and
 * underline. A TextWatcher shows the label only while the field has text. Setters pass hint, input
 * type, length, lines and text on to the inner field, and the underline colour can be changed.
 */
package com.brideno.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brideno.customfonts.CetAvenirBook;
import com.brideno.customfonts.CtvAvenirBook;

/**
 * An input made in code: a small label (the hint, shown once there is text), the text field and a coloured
 * underline. getText() gives the typed text as a String.
 */
public class FloatingEditText extends LinearLayout {

    private final TextView label;
    private final CetAvenirBook input;
    private final View line;

    public FloatingEditText(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 8dp converted to pixels, so a density of 2 gives 16px.
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, 0);
        label = new CtvAvenirBook(context);
        label.setTextSize(12);
        // INVISIBLE rather than GONE keeps the label's space, so the field doesn't shift when the
        // label appears.
        label.setVisibility(INVISIBLE);
        input = new CetAvenirBook(context);
        // Removes the field's own background so only the separate line view shows below it.
        input.setBackground(null);
        line = new View(context);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The underline is a quarter of the padding but at least 1px: 16px padding gives 4px, and
        // a density of 0.75 gives a padding of 6 and a line of 1.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, pad / 4)));
        line.setBackground(new ColorDrawable(0xFF808080));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText, so the label follows the text both
                // when typed and when set in code.
                label.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
            }
        });
    }

    public void setHint(String hint) {
        label.setText(hint);
        input.setHint(hint);
    }

    public void setInputType(int type) {
        input.setInputType(type);
    }

    /**
     * A length of zero or less leaves the filters as they are; a positive length replaces any
     * existing filters with this one alone.
     */
    public void setMaxLength(int length) {
        if (length > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    /** colorRes: a colour resource id. */
    public void setLineColor(int colorRes) {
        // The colour id is resolved against the current theme context before it is drawn.
        line.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), colorRes)));
    }

    public void setMaxLines(int lines) {
        input.setMaxLines(lines);
    }

    public void setText(String text) {
        input.setText(text);
    }

    public String getText() {
        return input.getText().toString();
    }
}
