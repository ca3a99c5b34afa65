/*
 * Fills one page of the money-transfer pager: setupItem sets the page's image and title views from
 * a LibraryObject, an immutable pair of a drawable resource id and a title.
 */
package com.brideno.mtdmr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.R;

/**
 * Pages of the money-transfer pager: an image and a title.
 */
public class UtilsMT {

    /**
     * itemView must contain mt_item_image as an ImageView and mt_item_title as a TextView, or the
     * lookup or cast fails.
     */
    public static void setupItem(View itemView, LibraryObject libraryObject) {
        ((ImageView) itemView.findViewById(R.id.mt_item_image)).setImageResource(libraryObject.getRes());
        ((TextView) itemView.findViewById(R.id.mt_item_title)).setText(libraryObject.getTitle());
    }

    public static class LibraryObject {
        private final int res;
        private final String title;

        public LibraryObject(int res, String title) {
            this.res = res;
            this.title = title;
        }

        public int getRes() {
            return res;
        }

        public String getTitle() {
            return title;
        }
    }
}
