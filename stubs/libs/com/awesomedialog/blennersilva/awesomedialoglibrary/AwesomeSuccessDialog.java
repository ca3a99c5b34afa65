// Stand-in for AwesomeDialog's AwesomeSuccessDialog: a positive button that dismisses and runs its closure.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    private final Button positive;
    private Closure onPositive;

    public AwesomeSuccessDialog(Context context) {
        super(context);
        positive = addButton(() -> onPositive);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        setButtonText(positive, text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        setButtonColor(positive, color(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        positive.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        onPositive = closure;
        return this;
    }
}
