// Stand-in for TableFixHeaders' view: lays out every cell of a TableAdapter (header row -1 first, header
// column -1 leftmost) in a grid that scrolls both ways. The headers scroll with the body here.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

public class TableFixHeaders extends FrameLayout {

    private final LinearLayout rows;

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView vertical = new ScrollView(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        horizontal.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vertical.addView(horizontal, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(vertical, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(TableAdapter adapter) {
        rows.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int row = -1; row < adapter.getRowCount(); row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = -1; column < adapter.getColumnCount(); column++) {
                // Every cell is built up front with a null convertView, so no view is ever reused
                // and getItemViewType and getViewTypeCount go uncalled; the library builds only
                // the visible cells and passes recycled views back in as convertView.
                View cell = adapter.getView(row, column, null, line);
                line.addView(cell, new LinearLayout.LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
            }
            rows.addView(line);
        }
    }
}
