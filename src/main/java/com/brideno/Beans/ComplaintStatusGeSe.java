/*
 * Mutable holder for one complaint's id, date, type, description, status and reply, each kept as a
 * string with a plain getter and setter.
 */
package com.brideno.Beans;

/**
 * One complaint of a GetComplaintStatus reply.
 */
public class ComplaintStatusGeSe {
    /**
     * Every field starts as "", so a getter returns empty text rather than null until it is set;
     * the setters do not check their argument, so a null passed in is stored as null.
     */
    private String cid = "";
    private String cdate = "";
    private String ctype = "";
    private String cdescription = "";
    private String cstatus = "";
    private String reply = "";

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCdescription() {
        return cdescription;
    }

    public void setCdescription(String cdescription) {
        this.cdescription = cdescription;
    }

    public String getCstatus() {
        return cstatus;
    }

    public void setCstatus(String cstatus) {
        this.cstatus = cstatus;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
