// Stand-in for FabulousFilter's AAH_FilterView: the root a filter layout may use; a plain FrameLayout.
package com.allattentionhere.fabulousfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AAH_FilterView extends FrameLayout {

    public AAH_FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
