/*
 * Money-transfer menu screen with three parts: a ViewPager backed by HorizontalPager, a grid of
 * tiles built from the MTBasePage string and image arrays, and an enquiry button. The grid's size
 * comes from the string array while the image array is read at the same position, so the two
 * arrays must stay the same length and order. A tap on a tile picks the target screen by its
 * index.
 */
package com.brideno.mtdmr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.brideno.R;
import com.brideno.base.BaseActivity;

/**
 * Money-transfer menu: the pager of send, refund and report, the MTBasePage tiles (sender enrol,
 * send, refund, report) and the transaction enquiry.
 */
public class MoneyTransferHome extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.mt_home, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Money Transfer");

        ((ViewPager) findViewById(R.id.mt_pager)).setAdapter(new HorizontalPager(this));
        GridView grid = findViewById(R.id.mt_grid);
        // Reuses convertView when one is given, so a recycled row is re-bound by setupItem instead
        // of being inflated again.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return MTBasePage.gridViewStrings.length;
            }

            @Override
            public Object getItem(int position) {
                return MTBasePage.gridViewStrings[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Uses the inflater captured from onCreate, with the parent passed so the item
                // layout's parameters apply.
                View view = convertView != null ? convertView : inflater.inflate(R.layout.item, parent, false);
                UtilsMT.setupItem(view, new UtilsMT.LibraryObject(MTBasePage.gridViewImages[position], MTBasePage.gridViewStrings[position]));
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 opens enrolment, 1 send and 2 refund; every other position opens reports
            // with "reports". Inserting a tile before the report tile shifts this mapping.
            if (position == 0) {
                MTBasePage.startRegistrationActivity(this);
            } else if (position == 1) {
                MTBasePage.startMTSendActivity(this);
            } else if (position == 2) {
                MTBasePage.startMTRefundActivity(this);
            } else {
                MTBasePage.startMTReportActivity(this, "reports");
            }
        });
        findViewById(R.id.mt_enquiry).setOnClickListener(v -> MTBasePage.startEnquiryActivity(this));
    }
}
