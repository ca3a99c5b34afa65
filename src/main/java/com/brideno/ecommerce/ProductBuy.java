/*
 * A checkout screen that shows the product stored as the selected one in ProductGeSe, collects
 * buyer details and a quantity, checks them, and posts an order as a SOAP request. onCreate
 * inflates the layout into the base activity's container and fills the product header. Two radio
 * listeners set ofor and either prefill the buyer fields from the account values in ResponseString
 * or clear them. The buy button runs its checks in a fixed order, stops at the first failure, then
 * builds an XML request whose user-entered text goes through escapeXml. On a zero status code,
 * dismissing the success dialog refreshes the balance and closes the screen.
 */
package com.brideno.ecommerce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.brideno.Beans.ProductGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.squareup.picasso.Picasso;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONObject;

public class ProductBuy  extends BaseActivity
{
    ImageView product_img;
    TextView product_name,product_price;
    EditText editCustName,editMobNo,editEmail,editAddress,editShipAddr,editQuantity;
    RoundedButton btn_buy;
    RadioButton custRadio,retailerRadio;
    // "1" = order for a customer, "2" = order for the retailer
    String ofor="1";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is added at index 0 of containerLayout from BaseActivity, so it sits before
        // any other children of that container.
        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.product_buy, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Buy Product");

        product_img=findViewById(R.id.image_view);
        product_name=findViewById(R.id.sel_prod_name);
        product_price=findViewById(R.id.sel_prod_price);
        editCustName=findViewById(R.id.cust_name);
        editMobNo=findViewById(R.id.cust_mob_no);
        editEmail=findViewById(R.id.cust_email);
        editAddress=findViewById(R.id.cust_address);
        editShipAddr=findViewById(R.id.shipping_address);
        editQuantity=findViewById(R.id.quantity);
        custRadio=findViewById(R.id.custRadio);
        retailerRadio=findViewById(R.id.retailerRadio);
        btn_buy=findViewById(R.id.btn_buy);

        // Picasso loads the thumbnail asynchronously at 300x300, showing the same drawable while
        // loading and on failure.
        Picasso.get().load(ProductGeSe.getSelectedProduct().getThumbImageFile()).resize(300, 300)
                .placeholder(R.drawable.image_not_available)
                .error(R.drawable.image_not_available)
                .into(product_img);

        product_name.setText(ProductGeSe.getSelectedProduct().getProduct_name());
        // The price shown is the MRP string with a "Rs. " prefix, not the dealer price.
        product_price.setText("Rs. "+ProductGeSe.getSelectedProduct().getProduct_mrp());
        // Quantity starts at "0", so the quantity check rejects a purchase until the user enters a
        // positive number.
        editQuantity.setText("0");

