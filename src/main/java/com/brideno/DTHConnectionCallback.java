/*
 * Callback interface that hands a list of ActivationDetails to run.
 */
package com.brideno;

import com.brideno.register.ActivationDetails;

import java.util.ArrayList;

public interface DTHConnectionCallback {
    void run(ArrayList<ActivationDetails> responsearrayList);
}
