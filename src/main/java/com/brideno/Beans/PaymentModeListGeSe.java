/*
 * Room entity for the payment-mode table, keyed by the int ID, with a NAME that may be null.
 */
package com.brideno.Beans;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of the PayModeList table. */
@Entity(tableName = "PayModeList")
public class PaymentModeListGeSe {

    @PrimaryKey
    private int ID;
    private String NAME;

    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public String getNAME() { return NAME; }
    public void setNAME(String NAME) { this.NAME = NAME; }
}
