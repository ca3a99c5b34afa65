/*
 * Shows one page of the home screen as a three-column grid of menu tiles and routes each tap to a
 * feature. newInstance stores a page position in the arguments, and onCreate reads it back.
 * onCreateView combines that position with the member type from ResponseString to look up a label
 * array and a parallel icon array by resource name. It hands both arrays to a HomeMenuAdapter,
 * which reports taps through onItemClick. onItemClick matches the tapped label text and starts an
 * activity, shows a dialog or calls the host. The host must be a BaseActivity, and it must also
 * implement ClearControl for the cash-withdrawal entry.
 */
package com.brideno.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AEPSSettlement;
import com.brideno.Beans.ResponseString;
import com.brideno.CustomDialogRedeemActivity;
import com.brideno.IcIcIUPI;
import com.brideno.KYCUpload;
import com.brideno.NotificationList;
import com.brideno.R;
import com.brideno.RecyclerViewConfiguration;
import com.brideno.SelfBankMaster;
import com.brideno.base.BankDetailsActivity;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.mtdmr.MoneyTransferHome;
import com.brideno.recharge.ComplainRegistation;
import com.brideno.recharge.ComplaintStatus;
import com.brideno.recharge.DTHActivation_connection;
import com.brideno.recharge.OperatorList;
import com.brideno.register.RegistrationActivity;
import com.brideno.reports.RechargeStatus;
import com.brideno.reports.ReportListDialog;
import com.brideno.settings.UpdateCredActivity;
import com.brideno.topup.MemberDebit;
import com.brideno.topup.TopupRequest;
import com.brideno.topup.TopupRequestList;
import com.brideno.topup.TopupTransfer;
import com.brideno.topup.VoucherEntry;
import com.brideno.topup.VoucherSummary;

import java.util.Objects;

public class HomeFragment extends Fragment implements OnItemClickListener{
    private RecyclerView menuRecycler;
    /**
     * Parallel arrays: index i in both describes the same tile, and onItemClick looks up menuList
     * by the adapter position. They stay null when a non-type-3 page has no menu array, but then
     * no adapter is set and no taps arrive.
     */
    private String[] menuList,menuIconList;
    /**
     * Set only in onAttach. onCreateView and onItemClick then use it for the theme, the title,
     * notice dialogs and the mini statement.
     */
    private BaseActivity baseActivity;

    /**
     * Selects which numbered resource arrays to load; for example, 2 for a member of type 3 gives
     * "RTMenu2" and "RTMenu_Icon2".
     */
    private int pagePosition;


    /**
     * The position goes into the arguments Bundle rather than a field, so it survives when the
     * system recreates the fragment and onCreate can read it back.
     */
    public static HomeFragment newInstance(int position) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity. Any other Activity makes this cast throw
        // ClassCastException, and a context that is not an Activity leaves baseActivity null, so
        // onCreateView would fail on its first use.
        if (context instanceof Activity){
            this.baseActivity =(BaseActivity) context;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull means the fragment must carry arguments, as newInstance gives it, or
        // creation throws NullPointerException. A Bundle without the key yields page 0.
        pagePosition = Objects.requireNonNull(getArguments()).getInt("position", 0);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        RecyclerViewConfiguration configuration = new RecyclerViewConfiguration();
        configuration.setLayoutResource(R.layout.fragment_home);
        // A span of 3 fills rows of three tiles; for example, 7 labels give rows of 3, 3 and 1.
        configuration.setLayoutManager(new GridLayoutManager(baseActivity, 3));
        configuration.setTitleResource(R.string.app_name);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(configuration.getLayoutResource(), container, false);
        menuRecycler = view.findViewById(R.id.menu_recycler);

        baseActivity.setTheme(configuration.getStyleResource());
        RecyclerView.LayoutManager layoutManager = configuration.getLayoutManager();
        //Setting Toolbar Title
        baseActivity.setTitle(configuration.getTitleResource());
        // Member type 3 reads the "RTMenu" arrays without checking the ids. getIdentifier returns
        // 0 for a missing name, and getStringArray(0) throws Resources.NotFoundException, so both
        // arrays must exist for every position used with this type.
        if (ResponseString.getMemberType() == 3) {
            int resId = getResources()
                    .getIdentifier("RTMenu" + pagePosition, "array", baseActivity.getPackageName());
            menuList = getResources().getStringArray(resId);
            resId = getResources()
                    .getIdentifier("RTMenu_Icon" + pagePosition, "array", baseActivity.getPackageName());
            menuIconList = getResources().getStringArray(resId);
        } else {
            int resId = getResources()
                    .getIdentifier("SDDTMenu" + pagePosition, "array", baseActivity.getPackageName());
            // A zero id marks a page with no menu for this member type. Only the label array is
            // checked, so whenever "SDDTMenuN" exists, "SDDTMenu_IconN" must exist too.
            if (resId > 0) {
                menuList = getResources().getStringArray(resId);
                resId = getResources().getIdentifier("SDDTMenu_Icon" + pagePosition, "array", baseActivity.getPackageName());
                menuIconList = getResources().getStringArray(resId);
            } else {
                Toast.makeText(getActivity(), "Not Allowed", Toast.LENGTH_LONG).show();
                // The view is returned with no adapter attached, so the page shows an empty grid
                // after the toast.
                return view;
            }
        }

        // Passing this fragment as the listener is what sends tile taps to onItemClick(int) below.
        HomeMenuAdapter homeMenuAdapter = new HomeMenuAdapter(getActivity(), menuList, menuIconList, R.layout.home_grid_row, this);
        menuRecycler.setLayoutManager(layoutManager);
        menuRecycler.setAdapter(homeMenuAdapter);

        return view;

    }

