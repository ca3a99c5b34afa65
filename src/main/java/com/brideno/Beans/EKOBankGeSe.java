/*
 * Holds one bank entry as three strings (an id, a name and a code), with plain getters and
 * setters.
 */
package com.brideno.Beans;

public class EKOBankGeSe {

    /**
     * All three start as null until set.
     */
    private String BankId;
    private String BankName;
    private String Bankcode;

    public String getBankId() { return BankId; }
    public void setBankId(String BankId) { this.BankId = BankId; }
    public String getBankName() { return BankName; }
    public void setBankName(String BankName) { this.BankName = BankName; }
    public String getBankcode() { return Bankcode; }
    public void setBankcode(String Bankcode) { this.Bankcode = Bankcode; }
}
