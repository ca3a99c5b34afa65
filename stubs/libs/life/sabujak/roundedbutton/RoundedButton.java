// Stand-in for RoundedButton: a button with a rounded solid background (the layout's android:background
// colour, if it gives one) that fades while disabled.
package life.sabujak.roundedbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class RoundedButton extends AppCompatButton {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor() : Color.rgb(0x1A, 0x53, 0x9E);
        int disabled = Color.argb(0x66, Color.red(color), Color.green(color), Color.blue(color));
        GradientDrawable background = new GradientDrawable();
        // The corner radius is fixed at 24dp in this stub, while the library lets the layout set
        // the radius and colours through its own attributes, which are ignored here.
        background.setCornerRadius(24 * getResources().getDisplayMetrics().density);
        background.setColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabled, color}));
        setBackground(background);
        if (attrs == null || attrs.getAttributeValue(ANDROID, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
    }
}