    @Override
    public void onDestroy() {
        // Destroy the current instance of the database
        DatabaseClient.destroyInstance();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        // Each branch compares the lower-cased label with a fixed lower-case string, so "Prepaid"
        // and "PREPAID" both match "prepaid". A label that no branch names falls through to the
        // "Coming Soon" toast at the end.
        if (menuList[position].toLowerCase().equals("prepaid")) {
            Intent i = new Intent(getActivity(), OperatorList.class);
            // All nine bill categories open the same OperatorList screen; only the single code in
            // the "src" int array differs between these branches.
            i.putExtra("src", new int[]{1});//Mobile Prepaid
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("postpaid")) {
            Intent i = new Intent(getActivity(), OperatorList.class);
            i.putExtra("src", new int[]{3});// Mobile Postpaid
            Objects.requireNonNull(getActivity()).startActivity(i);

        } else if (menuList[position].toLowerCase().equals("dth")) {
            Intent i = new Intent(getActivity(), OperatorList.class);
            i.putExtra("src", new int[]{2});//DTH
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("landline")) {
            Intent i = new Intent(getActivity(), OperatorList.class);
            i.putExtra("src", new int[]{17});//Landline
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("gas")) {
            Intent i = new Intent(getActivity(), OperatorList.class);
            i.putExtra("src", new int[]{11}); //Gas
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("water")) {
            Intent i = new Intent(getActivity(), OperatorList.class);
            i.putExtra("src", new int[]{19}); //Water
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("insurance")) {
            Intent i = new Intent(getActivity(), OperatorList.class);
            i.putExtra("src", new int[]{18});//Insurance
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("emi")) {
            Intent i = new Intent(getActivity(), OperatorList.class);
            i.putExtra("src", new int[]{26});//EMI
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("electricity bill")) {
            Intent i = new Intent(getActivity(), OperatorList.class);
            i.putExtra("src", new int[]{14});//Electricity
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("last recharge")) {
            // The mini statement is fetched and shown by the host BaseActivity, not by a separate
            // screen.
            baseActivity.GetMinistatement();

        } else if (menuList[position].toLowerCase().equals("notifications")) {
            Intent i = new Intent(getActivity(), NotificationList.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("complain registration")) {
            Intent i = new Intent(getActivity(), ComplainRegistation.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("complain status")) {
            Intent i = new Intent(getActivity(), ComplaintStatus.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("live support")) {
            // The URI is built from a fixed number and opened in whatever app handles ACTION_VIEW
            // for it. No resolver check is made, so startActivity throws ActivityNotFoundException
            // when no app can open it.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/" + "910000000000"));
            startActivity(intent);
        } else if (menuList[position].toLowerCase().equals("balance request")) {
            Intent i = new Intent(getActivity(), TopupRequest.class);
            // This is the only branch that sets the "pagetype" extra, with the value
            // "topuprequest".
            i.putExtra("pagetype", "topuprequest");
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("topup transfer")) {
            Intent i = new Intent(getActivity(), TopupTransfer.class);
            Objects.requireNonNull(getActivity()).startActivity(i);

        } else if (menuList[position].toLowerCase().equals("customer care")) {
            // Puts the customer care number and email on two lines of one notice dialog; the null
            // third argument is passed straight through to ShowNoticeDialog.
            String msg = ResponseString.getCustCareNo() + "\n" + ResponseString.getCUemail();
            baseActivity.ShowNoticeDialog(getActivity(), msg, null);
        } else if (menuList[position].toLowerCase().equals("supervisor details")) {
            // Builds three lines (firm, name, mobile) from the parent details held in
            // ResponseString.
            String msg = "Firm : " + ResponseString.getParentFirm() + "\nName" + " : " + ResponseString.getParentName() +
                    "\nMobile : " + ResponseString.getParentMobile();
            baseActivity.ShowNoticeDialog(getActivity(), msg, null);
        } else if (menuList[position].toLowerCase().equals("bank")) {
            Intent i = new Intent(getActivity(), BankDetailsActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(i);

        } else if (menuList[position].toLowerCase().equals("bank")) {
            Intent i = new Intent(getActivity(), BankDetailsActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(i);

        } else if (menuList[position].toLowerCase().equals("reports")) {
            // ReportListDialog goes through the support FragmentManager, unlike the "e market" and
            // "m-offer" branches, which use the framework one.
            FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
            ReportListDialog reportListDialog = new ReportListDialog();
            reportListDialog.show(fm, "dialog");
        } else if (menuList[position].toLowerCase().equals("change credentials")) {
            Intent i = new Intent(getActivity(), UpdateCredActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("dth activation")) {
            Intent i = new Intent(getActivity(), DTHActivation_connection.class);
            // Sends the same DTH code {2} as the "dth" branch, but to the activation screen.
            i.putExtra("src", new int[]{2});
            startActivity(i);
        } else if (menuList[position].toLowerCase().equals("registration")) {
            Intent i = new Intent(getActivity(), RegistrationActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("voucher entry")) {
            Intent i = new Intent(getActivity(), VoucherEntry.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("voucher summary")) {
            Intent i = new Intent(getActivity(), VoucherSummary.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("balance request list")) {
            Intent i = new Intent(getActivity(), TopupRequestList.class);
            Objects.requireNonNull(getActivity()).startActivity(i);

        } else if (menuList[position].toLowerCase().equals("e market")) {// E_market
            // customdilogecommoption extends the framework android.app.DialogFragment, so it needs
            // the Activity's platform FragmentManager rather than the support manager. This means
            // getContext() must be an Activity here.
            android.app.FragmentManager fm = ((Activity) getContext()).getFragmentManager();
            customdilogecommoption customdilog = new customdilogecommoption();
            customdilog.show(fm, "");
        } else if (menuList[position].toLowerCase().equals("member debit")) {
            Intent i = new Intent(getActivity(), MemberDebit.class);
            startActivity(i);
        } else if (menuList[position].toLowerCase().equals("kyc")) {
            Intent i = new Intent(getActivity(), KYCUpload.class);
            startActivity(i);
        } else if (menuList[position].toLowerCase().equals("money transfer")) {
            Intent i = new Intent(getActivity(), MoneyTransferHome.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("selfbank")) {
            Intent i = new Intent(getActivity(), SelfBankMaster.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("aeps-cash withdrawal")) {
            ((ClearControl) getContext()).onClearControl();
        } else if (menuList[position].toLowerCase().equals("aeps settlement")) {
            Intent i = new Intent(getActivity(), AEPSSettlement.class);
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else if (menuList[position].toLowerCase().equals("recharge status")) {
            startActivity(new Intent(getActivity(), RechargeStatus.class));
        } else if (menuList[position].toLowerCase().equals("m-offer")) { // MOFFER DIALOG
            // Shown through the same platform FragmentManager as the "e market" dialog, with the
            // tag "dialog".
            android.app.FragmentManager fm = ((Activity) getContext()).getFragmentManager();
            CustomDialogRedeemActivity customdilog = new CustomDialogRedeemActivity();
            customdilog.show(fm, "dialog");
        } else if (menuList[position].toLowerCase().equals("add money")) {
            startActivity(new Intent(getActivity(), IcIcIUPI.class));
        }
        else
            Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_LONG).show();
    }

    /**
     * The empty body means HomeMenuAdapter only ever calls the int overload, so this variant does
     * nothing here.
     */
    @Override
    public void onItemClick(long id, String name, int position) {

    }
}
