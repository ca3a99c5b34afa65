/*
 * Immutable holder of one money transfer for a report card. All thirteen values are strings set
 * once in the constructor and read only through getters, so amounts and fees stay text and must be
 * parsed before any arithmetic.
 */
package com.brideno.ntddmr;

/**
 * One money transfer shown as a report card.
 */
public class CardItem {
    private final String transactionID, transactionDate, customerName, customerMobileNo, amount, recipientName,
            recipientMobileNo, bankName, accountNo, channel, status, transactionFee, remarks;

    /**
     * The arguments are positional and all String; MoneyTransferReport passes TID, TDATE, CNM,
     * CMNO, AMT, RNM, RMNO, RBNM, RACNO, CHANNEL, STATUS, FEE and REMARK in this order, and
     * swapping two of them still compiles.
     */
    public CardItem(String transactionID, String transactionDate, String customerName, String customerMobileNo,
                    String amount, String recipientName, String recipientMobileNo, String bankName, String accountNo,
                    String channel, String status, String transactionFee, String remarks) {
        this.transactionID = transactionID;
        this.transactionDate = transactionDate;
        this.customerName = customerName;
        this.customerMobileNo = customerMobileNo;
        this.amount = amount;
        this.recipientName = recipientName;
        this.recipientMobileNo = recipientMobileNo;
        this.bankName = bankName;
        this.accountNo = accountNo;
        this.channel = channel;
        this.status = status;
        this.transactionFee = transactionFee;
        this.remarks = remarks;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientMobileNo() {
        return recipientMobileNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getChannel() {
        return channel;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionFee() {
        return transactionFee;
    }

    public String getRemarks() {
        return remarks;
    }
}
