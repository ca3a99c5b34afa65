/*
 * Gives ListService the codes GSL and GetServiceList; row copies eight fields of one JSON service
 * record into a ServiceListGeSe and save swaps the stored service list for the new one.
 */
package com.brideno.services;

import com.brideno.Beans.ServiceListGeSe;
import com.brideno.data.AppDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the service (operator) list (GSL / GetServiceList) into the ServiceList table, then stops.
 */
public class ServiceListService extends ListService<ServiceListGeSe> {

    public ServiceListService() {
        super("GSL", "GetServiceList");
    }

    @Override
    ServiceListGeSe row(JSONObject c) throws JSONException {
        ServiceListGeSe row = new ServiceListGeSe();
        // SERVICEID, SMSCODE and LINK are read as strings, while SERVICETYPE, SERVICEMODE,
        // OPERATORID and UB must convert to int or JSONException is thrown.
        row.setSERVICEID(c.getString("SERVICEID"));
        row.setSERVICENAME(c.getString("SERVICENAME"));
        row.setSMSCODE(c.getString("SMSCODE"));
        row.setSERVICETYPE(c.getInt("SERVICETYPE"));
        row.setSERVICEMODE(c.getInt("SERVICEMODE"));
        row.setOPERATORID(c.getInt("OPERATORID"));
        row.setLINK(c.getString("LINK"));
        row.setUB(c.getInt("UB"));
        return row;
    }

    @Override
    void save(AppDatabase db, List<ServiceListGeSe> list) {
        db.serviceListModel().deleteAll();
        db.serviceListModel().insertAll(list);
    }
}
