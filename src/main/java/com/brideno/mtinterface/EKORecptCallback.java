package com.brideno.mtinterface;

import com.brideno.mtbeans.RecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Receives the sender's recipients after a recipient call; the status is in ResponseString.
 */
public interface EKORecptCallback {
    void run(ArrayList<RecepientDetailGeSe> arrayList);
}
