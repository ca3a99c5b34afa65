/*
 * Mutable holder for one report row whose nine values are all strings, exposed through plain
 * getters and setters: transaction number, date, customer mobile, amount, status text, email,
 * service type, bill number and customer name.
 */
package com.brideno.Beans;

/**
 * One report row of an offline or AEPS transaction. AEPSReport keeps the status message in customerEmail and the bank in customerName.
 */
public class OfflineReportGeSe {
    /**
     * Each field starts as "", so unset values read back as empty text rather than null. The
     * setters store whatever they receive, null included, and nothing here parses or validates a
     * field, so amount and date formats are whatever the caller supplies.
     */
    private String trnNo = "", trnDate = "", customerMob = "", amount = "", statusText = "", customerEmail = "", serviceType = "", billNo = "", customerName = "";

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

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
