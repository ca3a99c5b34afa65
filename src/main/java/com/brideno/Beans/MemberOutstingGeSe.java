/*
 * Mutable holder for one member's id, firm name and code plus four figures (refill, received,
 * debit, outstanding), all kept as strings, with a plain getter and setter for each.
 */
package com.brideno.Beans;

/**
 * One member's outstanding figures, all as sent by the server.
 */
public class MemberOutstingGeSe {
    /**
     * All seven fields start as "", so getters return empty text rather than null until set. The
     * figures stay text, so any sum or comparison needs the caller to parse them, and the setters
     * accept null unchecked.
     */
    private String memberId = "", firmName = "", memberCode = "", refill = "", received = "", debit = "", outstanding = "";

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getRefill() {
        return refill;
    }

    public void setRefill(String refill) {
        this.refill = refill;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }
}
