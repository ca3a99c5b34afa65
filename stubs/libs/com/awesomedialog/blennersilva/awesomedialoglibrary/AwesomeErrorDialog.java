// Stand-in for AwesomeDialog's AwesomeErrorDialog: one button that dismisses and runs its closure.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    private final Button button;
    private Closure onClick;

    public AwesomeErrorDialog(Context context) {
        super(context);
        button = addButton(() -> onClick);
        setButtonText(button, "OK");
    }

    public AwesomeErrorDialog setButtonText(String text) {
        setButtonText(button, text);
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        setButtonColor(button, color(colorRes));
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        onClick = closure;
        return this;
    }
}
