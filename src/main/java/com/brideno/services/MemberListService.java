/*
 * Supplies ListService with the request codes GML and GetMemberList and two overrides: row turns
 * one JSON member record into a MemberListGeSe, reading all twelve fields, and save swaps the
 * stored member table for the parsed list.
 */
package com.brideno.services;

import com.brideno.Beans.MemberListGeSe;
import com.brideno.data.AppDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the member's down-line members (GML / GetMemberList) into the MemberList table, then stops.
 */
public class MemberListService extends ListService<MemberListGeSe> {

    public MemberListService() {
        super("GML", "GetMemberList");
    }

    @Override
    MemberListGeSe row(JSONObject c) throws JSONException {
        MemberListGeSe row = new MemberListGeSe();
        // Each typed getter throws JSONException when its key is absent or cannot be converted, so
        // one bad field fails the whole record.
        row.setMEMBERID(c.getLong("MEMBERID"));
        row.setFIRMNAME(c.getString("FIRMNAME"));
        row.setMEMBERNAME(c.getString("MEMBERNAME"));
        row.setMOBILENO(c.getString("MOBILENO"));
        row.setMEMBERCODE(c.getString("MEMBERCODE"));
        row.setDMRBAL(c.getDouble("DMRBAL"));
        row.setBALANCE(c.getDouble("BALANCE"));
        row.setCOMMISSION(c.getDouble("COMMISSION"));
        row.setREFILL(c.getDouble("REFILL"));
        row.setRECEIVED(c.getDouble("RECEIVED"));
        row.setDEBIT(c.getDouble("DEBIT"));
        row.setOUTSTANDING(c.getDouble("OUTSTANDING"));
        return row;
    }

    @Override
    void save(AppDatabase db, List<MemberListGeSe> list) {
        // Clearing first means the table holds only the latest list; an empty list leaves it
        // empty.
        db.memberModel().deleteAll();
        db.memberModel().insertAll(list);
    }
}
