/*
 * Room entity for table ServiceList: each private field becomes a column of the same name.
 * ServiceListDao_Impl reads and writes the fields through these accessors by column name and bind
 * position. SERVICEID is the primary key, so under the DAO's REPLACE strategy an insert with an
 * existing SERVICEID replaces that row.
 */
package com.brideno.Beans;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of the ServiceList table (an operator / service). */
@Entity(tableName = "ServiceList")
public class ServiceListGeSe {

    /**
     * Primary key and marked non-null, so it must be set before the row is inserted.
     */
    @PrimaryKey
    @NonNull
    private String SERVICEID;
    private String SERVICENAME;
    private String SMSCODE;
    /**
     * The int columns start at 0 when no setter is called, and that 0 is what gets stored.
     */
    private int SERVICETYPE;
    private int SERVICEMODE;
    private int OPERATORID;
    private String LINK;
    private int UB;

    public String getSERVICEID() { return SERVICEID; }
    public void setSERVICEID(String SERVICEID) { this.SERVICEID = SERVICEID; }
    public String getSERVICENAME() { return SERVICENAME; }
    public void setSERVICENAME(String SERVICENAME) { this.SERVICENAME = SERVICENAME; }
    public String getSMSCODE() { return SMSCODE; }
    public void setSMSCODE(String SMSCODE) { this.SMSCODE = SMSCODE; }
    public int getSERVICETYPE() { return SERVICETYPE; }
    public void setSERVICETYPE(int SERVICETYPE) { this.SERVICETYPE = SERVICETYPE; }
    public int getSERVICEMODE() { return SERVICEMODE; }
    public void setSERVICEMODE(int SERVICEMODE) { this.SERVICEMODE = SERVICEMODE; }
    public int getOPERATORID() { return OPERATORID; }
    public void setOPERATORID(int OPERATORID) { this.OPERATORID = OPERATORID; }
    public String getLINK() { return LINK; }
    public void setLINK(String LINK) { this.LINK = LINK; }
    public int getUB() { return UB; }
    public void setUB(int UB) { this.UB = UB; }
}
