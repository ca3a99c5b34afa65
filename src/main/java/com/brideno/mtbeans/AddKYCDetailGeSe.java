/*
 * Holds the KYC data of a sender being enrolled in static fields, so one shared set of values
 * exists per process and each setter replaces the previous value. The strings start empty, and the
 * char and the position start at the Java defaults until set.
 */
package com.brideno.mtbeans;

/**
 * KYC details of a sender being enrolled (proofs, photo, proof number).
 */
public class AddKYCDetailGeSe {
    private static char KYC;
    private static String proof1Ext = "", proof2Ext = "", proof3Ext = "", proof1 = "", proof2 = "", custPhoto = "",
            proofValue = "", proofType = "", PDFFileName1 = "", PDFFileName2 = "", PDFFileName3 = "",
            proofPinPwd = "", UCN = "";
    /**
     * Starts at 0, which is also a valid position, until setSelectedProofPosition runs.
     */
    private static int selectedProofPosition;

    public static void setKYC(char v) {
        KYC = v;
    }

    public static void setProof1Ext(String v) {
        proof1Ext = v;
    }

    public static void setProof2Ext(String v) {
        proof2Ext = v;
    }

    public static void setProof3Ext(String v) {
        proof3Ext = v;
    }

    public static void setProof1(String v) {
        proof1 = v;
    }

    public static void setProof2(String v) {
        proof2 = v;
    }

    public static void setCustPhoto(String v) {
        custPhoto = v;
    }

    public static void setProofValue(String v) {
        proofValue = v;
    }

    public static void setProofType(String v) {
        proofType = v;
    }

    public static void setPDFFileName1(String v) {
        PDFFileName1 = v;
    }

    public static void setPDFFileName2(String v) {
        PDFFileName2 = v;
    }

    public static void setPDFFileName3(String v) {
        PDFFileName3 = v;
    }

    public static void setProofPinPwd(String v) {
        proofPinPwd = v;
    }

    public static void setUCN(String v) {
        UCN = v;
    }

    public static void setSelectedProofPosition(int v) {
        selectedProofPosition = v;
    }
}
