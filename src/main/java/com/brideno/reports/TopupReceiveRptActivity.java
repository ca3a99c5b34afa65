package com.brideno.reports;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.TopupReceiveListGeSe;
import com.brideno.adapter.AdapterTopupRcvReport;

import java.util.ArrayList;

/**
 * Lists the top-ups the member received (with the balance requests they answered) for a date range
 * that starts as today. The search box filters the rows on status and amounts.
 */
public class TopupReceiveRptActivity extends TopupListRptActivity {

    public TopupReceiveRptActivity() {
        super("Topup Receive List", "TRL", "GetTopupReceiveList");
    }

    @Override
    RecyclerView.Adapter<?> adapter(ArrayList<TopupReceiveListGeSe> rows) {
        return new AdapterTopupRcvReport(rows, this);
    }
}
