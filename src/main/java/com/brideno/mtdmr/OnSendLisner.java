package com.brideno.mtdmr;

import com.brideno.mtbeans.RecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Host of the recipient list: a row was chosen, verified or deleted, and the host's progress and
 * error display.
 */
public interface OnSendLisner {
    void selectRecepient(int position);

    void verifyRecepient(ArrayList<RecepientDetailGeSe> arrayList);

    void deleteRecepient(String recpNo, int iOTPRequired, String OTPText, ArrayList<RecepientDetailGeSe> arrayList);

    void deleteRecepient(String recpNo, ArrayList<RecepientDetailGeSe> arrayList);

    void ShowErrorMsg(String Msg);

    void showProgress();

    void hideProgress();
}
