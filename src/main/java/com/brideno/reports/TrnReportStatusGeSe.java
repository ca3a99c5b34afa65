/*
 * Mutable bean for one transaction status row. Every String field starts as empty text, so a
 * getter returns "" rather than null until its setter is called, while icon starts at 0. Each
 * field has one getter and one setter with no checks or conversion.
 */
package com.brideno.reports;

/**
 * One row of a transaction status lookup. setOPRID receives the operator number (OPRI) and
 * setoperatorId the operator reference (OPRID).
 */
public class TrnReportStatusGeSe {
    private String trnNo = "", trnDate = "", customerMob = "", amount = "", statusText = "";
    /**
     * OPRID and operatorId are separate fields with separate accessors; setting one never changes
     * the other.
     */
    private String OPRID = "", operatorId = "", serviceType = "", serviceId = "";
    /**
     * The discount values are kept as text like the rest and must be parsed before any arithmetic.
     */
    private String RTDiscountP = "", RTDiscountR = "", imageOpr = "";
    /**
     * No initializer, so getIcon returns 0 until setIcon is called.
     */
    private int icon;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getCustomerMob() {
        return customerMob;
    }

    public void setCustomerMob(String customerMob) {
        this.customerMob = customerMob;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getOPRID() {
        return OPRID;
    }

    public void setOPRID(String OPRID) {
        this.OPRID = OPRID;
    }

    public String getoperatorId() {
        return operatorId;
    }

    public void setoperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRTDiscountP() {
        return RTDiscountP;
    }

    public void setRTDiscountP(String RTDiscountP) {
        this.RTDiscountP = RTDiscountP;
    }

    public String getRTDiscountR() {
        return RTDiscountR;
    }

    public void setRTDiscountR(String RTDiscountR) {
        this.RTDiscountR = RTDiscountR;
    }

    public String getImageOpr() {
        return imageOpr;
    }

    public void setImageOpr(String imageOpr) {
        this.imageOpr = imageOpr;
    }
}
