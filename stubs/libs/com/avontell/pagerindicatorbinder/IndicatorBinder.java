// Stand-in for PagerIndicatorBinder's IndicatorBinder: fills a LinearLayout with one dot per page of a
// ViewPager and keeps the dots following the selected page.
package com.avontell.pagerindicatorbinder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class IndicatorBinder {

    private Context context;
    private ViewPager pager;
    private LinearLayout indicators;
    private int selectedDrawable;
    private int unselectedDrawable;
    private boolean progressStyle;

    public IndicatorBinder bind(Context context, ViewPager pager, LinearLayout indicators,
                                int selectedDrawable, int unselectedDrawable) {
        this.context = context;
        this.pager = pager;
        this.indicators = indicators;
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                paint();
            }
        });
        invalidate();
        return this;
    }

    /** true: every page up to the selected one shows as selected (a progress bar of dots). */
    public void setProgressStyle(boolean progressStyle) {
        this.progressStyle = progressStyle;
        paint();
    }

    /** Rebuilds the dots from the pager's current page count. */
    public void invalidate() {
        indicators.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int margin = Math.round(4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            indicators.addView(dot, params);
        }
        paint();
    }

    private void paint() {
        if (indicators == null) {
            return;
        }
        int current = pager.getCurrentItem();
        for (int i = 0; i < indicators.getChildCount(); i++) {
            boolean on = progressStyle ? i <= current : i == current;
            ((ImageView) indicators.getChildAt(i)).setImageResource(on ? selectedDrawable : unselectedDrawable);
        }
    }
}
