// Stand-in for JRSpinner: a read-only text field that opens a list of items on click; choosing one sets
// the text and tells the listener its position.
package jrizani.jrspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class JRSpinner extends AppCompatEditText {

    private String[] items = new String[0];
    private OnItemClickListener onItemClickListener;

    public JRSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setCursorVisible(false);
        setOnClickListener(v -> showItems());
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows item position as the chosen one (without calling the listener); other values move the cursor. */
    @Override
    public void setSelection(int index) {
        if (items != null && index >= 0 && index < items.length) {
            setText(items[index]);
        } else {
            super.setSelection(index);
        }
    }

    private void showItems() {
        if (items == null || items.length == 0) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setItems(items, (dialog, which) -> {
                    setText(items[which]);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(which);
                    }
                })
                .show();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
