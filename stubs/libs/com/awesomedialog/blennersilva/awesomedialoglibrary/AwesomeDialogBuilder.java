// Stand-in for AwesomeDialog's common dialog base: an android.app.Dialog built in code with a coloured
// circle holding an icon, a title, a message and a row of buttons.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/** T is the concrete dialog, so that every setter of a chain returns it. */
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;
    private final Dialog dialog;
    private final GradientDrawable circle = new GradientDrawable();
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(16));
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(8));
        root.setBackground(card);

        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.GRAY);
        FrameLayout circleView = new FrameLayout(context);
        circleView.setBackground(circle);
        icon = new ImageView(context);
        circleView.addView(icon, new FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER));
        root.addView(circleView, new LinearLayout.LayoutParams(dp(64), dp(64)));

        title = new TextView(context);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(12), 0, dp(4));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        message = new TextView(context);
        message.setTextSize(16);
        message.setTextColor(Color.DKGRAY);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, 0, 0, dp(16));
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String text) {
        title.setText(text);
        return self();
    }

    public T setTitle(int stringRes) {
        title.setText(stringRes);
        return self();
    }

    public T setMessage(String text) {
        message.setText(text);
        return self();
    }

    /** colorRes: a colour resource, the fill of the circle. */
    public T setColoredCircle(int colorRes) {
        circle.setColor(color(colorRes));
        return self();
    }

    /** drawableRes: the icon in the circle, tinted with the colour resource colorRes. */
    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        icon.setImageResource(drawableRes);
        icon.setColorFilter(color(colorRes));
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public Dialog show() {
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** A button of the row, hidden until it gets a text; a press dismisses the dialog, then runs the closure it reads. */
    protected Button addButton(final ClosureSource action) {
        Button button = new Button(context);
        button.setVisibility(Button.GONE);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            Closure closure = action.closure();
            if (closure != null) {
                closure.exec();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(dp(4), 0, dp(4), 0);
        buttons.addView(button, params);
        setButtonColor(button, Color.GRAY);
        return button;
    }

    protected void setButtonText(Button button, String text) {
        button.setText(text);
        button.setVisibility(Button.VISIBLE);
    }

    protected void setButtonColor(Button button, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(4));
        button.setBackground(background);
    }

    protected int color(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** Where a button finds its closure when pressed (set after the button is made). */
    protected interface ClosureSource {
        Closure closure();
    }
}
