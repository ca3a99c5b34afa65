// Stand-in for AwesomeDialog's AwesomeNoticeDialog: one button that dismisses and runs its closure.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeNoticeDialog extends AwesomeDialogBuilder<AwesomeNoticeDialog> {

    private final Button button;
    private Closure onClick;

    public AwesomeNoticeDialog(Context context) {
        super(context);
        button = addButton(() -> onClick);
        setButtonText(button, "OK");
    }

    public AwesomeNoticeDialog setButtonText(String text) {
        setButtonText(button, text);
        return this;
    }

    public AwesomeNoticeDialog setButtonBackgroundColor(int colorRes) {
        setButtonColor(button, color(colorRes));
        return this;
    }

    public AwesomeNoticeDialog setNoticeButtonClick(Closure closure) {
        onClick = closure;
        return this;
    }
}
