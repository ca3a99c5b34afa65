/*
 * Room entity for the member-list table, with one row per member keyed by MEMBERID, string fields
 * for the text columns and nullable Double fields for the numeric columns. MemberListDao_Impl
 * writes the fields in this order through the getters and reads them back by column name through
 * the setters.
 */
package com.brideno.Beans;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of the MemberList table (a down-line member). */
@Entity(tableName = "MemberList")
public class MemberListGeSe {

    /**
     * Primary key used by the REPLACE insert: a second row with the same MEMBERID replaces the
     * first instead of adding a duplicate.
     */
    @PrimaryKey
    private long MEMBERID;
    private String FIRMNAME;
    private String MEMBERNAME;
    private String MOBILENO;
    private String MEMBERCODE;
    /**
     * Boxed Double rather than double, so a missing value can be stored and read back as SQL NULL
     * instead of 0.
     */
    private Double DMRBAL;
    private Double BALANCE;
    private Double COMMISSION;
    private Double REFILL;
    private Double RECEIVED;
    private Double DEBIT;
    private Double OUTSTANDING;

    public long getMEMBERID() { return MEMBERID; }
    public void setMEMBERID(long MEMBERID) { this.MEMBERID = MEMBERID; }
    public String getFIRMNAME() { return FIRMNAME; }
    public void setFIRMNAME(String FIRMNAME) { this.FIRMNAME = FIRMNAME; }
    public String getMEMBERNAME() { return MEMBERNAME; }
    public void setMEMBERNAME(String MEMBERNAME) { this.MEMBERNAME = MEMBERNAME; }
    public String getMOBILENO() { return MOBILENO; }
    public void setMOBILENO(String MOBILENO) { this.MOBILENO = MOBILENO; }
    public String getMEMBERCODE() { return MEMBERCODE; }
    public void setMEMBERCODE(String MEMBERCODE) { this.MEMBERCODE = MEMBERCODE; }
    public Double getDMRBAL() { return DMRBAL; }
    public void setDMRBAL(Double DMRBAL) { this.DMRBAL = DMRBAL; }
    public Double getBALANCE() { return BALANCE; }
    public void setBALANCE(Double BALANCE) { this.BALANCE = BALANCE; }
    public Double getCOMMISSION() { return COMMISSION; }
    public void setCOMMISSION(Double COMMISSION) { this.COMMISSION = COMMISSION; }
    public Double getREFILL() { return REFILL; }
    public void setREFILL(Double REFILL) { this.REFILL = REFILL; }
    public Double getRECEIVED() { return RECEIVED; }
    public void setRECEIVED(Double RECEIVED) { this.RECEIVED = RECEIVED; }
    public Double getDEBIT() { return DEBIT; }
    public void setDEBIT(Double DEBIT) { this.DEBIT = DEBIT; }
    public Double getOUTSTANDING() { return OUTSTANDING; }
    public void setOUTSTANDING(Double OUTSTANDING) { this.OUTSTANDING = OUTSTANDING; }
}