        // Only the checked transition acts, so the unchecked callback fired on the other button
        // does nothing. Choosing retailer fills name as first plus space plus last name, mobile,
        // firm email and firm address, and leaves shipping address and quantity as they are.
        retailerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    ofor = "2";
                    editCustName.setText(ResponseString.getFirstName()+" "+ResponseString.getLastName());
                    editMobNo.setText(ResponseString.getMobno());
                    editEmail.setText(ResponseString.getFirmEmail());
                    editAddress.setText(ResponseString.getFirmAddress());
                }
            }
        });

        // Choosing customer clears the same four fields the retailer choice fills, but leaves
        // shipping address and quantity untouched.
        custRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    ofor = "1";
                    editCustName.setText("");
                    editMobNo.setText("");
                    editEmail.setText("");
                    editAddress.setText("");
                }
            }
        });

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Checks run top to bottom; the first failure shows a dialog, focuses its field
                // and returns before any request is built. Lengths are of untrimmed text, so
                // spaces count.
                if (editCustName.getText().toString().length() == 0)
                {
                    ShowErrorDialog(ProductBuy.this,"Please Enter Name",null);
                    editCustName.requestFocus();
                    return;
                }
                else if (editMobNo.getText().toString().length() == 0)
                {
                    ShowErrorDialog(ProductBuy.this,getResources().getString(R.string.plsentermobileno),null);
                    editMobNo.requestFocus();
                    return;
                }
                else if (editMobNo.getText().toString().length() != 10)
                {
                    ShowErrorDialog(ProductBuy.this,getResources().getString(R.string.plsenterdigitmobno),null);
                    editMobNo.requestFocus();
                    return;
                }
                else if (editAddress.getText().toString().length() == 0)
                {
                    ShowErrorDialog(ProductBuy.this,"Please Enter Address",null);
                    editAddress.requestFocus();
                    return;
                }
                else if (editAddress.getText().toString().length() < 10)
                {
                    ShowErrorDialog(ProductBuy.this,"Please Enter Valid Address",null);
                    editAddress.requestFocus();
                    return;
                }
                else if (editShipAddr.getText().toString().length() == 0)
                {
                    ShowErrorDialog(ProductBuy.this,"Please Enter Shipping Address",null);
                    editShipAddr.requestFocus();
                    return;
                }
                else if (editShipAddr.getText().toString().length() < 10)
                {
                    ShowErrorDialog(ProductBuy.this,"Please Enter Valid Shipping Address",null);
                    editShipAddr.requestFocus();
                    return;
                }
                else if (parseQuantity(editQuantity.getText().toString())<=0)
                {
                    ShowErrorDialog(ProductBuy.this,"Please Enter Quantity",null);
                    editQuantity.requestFocus();
                    return;
                }
                else
                {
                    // Email is optional and is only format-checked when the field is not empty.
                    if (!editEmail.getText().toString().equals(""))
                    {
                        Toast.makeText(ProductBuy.this, "cp", Toast.LENGTH_SHORT).show();
                        if (!isValidEmail(editEmail.getText().toString()))
                        {
                            ShowErrorDialog(ProductBuy.this,getResources().getString(R.string.plsenteremailformat),null);
                            editEmail.requestFocus();
                            return;
                        }
                    }
                }

                // Any exception while building or sending the request is only printed, with no
                // dialog.
                try
                {
                    if (isNetworkConnected())
                    {
                        // Only the user-entered fields are passed through escapeXml. Quantity is
                        // escaped but not trimmed, so the request carries the same text that
                        // parseQuantity accepted.
                        String reqData= "<MRREQ><REQTYPE>ECPBUY</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                                "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                                "<PROID>"+ProductGeSe.getSelectedProduct().getProduct_id()+"</PROID>" +
                                "<OFOR>"+ofor.trim()+"</OFOR>" +
                                "<CNAME>"+escapeXml(editCustName.getText().toString().trim())+"</CNAME>" +
                                "<CMOB>"+escapeXml(editMobNo.getText().toString().trim())+"</CMOB>" +
                                "<CEMAIL>"+escapeXml(editEmail.getText().toString().trim())+"</CEMAIL>" +
                                "<CADD>"+escapeXml(editAddress.getText().toString().trim())+"</CADD>" +
                                "<CSADD>"+escapeXml(editShipAddr.getText().toString().trim())+"</CSADD>" +
                                "<QTY>"+escapeXml(editQuantity.getText().toString())+"</QTY>" +
                                "</MRREQ>";

                        // The XML and the operation name go to CommonUtils.soapRequestdata, and
                        // its result is sent as the raw request body.
                        String requestdata =  CommonUtils.soapRequestdata(reqData,"ECOM_ProductBuy");
                        // getBytes() uses the platform default charset, and the tag names the
                        // request after its operation.
                        Rx2AndroidNetworking.post("  https://api.example/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestdata.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag("ECOM_ProductBuy")
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response)
                                    {
                                        // When GetJSON returns null, the callback ends silently,
                                        // with no dialog.
                                        JSONObject jsonObject = GetJSON(response);
                                        if (jsonObject != null)
                                        {
                                            WriteLog("AppLog",jsonObject.toString());
                                            try
                                            {
                                                // The reply must hold an MRRESP object with STCODE
                                                // and STMSG; a missing key throws and lands in the
                                                // catch below.
                                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                                int status = jsonObject.getInt("STCODE");

                                                // Loading is hidden before branching, so both the
                                                // success and the error outcome clear it.
                                                hideLoading();
                                                if (status == 0)
                                                {
                                                    // The closure runs only when the success dialog is
                                                    // dismissed, so the screen stays open until the user
                                                    // acknowledges it, then refreshes the balance and
                                                    // finishes.
                                                    Closure dismisslistener=new Closure() {
                                                        @Override public void exec() {
                                                            GetLatestBalance();
                                                            finish();
                                                        }};
                                                    ShowSuccessDialog(ProductBuy.this,jsonObject.getString("STMSG"),dismisslistener);
                                                }
                                                else
                                                    ShowErrorDialog(ProductBuy.this,jsonObject.getString("STMSG"),null);
                                            }
                                            catch (Exception ex)
                                            {
                                                // Parse failures are only printed, so the user sees
                                                // no message.
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                    @Override
                                    public void onError(ANError anError) {
                                        // Any network failure shows the same generic message,
                                        // whatever the cause.
                                        ShowErrorDialog(ProductBuy.this,getResources().getString(R.string.api_default_error),null);
                                        hideLoading();
                                    }});
                    }
                    else
                        ShowErrorDialog(ProductBuy.this,getResources().getString(R.string.checkinternet),null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    // Encodes text for use as XML element content
    private static String escapeXml(String text)
    {
        // "&" must be replaced first, or the "&" in entities added by later steps would be escaped
        // again, e.g. "<" would become "&amp;lt;".
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    // Empty or non-numeric quantity counts as 0
    private static int parseQuantity(String text)
    {
        try
        {
            // Integer.parseInt accepts only an optional sign and digits, so " 3" with a space,
            // "1.5", or values beyond int range throw and give 0.
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
