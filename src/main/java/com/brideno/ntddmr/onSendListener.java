package com.brideno.ntddmr;

/**
 * Host of the money-transfer report cards.
 */
public interface onSendListener {
    void ShowErrorMsg(String Msg);
}
