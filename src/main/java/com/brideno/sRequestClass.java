package com.brideno;

import android.text.TextUtils;

import com.brideno.Beans.ResponseString;

/**
 * Builds the MRREQ request xml of the helpers that do not write it inline.
 */
public class sRequestClass {

    private static String head(String reqType) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + (value == null ? "" : TextUtils.htmlEncode(value)) + "</" + name + ">";
    }

    /** A list request that needs nothing but the member (e.g. GNOTL). */
    public static String getListRequest(String reqType) {
        return head(reqType) + "</MRREQ>";
    }

    /** The membership schemes a new retailer can get (as RegistrationActivity asks them). */
    public static String getScheme() {
        return head("GMSL") + "<SCMFOR>3</SCMFOR></MRREQ>";
    }

    /** Box types, connection types and languages of a DTH service (as DTHActivation_connection asks them). */
    public static String getActivationDetail(String serviceId) {
        return head("DAGBCL") + tag("SID", serviceId) + "</MRREQ>";
    }

    /** The KYC documents of a member: each document's number, image (base64) and image type. */
    public static String getKYCUpload(String reqType, String mcode, String pan, String panB64, String panExt,
                                      String aadhar, String aadharB64, String aadharBackB64, String aadharBackExt,
                                      String aadharExt, String driving, String drivingB64, String drivingExt,
                                      String election, String electionB64, String electionExt,
                                      String gst, String gstB64, String gstExt) {
        return head(reqType) + tag("MCODE", mcode)
                + tag("PANNO", pan) + tag("PANIMG", panB64) + tag("PANEXT", panExt)
                + tag("AADHARNO", aadhar) + tag("AADHARIMG", aadharB64) + tag("AADHAREXT", aadharExt)
                + tag("AADHARBIMG", aadharBackB64) + tag("AADHARBEXT", aadharBackExt)
                + tag("DLNO", driving) + tag("DLIMG", drivingB64) + tag("DLEXT", drivingExt)
                + tag("VOTERNO", election) + tag("VOTERIMG", electionB64) + tag("VOTEREXT", electionExt)
                + tag("GSTNO", gst) + tag("GSTIMG", gstB64) + tag("GSTEXT", gstExt)
                + "</MRREQ>";
    }
}
