/*
 * Holds request codes and broadcast action names as final values, plus mutable static fields that
 * any class can read and overwrite to share dialogs, lists and other values.
 */
package com.brideno;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.brideno.register.ActivationDetails;
import com.brideno.register.DTHOffer;

import java.util.ArrayList;

/**
 * Constants for the application.
 */
public class Constants {

    /**
     * Four distinct request codes; a new one must not reuse 200, 300, 400 or 500.
     */
    public static final int MT_Reg_RequestCode = 200;
    public static final int MT_Report_RequestCode = 300;
    public static final int MT_Send_RequestCode = 400;
    public static final int MT_Refund_RequestCode = 500;

    public static final String token_send_broadcast = "token_send";
    public static final String drawer_menu_broadcast = "drawer_menu";
    public static final String homepage_update_broadcast="home_bal_update";

    public static final String update_usedremain_bal_broadcast = "goBack";

    public static ProgressDialog pleaseWaitDialog;
    static AlertDialog toastDialog;

    public static  int rtlevel;
    public static ArrayList<ActivationDetails> bglArray,ctlArray,lglArray;
    public static ArrayList<DTHOffer> offerArray;

    public static int membertype;
    /**
     * These strings start empty rather than null, so they can be read and compared before anything
     * assigns them.
     */
    public static String dthactivation_serviceid="";
    public static String dthactivation_boxtypeId="";
    public static String dthactivation_connectionId="";
    public static String dthactivation_totalConnection="";
    public static String dthactivation_languangeId="";
    public static String dthactivation_offerId="";
    public static char withoutKYC_status='0';
}
