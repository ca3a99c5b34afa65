// Stand-in for AwesomeDialog's AwesomeInfoDialog: positive and negative buttons (each shown once it has
// a text) that dismiss and run their closure.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    private final Button positive;
    private final Button negative;
    private Closure onPositive;
    private Closure onNegative;

    public AwesomeInfoDialog(Context context) {
        super(context);
        negative = addButton(() -> onNegative);
        positive = addButton(() -> onPositive);
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        setButtonText(positive, text);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        setButtonColor(positive, color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        positive.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        setButtonText(negative, text);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        setButtonColor(negative, color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negative.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        onPositive = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        onNegative = closure;
        return this;
    }
}
