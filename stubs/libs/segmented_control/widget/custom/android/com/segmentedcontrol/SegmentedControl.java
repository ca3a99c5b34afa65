// Stand-in for the SegmentedControl library's view: a grid of single-choice segments built in code.
//
// Segments come from addSegments(List) or, in a layout, from android:entries="@array/x" (the stand-in has
// no resources of its own).
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectRequestListener;

public class SegmentedControl<D> extends LinearLayout {

    private static final int ACCENT = Color.rgb(0x1A, 0x53, 0x9E);

    private final List<SegmentViewHolder<D>> segments = new ArrayList<>();
    private final List<TextView> segmentViews = new ArrayList<>();
    private int columnCount;
    private float textSizePx;
    private int selected = -1;
    private OnSegmentSelectRequestListener<D> onSegmentSelectRequestListener;

    public SegmentedControl(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int arrayRes = segmentsArray(attrs);
        if (arrayRes != 0) {
            addSegments((List<D>) new ArrayList<Object>(Arrays.asList(getResources().getStringArray(arrayRes))));
        }
    }

    private static int segmentsArray(AttributeSet attrs) {
        if (attrs == null) {
            return 0;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("entries".equals(name)) {
                return attrs.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }

    public void addSegments(List<D> data) {
        for (D d : data) {
            segments.add(new SegmentViewHolder<>(d, segments.size()));
        }
        rebuild();
    }

    /** Segments per row; 0 (the default) puts all of them in one row. */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        rebuild();
    }

    /** The segments' text size in pixels. */
    public void setTextSize(int px) {
        textSizePx = px;
        for (TextView view : segmentViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setOnSegmentSelectRequestListener(OnSegmentSelectRequestListener<D> listener) {
        onSegmentSelectRequestListener = listener;
    }

    /** Selects a segment from code (the listener is not asked). */
    public void setSelectedSegment(int position) {
        if (position >= 0 && position < segments.size()) {
            select(position);
        }
    }

    public void clearSelection() {
        select(-1);
    }

    /** The selected segment's position, -1 when none is selected. */
    public int getSelectedAbsolutePosition() {
        return selected;
    }

    /** The selected segment, null when none is selected. */
    public SegmentViewHolder<D> getSelectedViewHolder() {
        return selected < 0 ? null : segments.get(selected);
    }

    private void rebuild() {
        removeAllViews();
        segmentViews.clear();
        int perRow = columnCount > 0 ? columnCount : Math.max(1, segments.size());
        LinearLayout row = null;
        for (int i = 0; i < segments.size(); i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            TextView view = new TextView(getContext());
            view.setText(String.valueOf(segments.get(i).getSegmentData()));
            view.setGravity(Gravity.CENTER);
            int pad = dp(8);
            view.setPadding(pad, pad, pad, pad);
            if (textSizePx > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
            view.setOnClickListener(v -> onSegmentClicked(position));
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(dp(2), dp(2), dp(2), dp(2));
            row.addView(view, params);
            segmentViews.add(view);
        }
        // Empty cells keep the last row's segments as wide as the others.
        for (int i = segments.size(); row != null && i % perRow != 0; i++) {
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1f));
        }
        if (selected >= segments.size()) {
            selected = -1;
        }
        paint();
    }

    private void onSegmentClicked(int position) {
        if (onSegmentSelectRequestListener == null
                || onSegmentSelectRequestListener.onSegmentSelectRequest(segments.get(position))) {
            select(position);
        }
    }

    private void select(int position) {
        selected = position;
        paint();
    }

    private void paint() {
        for (int i = 0; i < segmentViews.size(); i++) {
            boolean on = i == selected;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            background.setStroke(dp(1), ACCENT);
            background.setColor(on ? ACCENT : Color.WHITE);
            TextView view = segmentViews.get(i);
            view.setBackground(background);
            view.setTextColor(on ? Color.WHITE : ACCENT);
            view.setSelected(on);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
