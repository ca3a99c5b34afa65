package com.brideno.Beans;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of the NTDBankList table. */
@Entity(tableName = "NTDBankList")
public class NTDBankGeSe {

    @PrimaryKey
    private int BankId;
    private int AccountVerification;
    private String BankName;
    private String IFSCCode;

    public int getBankId() { return BankId; }
    public void setBankId(int BankId) { this.BankId = BankId; }
    public int getAccountVerification() { return AccountVerification; }
    public void setAccountVerification(int AccountVerification) { this.AccountVerification = AccountVerification; }
    public String getBankName() { return BankName; }
    public void setBankName(String BankName) { this.BankName = BankName; }
    public String getIFSCCode() { return IFSCCode; }
    public void setIFSCCode(String IFSCCode) { this.IFSCCode = IFSCCode; }
}
