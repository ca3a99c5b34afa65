/*
 * Contract for hosts that can show and hide a loading indicator.
 */
package com.brideno.mtdmr;

public interface Loading {
    public void showLoading();

    public void hideLoading();
}
