package com.brideno.mtinterface;

import com.brideno.mtbeans.RecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Host of the recipient OTP dialog: refreshes its recipient list, from the given list or (refresh
 * true) from a new sender login.
 */
public interface MTCallback {
    void updateView(ArrayList<RecepientDetailGeSe> arrayList, boolean isActivityRefresh);
}
