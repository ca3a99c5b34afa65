/*
 * Each instance is one recipient, filled from a RECP entry by MTRequest.recipients. The static
 * fields are process-wide state that the recipient screens and calls share. AsyncMTSubmitOTP reads
 * the current recipient number to build its request, and replaces the recipient list when a
 * recipient reply carries RECP. MoneyTransferAddRecepient reads the OTP-required flag after adding
 * a recipient.
 */
package com.brideno.mtbeans;

import java.util.ArrayList;

/**
 * One recipient of the sender. The statics hold what the last recipient call left: the recipient it
 * was about, whether it asked for an OTP, and the sender's recipients.
 */
public class RecepientDetailGeSe {
    /**
     * These start empty, so a getter returns null only if a setter was given null.
     */
    private String recepientNo = "", recepientId = "", recepientName = "", recepientMob = "", recepientBank = "",
            recepientIFSC = "", recepientAcNo = "";
    /**
     * Stored exactly as the OVS and IIS ints of the reply; 0 until set.
     */
    private int OTPVerifyStatus, IMPSSchedule;

    private static String currentRecepientNo = "";
    private static int recOTPRequired;
    /**
     * Shared by every screen; setRecepientArray swaps the whole list rather than merging.
     */
    private static ArrayList<RecepientDetailGeSe> recepientArray = new ArrayList<>();

    public String getRecepientNo() {
        return recepientNo;
    }

    public void setRecepientNo(String v) {
        recepientNo = v;
    }

    public void setRecepientId(String v) {
        recepientId = v;
    }

    public String getRecepientName() {
        return recepientName;
    }

    public void setRecepientName(String v) {
        recepientName = v;
    }

    public String getRecepientMob() {
        return recepientMob;
    }

    public void setRecepientMob(String v) {
        recepientMob = v;
    }

    public String getRecepientBank() {
        return recepientBank;
    }

    public void setRecepientBank(String v) {
        recepientBank = v;
    }

    public void setRecepientIFSC(String v) {
        recepientIFSC = v;
    }

    public String getRecepientAcNo() {
        return recepientAcNo;
    }

    public void setRecepientAcNo(String v) {
        recepientAcNo = v;
    }

    public int getOTPVerifyStatus() {
        return OTPVerifyStatus;
    }

    public void setOTPVerifyStatus(int v) {
        OTPVerifyStatus = v;
    }

    public int getIMPSSchedule() {
        return IMPSSchedule;
    }

    public void setIMPSSchedule(int v) {
        IMPSSchedule = v;
    }

    /** The recipient the next recipient OTP is for. */
    public static String getCurrentRecepientNo() {
        return currentRecepientNo;
    }

    public static void setCurrentRecepientNo(String v) {
        currentRecepientNo = v;
    }

    /**
     * Returns an int, not a boolean. The add-recipient screen treats 1 as "ask for the OTP" and
     * any other value as done.
     */
    public static int isRecOTpRequired() {
        return recOTPRequired;
    }

    public static void setRecOTpRequired(int v) {
        recOTPRequired = v;
    }

    public static ArrayList<RecepientDetailGeSe> getRecepientArray() {
        return recepientArray;
    }

    /**
     * Stores the reference it is given, so the getter returns the same live list object.
     */
    public static void setRecepientArray(ArrayList<RecepientDetailGeSe> list) {
        recepientArray = list;
    }
}
