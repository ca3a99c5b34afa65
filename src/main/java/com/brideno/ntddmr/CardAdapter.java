/*
 * Contract for a card pager adapter: base elevation, card per position and count.
 */
package com.brideno.ntddmr;

import androidx.cardview.widget.CardView;

/**
 * Pager adapter of cards.
 */
public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
