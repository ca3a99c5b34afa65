/*
 * Callback a host implements: HomeFragment casts its context to ClearControl and calls
 * onClearControl for the cash-withdrawal menu entry.
 */
package com.brideno.home;

public interface ClearControl {
    void onClearControl();
    void selectCall(int pagerPosition);
}
