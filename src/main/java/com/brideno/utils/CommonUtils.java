/*
 * Helpers for the screens' network calls: one wraps an MRREQ body in a SOAP 1.2 envelope for the
 * service, and one shows a blocking "Please wait..." dialog.
 */
package com.brideno.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class CommonUtils {

    /**
     * Wraps the MRREQ xml into the SOAP 1.2 envelope of the web service method soapMethod; the xml
     * goes XML-escaped into the method's sRequest parameter.
     */
    public static String soapRequestdata(String mrreqXml, String soapMethod) {
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again; "<" turns into "&lt;", not "&amp;lt;".
        String escaped = mrreqXml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap12:Body><" + soapMethod + " xmlns=\"http://tempuri.org/\"><sRequest>" + escaped + "</sRequest></" + soapMethod + ">"
                + "</soap12:Body></soap12:Envelope>";
    }

    /**
     * The dialog is already showing and can't be dismissed by back or an outside touch, so the
     * caller must keep the returned dialog and dismiss it.
     */
    public static ProgressDialog showLoadingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }
}
