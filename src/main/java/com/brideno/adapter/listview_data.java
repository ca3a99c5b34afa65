package com.brideno.adapter;

/**
 * One row of a choice list: an icon and a title.
 */
public class listview_data {
    public int icon;
    public String title;

    public listview_data(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
