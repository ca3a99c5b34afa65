/*
 * Shows a two-column grid of report entries and opens the screen or dialog for the entry tapped.
 * onCreateView builds the entry list from the member's level in ResponseString and hands it to
 * OperatorReeportAdapter with this dialog as the click listener. onItemClick then dispatches by
 * the entry's display name. Member Outstanding first asks for a wallet through walletSelection,
 * which keeps the choice in a static field and sends it to MemberOutstanding as an intent extra.
 */
package com.brideno.reports;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaiselrahman.filepicker.view.DividerItemDecoration;
import com.brideno.Beans.ResponseString;
import com.brideno.Beans.ServiceListGeSe;
import com.brideno.R;
import com.brideno.adapter.OperatorReeportAdapter;
import com.brideno.customdialogdiscountmatrixoption;
import com.brideno.home.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReportListDialog extends DialogFragment implements OnItemClickListener {
    RecyclerView reportRecycler;
    /**
     * Entries in display order. onItemClick indexes this list by adapter position, so it must
     * match what the adapter shows.
     */
    private List<ServiceListGeSe> reportArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.report_list_dialog, null, false);
        reportRecycler = view.findViewById(R.id.report_list);

        reportArray = new ArrayList<>();
        // Members whose type is at or above the RT level get six entries; all others get eight,
        // including the member list, outstanding and ledger entries. SERVICENAME is the text
        // matched in onItemClick, so renaming an entry here needs the same change there.
        if (ResponseString.getMemberType() >= ResponseString.getRTLevel()) {
            ServiceListGeSe rechargeReport = new ServiceListGeSe();
            rechargeReport.setSERVICENAME("Recharge Report");
            rechargeReport.setSERVICEID("ic_recharge_list");
            reportArray.add(rechargeReport);

            ServiceListGeSe ledger = new ServiceListGeSe();
            ledger.setSERVICENAME("Ledger");
            ledger.setSERVICEID("ic_ledger");
            reportArray.add(ledger);

            ServiceListGeSe topupReceiveList = new ServiceListGeSe();
            topupReceiveList.setSERVICENAME("Topup Receive List");
            topupReceiveList.setSERVICEID("ic_wallet_topup");
            reportArray.add(topupReceiveList);

            ServiceListGeSe discountMatrix = new ServiceListGeSe();
            discountMatrix.setSERVICENAME("Discount Matrix");
            discountMatrix.setSERVICEID("ic_discount");
            reportArray.add(discountMatrix);


            ServiceListGeSe discountLedger = new ServiceListGeSe();
            discountLedger.setSERVICENAME("Discount Ledger");
            discountLedger.setSERVICEID("ic_ledger");
            reportArray.add(discountLedger);

            ServiceListGeSe aepsReport = new ServiceListGeSe();
            aepsReport.setSERVICENAME("AEPS Report");
            aepsReport.setSERVICEID("ic_recharge_list");
            reportArray.add(aepsReport);
        } else {
            ServiceListGeSe ledger = new ServiceListGeSe();
            ledger.setSERVICENAME("Ledger");
            ledger.setSERVICEID("ic_ledger");
            reportArray.add(ledger);
            ServiceListGeSe topupReceiveList = new ServiceListGeSe();
            topupReceiveList.setSERVICENAME("Topup Receive List");
            topupReceiveList.setSERVICEID("ic_wallet_topup");
            reportArray.add(topupReceiveList);

            ServiceListGeSe topupList = new ServiceListGeSe();
            topupList.setSERVICENAME("Topup List");
            topupList.setSERVICEID("ic_wallet_topup");
            reportArray.add(topupList);

            ServiceListGeSe discountMatrix = new ServiceListGeSe();
            discountMatrix.setSERVICENAME("Discount Matrix");
            discountMatrix.setSERVICEID("ic_discount");
            reportArray.add(discountMatrix);

            ServiceListGeSe memberList = new ServiceListGeSe();
            memberList.setSERVICENAME("Member List");
            memberList.setSERVICEID("ic_recharge_list");
            reportArray.add(memberList);

            ServiceListGeSe memberOutstanding = new ServiceListGeSe();
            memberOutstanding.setSERVICENAME("Member Outstanding");
            memberOutstanding.setSERVICEID("ic_memberoutstandig");
            reportArray.add(memberOutstanding);

            ServiceListGeSe memberLedger = new ServiceListGeSe();
            memberLedger.setSERVICENAME("Member Ledger");
            memberLedger.setSERVICEID("ic_ledger");
            reportArray.add(memberLedger);

            ServiceListGeSe discountLedger = new ServiceListGeSe();
            discountLedger.setSERVICENAME("Discount Ledger");
            discountLedger.setSERVICEID("ic_ledger");
            reportArray.add(discountLedger);
        }


        OperatorReeportAdapter operatorReeportAdapter = new OperatorReeportAdapter(getActivity(), reportArray, R.layout.home_grid_row, this);
        RecyclerView.LayoutManager layoutManager;
        // Two columns, so the six-entry list fills three rows and the eight-entry list fills four.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        reportRecycler.setLayoutManager(layoutManager);
        reportRecycler.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext())));
        reportRecycler.setAdapter(operatorReeportAdapter);

        return view;
    }

    @Override
    public void onItemClick(int position) {
        // Each branch compares the display name exactly. Every name built in onCreateView has a
        // branch, so the final toast appears only for a name added there without one. Most
        // branches dismiss this dialog before starting an activity; Discount Matrix and Member
        // Outstanding leave it open.
        if (reportArray.get(position).getSERVICENAME().equals("Recharge Report")) {
            getDialog().dismiss();
            Intent intent = new Intent(getActivity(), RechargeReportActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        } else if (reportArray.get(position).getSERVICENAME().equals("Topup Receive List")) {
            getDialog().dismiss();
            Intent intent = new Intent(getActivity(), TopupReceiveRptActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        } else if (reportArray.get(position).getSERVICENAME().equals("Discount Matrix")) {
            // Uses the activity's framework FragmentManager, so customdialogdiscountmatrixoption
            // opens over this dialog without dismissing it.
            FragmentManager fm = getActivity().getFragmentManager();
            customdialogdiscountmatrixoption dialog = new customdialogdiscountmatrixoption();
            dialog.show(fm, "dialog");
        } else if (reportArray.get(position).getSERVICENAME().equals("Ledger")) {
            getDialog().dismiss();
            Intent intent = new Intent(getActivity(), LedgerReportActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        }else if (reportArray.get(position).getSERVICENAME().equals("Topup List")) {
            getDialog().dismiss();
            Intent intent = new Intent(getActivity(), TopupListRptActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        }
        else if (reportArray.get(position).getSERVICENAME().equals("Member List")) {
            getDialog().dismiss();
            Intent intent = new Intent(getActivity(), MemberList.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        } else if (reportArray.get(position).getSERVICENAME().equals("AEPS Report")) {
            getDialog().dismiss();
            Intent intent = new Intent(getActivity(), AEPSReport.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        } else if (reportArray.get(position).getSERVICENAME().equals("Discount Ledger")) {
            getDialog().dismiss();
            Intent intent = new Intent(getActivity(), DiscountLedgerActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        } else if (reportArray.get(position).getSERVICENAME().equals("Member Ledger")) {
           getDialog().dismiss();
            Intent intent = new Intent(getActivity(), MemberLedgerActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        } else if (reportArray.get(position).getSERVICENAME().equals("Member Outstanding")) {
            // Option order fixes the wallet numbers: index 0 is wallet 1 and index 1 is wallet 2.
            CharSequence[] walletlist = {"Regular Wallet", "AePS Wallet"};
            walletSelection(getContext(), walletlist);
        } else {
            Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * A one-based wallet number shared by all instances, so it lasts between openings of the
     * chooser; it starts at 1.
     */
    static int selectedWallet = 1;

    /**
     * Shows a single-choice dialog that cannot be cancelled, so the user must press OK or Cancel.
     * Picking an option only updates selectedWallet. OK dismisses both dialogs and opens
     * MemberOutstanding with the number in the "selctedwallet" extra.
     */
    public void walletSelection(final Context context, CharSequence[] walletList) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle("Wallet Selection");
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getDialog().dismiss();
                Intent intent = new Intent(getActivity(), MemberOutstanding.class);
                intent.putExtra("selctedwallet", selectedWallet);
                Objects.requireNonNull(getActivity()).startActivity(intent);
            }
        });
        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel resets the choice to 1 while OK keeps it, so the next opening preselects
                // the last confirmed wallet, or the first wallet after a cancel.
                selectedWallet = 1;
                dialog.dismiss();
            }
        });

        // selectedWallet is one-based and the checked index is zero-based, hence the minus one;
        // tapping AePS Wallet (i = 1) stores 2.
        mBuilder.setSingleChoiceItems(walletList, (selectedWallet - 1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                selectedWallet = i + 1;
            }
        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    @Override
    public void onItemClick(long id, String itemclick, int position) {

    }
}
