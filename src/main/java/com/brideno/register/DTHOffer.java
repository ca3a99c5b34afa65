/*
 * Holds one offer's id, name, amount and discount, all stored as strings with no parsing or
 * checks. Setters overwrite the fields and getters return them, so an unset field reads as null.
 */
package com.brideno.register;

public class DTHOffer {

    String oid;
    String oname;
    String oamount;
    String discount;


    public void setOfferId(String oid) {
        this.oid = oid;
    }

    public String getOfferId() {
        return oid;
    }

    public void setOfferName(String oname) {
        this.oname =  oname;
    }

    public String getOfferName() {
        return oname;
    }

    public void setOfferAmount(String oamount) {

        this.oamount = oamount;
    }

    public String getOfferAmount() {
        return oamount;
    }

    public void setOfferDisc(String discount) {
        this.discount =  discount;
    }

    public String getOfferDisc() {
        return discount;
    }
}
