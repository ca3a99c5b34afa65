package com.brideno.reports;

import android.os.Bundle;
import android.view.View;

import com.brideno.R;

/**
 * The member's own ledger: the member ledger screen without the member box, so MEMBERCODE is sent
 * empty. It loads today's lines on open.
 */
public class LedgerReportActivity extends MemberLedgerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateToolbarTitle("Ledger");
        findViewById(R.id.member_autocomplete).setVisibility(View.GONE);
        GetMemberLedgerReport();
    }
}
