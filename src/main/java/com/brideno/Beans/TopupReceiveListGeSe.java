/*
 * Holds one top-up list entry as eight strings behind plain getters and setters. Every field
 * starts as an empty string, so a getter returns "" rather than null until a setter stores
 * something else. A setter stores its argument as given, including null.
 */
package com.brideno.Beans;

/**
 * One top-up row: the balance request (order) and the top-up that answered it.
 */
public class TopupReceiveListGeSe {
    /**
     * The request-side values (order date, amount, pay method) and the answering top-up values
     * (date, amount, who topped up, wallet) sit side by side. One status string covers the row.
     */
    private String orderDate = "", orderAmount = "", payMethod = "", topupDate = "", topupAmount = "", topupBy = "", walletName = "", status = "";

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getTopupDate() {
        return topupDate;
    }

    public void setTopupDate(String topupDate) {
        this.topupDate = topupDate;
    }

    public String getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(String topupAmount) {
        this.topupAmount = topupAmount;
    }

    public String getTopupBy() {
        return topupBy;
    }

    public void setTopupBy(String topupBy) {
        this.topupBy = topupBy;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
