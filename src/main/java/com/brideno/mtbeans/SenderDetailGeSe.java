/*
 * Keeps the sender's details in static fields, one shared copy per process. The registration
 * screen writes the name, mobile and request id, and MTRequest.head reads the mobile and request
 * id into every money-transfer request. Fields start empty and each setter replaces the value.
 */
package com.brideno.mtbeans;

/**
 * The money-transfer sender logged in (or being enrolled) on this device.
 */
public class SenderDetailGeSe {
    private static String senderName = "", senderMobno = "", EKORequestId = "", senderNo = "", status = "",
            statusDesc = "", senderRemaining = "", senderCurrency = "", verifyCharge = "", senderUsed = "";

    public static String getSenderName() {
        return senderName;
    }

    public static void setSenderName(String v) {
        senderName = v;
    }

    public static String getSenderMobno() {
        return senderMobno;
    }

    public static void setSenderMobno(String v) {
        // MTRequest.head trims and HTML-encodes this into CM, so a null here makes every request
        // build throw.
        senderMobno = v;
    }

    public static String getEKORequestId() {
        return EKORequestId;
    }

    public static void setEKORequestId(String v) {
        // Registration clears this before enrolling; MTRequest.head writes it into LOGID without
        // trimming or encoding.
        EKORequestId = v;
    }

    public static void setSenderNo(String v) {
        senderNo = v;
    }

    public static String getStatus() {
        return status;
    }

    public static void setStatus(String v) {
        status = v;
    }

    public static void setStatusDesc(String v) {
        statusDesc = v;
    }

    public static String getSenderRemaining() {
        return senderRemaining;
    }

    public static void setSenderRemaining(String v) {
        senderRemaining = v;
    }

    public static void setSenderCurrency(String v) {
        senderCurrency = v;
    }

    public static void setVerifyCharge(String v) {
        verifyCharge = v;
    }

    public static void setSenderUsed(String v) {
        senderUsed = v;
    }
}
