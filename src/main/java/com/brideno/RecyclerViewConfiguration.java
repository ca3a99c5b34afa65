/*
 * Bundles what a menu list screen needs to show its RecyclerView: a layout manager, row layout and
 * title resource ids set by the caller, and a theme. The accessors do no checks.
 */
package com.brideno;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a menu list is shown with: its layout manager, row layout, title and theme.
 */
public class RecyclerViewConfiguration {

    /**
     * Null until set; the int resource ids are 0 until set, and 0 is not a valid Android resource
     * id.
     */
    private RecyclerView.LayoutManager layoutManager;
    private int layoutResource;
    private int titleResource;
    /**
     * Has no setter, so every configuration reports AppTheme as its style.
     */
    private int styleResource = R.style.AppTheme;

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public int getLayoutResource() {
        return layoutResource;
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public int getTitleResource() {
        return titleResource;
    }

    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
    }

    public int getStyleResource() {
        return styleResource;
    }
}
