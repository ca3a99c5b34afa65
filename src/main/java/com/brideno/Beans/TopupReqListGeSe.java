/*
 * Value holder for one balance request row: twelve string fields with uppercase names, each with a
 * getter and setter and no other logic. All fields start as "", so a row filled from a reply that
 * lacks some key still shows empty text instead of null. A setter given null stores null.
 */
package com.brideno.Beans;

/** One balance request of a down-line member, as listed to its parent (AdapterTopupReqList). */
public class TopupReqListGeSe {

    /**
     * The amounts and the discount percent and rupee values are kept as strings. Any arithmetic on
     * them needs parsing by the caller, and a non-numeric value fails at that parse, not in this
     * class.
     */
    private String ORDERID = "", FIRMNAME = "", ORDERAMT = "", MEMBERCODE = "", TOPUPAMT = "", BANKNAME = "",
            PAYMENTMODE = "", DISCPER = "", DISCRS = "", ORDERDATE = "", WTN = "", REFNO = "";

    public String getORDERID() { return ORDERID; }
    public void setORDERID(String ORDERID) { this.ORDERID = ORDERID; }
    public String getFIRMNAME() { return FIRMNAME; }
    public void setFIRMNAME(String FIRMNAME) { this.FIRMNAME = FIRMNAME; }
    public String getORDERAMT() { return ORDERAMT; }
    public void setORDERAMT(String ORDERAMT) { this.ORDERAMT = ORDERAMT; }
    public String getMEMBERCODE() { return MEMBERCODE; }
    public void setMEMBERCODE(String MEMBERCODE) { this.MEMBERCODE = MEMBERCODE; }
    public String getTOPUPAMT() { return TOPUPAMT; }
    public void setTOPUPAMT(String TOPUPAMT) { this.TOPUPAMT = TOPUPAMT; }
    public String getBANKNAME() { return BANKNAME; }
    public void setBANKNAME(String BANKNAME) { this.BANKNAME = BANKNAME; }
    public String getPAYMENTMODE() { return PAYMENTMODE; }
    public void setPAYMENTMODE(String PAYMENTMODE) { this.PAYMENTMODE = PAYMENTMODE; }
    public String getDISCPER() { return DISCPER; }
    public void setDISCPER(String DISCPER) { this.DISCPER = DISCPER; }
    public String getDISCRS() { return DISCRS; }
    public void setDISCRS(String DISCRS) { this.DISCRS = DISCRS; }
    public String getORDERDATE() { return ORDERDATE; }
    public void setORDERDATE(String ORDERDATE) { this.ORDERDATE = ORDERDATE; }
    public String getWTN() { return WTN; }
    public void setWTN(String WTN) { this.WTN = WTN; }
    public String getREFNO() { return REFNO; }
    public void setREFNO(String REFNO) { this.REFNO = REFNO; }
}
