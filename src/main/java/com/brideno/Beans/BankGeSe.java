/*
 * Holds six string fields for one bank entry, each with a plain getter and setter and no other
 * logic.
 */
package com.brideno.Beans;

public class BankGeSe {

    /**
     * None of the fields has an initializer, so each getter returns null until its setter has been
     * called.
     */
    private String BankName;
    private String ACName;
    private String Bankcode;
    private String BranchName;
    private String MasterIFSC;
    private String ACType;

    public String getBankName() { return BankName; }
    public void setBankName(String BankName) { this.BankName = BankName; }
    public String getACName() { return ACName; }
    public void setACName(String ACName) { this.ACName = ACName; }
    public String getBankcode() { return Bankcode; }
    public void setBankcode(String Bankcode) { this.Bankcode = Bankcode; }
    public String getBranchName() { return BranchName; }
    public void setBranchName(String BranchName) { this.BranchName = BranchName; }
    public String getMasterIFSC() { return MasterIFSC; }
    public void setMasterIFSC(String MasterIFSC) { this.MasterIFSC = MasterIFSC; }
    public String getACType() { return ACType; }
    public void setACType(String ACType) { this.ACType = ACType; }
}
