/*
 * A fragment that lists the products of one category, fetched from a SOAP service, and opens
 * ProductBuy for the tapped item. onCreateView reads the category id from the arguments and calls
 * getProductList. That method checks connectivity, shows a progress dialog and posts the request.
 * On a zero status it turns STMSG, which is either an array or a single object, into ProductGeSe
 * items and binds them through AdapterProduct. The tapped product is handed over by storing it as
 * ProductGeSe's static selected product before starting the activity, which reads it in onCreate.
 * Of the MvpView methods, only showLoading and hideLoading do work here; errors use this class's
 * own AwesomeErrorDialog helper.
 */
package com.brideno.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.brideno.Beans.ProductGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.AdapterProduct;
import com.brideno.base.BaseActivity;
import com.brideno.base.MvpView;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFragment extends Fragment implements MvpView {
    private ListView product_listview;
    ArrayList<ProductGeSe> productArray;
    AdapterProduct mAdapter;
    private ProgressDialog mProgressDialog;
    private int categoryID;
    /**
     * A separate BaseActivity instance created with new, not the hosting activity; it is used only
     * for its ShowErrorDialog and hideLoading.
     */
    BaseActivity baseActivity = new BaseActivity();
    int position = 0;
    public void setTags(int i) {
        position = i;
    }

    public int getTags() {
        return position;
    }

    public ProductFragment() {
    }

    /**
     * Sets the category without reloading, so it only matters for a later getProductList call, and
     * onCreateView overwrites it from the arguments. Non-numeric text makes parseInt throw
     * NumberFormatException.
     */
    public void updateView( String  id) {

      categoryID =Integer.parseInt(id);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.product_fragment_layout, container, false);
        product_listview = view.findViewById(R.id.product_listview);
        // The fragment must be created with an arguments bundle; a missing "cat_id" key makes
        // getInt return 0.
        categoryID = getArguments().getInt("cat_id");
        // The list is fetched again every time the view is created.
        getProductList();

        product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter by the clicked row, and the adapter exists only
                // after a successful load has filled the list.
                ProductGeSe product = mAdapter.getItem(position);
                ProductGeSe.setSelectedProduct(product);

                Intent i = new Intent(getActivity(), ProductBuy.class);
                // The request is started from the host activity with code 6000, so the result
                // reaches that activity's onActivityResult, not this fragment.
                getActivity().startActivityForResult(i, 6000);
            }
        });

        return view;
    }

    public void getProductList() {


        // When offline, the method returns before any loading dialog is shown, so there is nothing
        // to hide.
        if (!BaseActivity.isInternetConnected(getContext())) {
            baseActivity.ShowErrorDialog(getContext(), getResources().getString(R.string.checkinternet), null);
            return;
        }

        showLoading();

        // categoryID is inserted as a plain integer, for example <CATID>7</CATID>.
        String requestdata = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>ECGPL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CATID>" + categoryID + "</CATID></MRREQ>", "ECOM_GetProductList");


        Rx2AndroidNetworking.post("  https://api.example/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(requestdata.getBytes())
                .setPriority(Priority.HIGH)
                .setTag("ECOM_GetProductList")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // A page the user has left has nothing to fill or to show a dialog on.
                        if (!isAdded()) return;

                        JSONObject jsonObject = BaseActivity.GetJSON(response);

                        if (jsonObject != null) {
                            BaseActivity.WriteLog("AppLog", jsonObject.toString());

                            try {
                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                int status = jsonObject.getInt("STCODE");

                                // Both the base instance's and this fragment's loading dialogs are
                                // hidden.
                                baseActivity.hideLoading();
                                if (status == 0) {
                                    hideLoading();

                                    // A new list is built on every response, replacing the
                                    // previous one.
                                    productArray = new ArrayList<>();
                                    // STMSG is an array for several products, a single object for one
                                    Object obj = jsonObject.get("STMSG");
                                    // If STMSG is neither an array nor an object, for example a
                                    // plain string, the list stays empty and the adapter is left
                                    // as it was.
                                    if (obj instanceof JSONArray) {
                                        JSONArray array = jsonObject.getJSONArray("STMSG");
                                        for (int i = 0; i < array.length(); i++) {
                                            // The loop reuses jsonObject for each array element,
                                            // so after the loop it no longer refers to MRRESP.
                                            jsonObject = array.getJSONObject(i);

                                            ProductGeSe product = new ProductGeSe();
                                            product.setCategory_id(jsonObject.getInt("CATID"));
                                            product.setCategory_name(jsonObject.getString("CATNM"));
                                            product.setProduct_id(jsonObject.getInt("PROID"));
                                            product.setProduct_name(jsonObject.getString("PRONM"));
                                            product.setProduct_dealer_price(jsonObject.getString("DLRPRC"));
                                            product.setProduct_mrp(jsonObject.getString("MRP"));
                                            product.setProduct_discount(jsonObject.getString("DISC"));
                                            product.setProduct_shipping_charge(jsonObject.getString("SHPCHG"));
                                            product.setThumbImageName(jsonObject.getString("TFN"));
                                            product.setImageName(jsonObject.getString("IFN"));
                                            product.setImageName(jsonObject.getString("IFN"));
                                            product.setItemDescription(jsonObject.getString("DSC"));
                                            productArray.add(product);
                                        }
                                    } else if (obj instanceof JSONObject) {
                                        jsonObject = jsonObject.getJSONObject("STMSG");
                                        ProductGeSe product = new ProductGeSe();
                                        product.setCategory_id(jsonObject.getInt("CATID"));
                                        product.setCategory_name(jsonObject.getString("CATNM"));
                                        product.setProduct_id(jsonObject.getInt("PROID"));
                                        product.setProduct_name(jsonObject.getString("PRONM"));
                                        product.setProduct_dealer_price(jsonObject.getString("DLRPRC"));
                                        product.setProduct_mrp(jsonObject.getString("MRP"));
                                        product.setProduct_discount(jsonObject.getString("DISC"));
                                        product.setProduct_shipping_charge(jsonObject.getString("SHPCHG"));
                                        product.setThumbImageName(jsonObject.getString("TFN"));
                                        product.setImageName(jsonObject.getString("IFN"));
                                        product.setItemDescription(jsonObject.getString("DSC"));
                                        productArray.add(product);
                                    }

                                    // An empty result leaves the existing adapter and rows in
                                    // place.
                                    if (productArray != null && !productArray.isEmpty()) {
                                        setProductAdaper();
                                    }


                                } else {
                                    hideLoading();
                                    // For a non-zero status, STMSG is shown directly as the error
                                    // text.
                                    ShowErrorDialog(getContext(), jsonObject.getString("STMSG"), null);
                                }
                            } catch (Exception ex) {
                                // A missing or mistyped key in any product throws here, so the
                                // whole list is dropped rather than partly shown.
                                ex.printStackTrace();
                                hideLoading();
                                ShowErrorDialog(getContext(), getString(R.string.api_default_error), null);
                            }

                        } else {
                            hideLoading();
                            ShowErrorDialog(getContext(), getString(R.string.api_default_error), null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The same guard as in onResponse applies: a detached fragment has no
                        // context for a dialog.
                        if (!isAdded()) return;

                        baseActivity.ShowErrorDialog(getContext(), getResources().getString(R.string.api_default_error), null);
                        baseActivity.hideLoading();
                        hideLoading();
                    }
                });
    }

    protected void setProductAdaper() {
        // A new adapter is created over productArray on each successful load.
        mAdapter = new AdapterProduct(getContext(), R.layout.row_products, productArray);
        product_listview.setAdapter(mAdapter);

    }

    @Override
    public void showLoading() {
        // Any dialog already showing is cancelled first, so repeated calls leave only one on
        // screen.
        hideLoading();
        mProgressDialog = CommonUtils.showLoadingDialog(getActivity());
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @Override
    public void onError(int resId) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showMessage(int resId) {

    }

    @Override
    public boolean isNetworkConnected() {
        return false;
    }

    @Override
    public void openActivityOnTokenExpire() {

    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the view is destroyed; the list view reference itself is
        // kept in the field.
        product_listview.setAdapter(null);
        super.onDestroyView();
    }


    public void ShowErrorDialog(Context context, String msg, Closure dismisslistener)
    {

        // The dialog is titled with the app name. setCancelable(false) here is overridden by
        // setCancelable(true) below, since the later call wins, so the dialog can be cancelled.
        AwesomeErrorDialog dialog = new AwesomeErrorDialog(context).setTitle(context.getResources().getString(R.string.app_name)).
                setMessage(msg).setCancelable(false).setColoredCircle(R.color.dialogErrorBackgroundColor).
                setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);

        // dismisslistener may be null and is passed straight to the button click; the button text
        // is set twice to the same string.
        dialog.setCancelable(true)
                .setButtonText(getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .setButtonText(getString(R.string.dialog_ok_button))
                .setErrorButtonClick(dismisslistener)
                .show();
    }


}
