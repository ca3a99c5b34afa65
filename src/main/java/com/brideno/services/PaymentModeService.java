/*
 * Gives ListService the codes GPML and GetPaymentModeList, maps each JSON record to an ID and NAME
 * pair, and replaces the stored payment modes with the result.
 */
package com.brideno.services;

import com.brideno.Beans.PaymentModeListGeSe;
import com.brideno.data.AppDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the payment modes (GPML / GetPaymentModeList) into the PayModeList table, then stops.
 */
public class PaymentModeService extends ListService<PaymentModeListGeSe> {

    public PaymentModeService() {
        super("GPML", "GetPaymentModeList");
    }

    @Override
    PaymentModeListGeSe row(JSONObject c) throws JSONException {
        PaymentModeListGeSe row = new PaymentModeListGeSe();
        row.setID(c.getInt("ID"));
        row.setNAME(c.getString("NAME"));
        return row;
    }

    @Override
    void save(AppDatabase db, List<PaymentModeListGeSe> list) {
        // Deleting before inserting leaves only the modes of this reply, which TopupRequest later
        // reads for its spinner.
        db.paymentmodeModel().deleteAll();
        db.paymentmodeModel().insertAll(list);
    }
}
