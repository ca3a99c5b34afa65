/*
 * Mutable holder for one ledger row with every value kept as text, so any arithmetic on the
 * amounts or handling of the date is left to the caller.
 */
package com.brideno.Beans;

/**
 * One ledger line: date, particulars, credit, debit and the balance after it.
 */
public class LedgerRptGeSe {
    /**
     * All five fields start as "", so an unset getter never returns null; the setters store their
     * argument unchecked, null included.
     */
    private String trnDate = "", particulars = "", credit = "", debit = "", balance = "";

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
