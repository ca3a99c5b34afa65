/*
 * Keeps the logged-in member's session as static state shared by the whole process: identity,
 * contact and firm details, the parent account, balance figures and several numeric codes and
 * flags. Any code can read or overwrite a value at any time through the static accessors, without
 * creating an instance. Every string setter turns null into "", so the string getters never return
 * null. Nothing here resets the values, so each stays until it is overwritten.
 */
package com.brideno.Beans;

/**
 * Session of the logged-in member, filled by the login reply (strings default to "").
 */
public class ResponseString {

    /**
     * These are plain statics without synchronization or volatile, so a value written on one
     * thread has no guaranteed visibility on another unless the callers order the accesses
     * themselves.
     */
    private static String mobno = "";
    private static String smspwd = "";
    private static String firm = "";
    private static String firstName = "";
    private static String lastName = "";
    private static String memberId = "";
    private static String memberCode = "";
    private static String loginlogId = "";
    private static String version = "";
    private static String mVersion = "";
    private static String path = "";
    private static String custCareNo = "";
    private static String cUemail = "";
    private static String parentFirm = "";
    private static String parentName = "";
    private static String parentMobile = "";
    /**
     * Balance figures are stored as text exactly as set, so callers that compute with them must
     * parse them and handle text that is not a number.
     */
    private static String bal = "";
    /**
     * Like bal, these are set independently, and updating one never changes the others.
     */
    private static String commision = "";
    private static String outstanding = "";
    private static String dMROS = "";
    private static String firmAddress = "";
    private static String firmCity = "";
    private static String firmEmail = "";
    private static String pincode = "";
    private static String newsInfo = "";
    private static String stmsg = "";
    /**
     * The numeric fields have no initializer, so they read 0 before any setter call, and
     * requiredSmsPin reads false.
     */
    private static int memberType;
    private static int rTLevel;
    private static int location;
    private static int dMR;
    /**
     * stateID and stcode are separate ints, and setting one does not update the other.
     */
    private static int stateID;
    private static int stcode;
    private static boolean requiredSmsPin;

    public static String getMobno() { return mobno; }
    /**
     * Each string setter stores "" in place of null; for example, setMobno(null) followed by
     * getMobno() returns "", so callers can use the string getters without a null check.
     */
    public static void setMobno(String v) { mobno = v == null ? "" : v; }
    public static String getSmspwd() { return smspwd; }
    public static void setSmspwd(String v) { smspwd = v == null ? "" : v; }
    public static String getFirm() { return firm; }
    public static void setFirm(String v) { firm = v == null ? "" : v; }
    public static String getFirstName() { return firstName; }
    public static void setFirstName(String v) { firstName = v == null ? "" : v; }
    public static String getLastName() { return lastName; }
    public static void setLastName(String v) { lastName = v == null ? "" : v; }
    public static String getMemberId() { return memberId; }
    public static void setMemberId(String v) { memberId = v == null ? "" : v; }
    public static String getMemberCode() { return memberCode; }
    public static void setMemberCode(String v) { memberCode = v == null ? "" : v; }
    public static String getLoginlogId() { return loginlogId; }
    public static void setLoginlogId(String v) { loginlogId = v == null ? "" : v; }
    public static String getVersion() { return version; }
    public static void setVersion(String v) { version = v == null ? "" : v; }
    public static String getMVersion() { return mVersion; }
    public static void setMVersion(String v) { mVersion = v == null ? "" : v; }
    public static String getPath() { return path; }
    public static void setPath(String v) { path = v == null ? "" : v; }
    public static String getCustCareNo() { return custCareNo; }
    public static void setCustCareNo(String v) { custCareNo = v == null ? "" : v; }
    public static String getCUemail() { return cUemail; }
    public static void setCUemail(String v) { cUemail = v == null ? "" : v; }
    public static String getParentFirm() { return parentFirm; }
    public static void setParentFirm(String v) { parentFirm = v == null ? "" : v; }
    public static String getParentName() { return parentName; }
    public static void setParentName(String v) { parentName = v == null ? "" : v; }
    public static String getParentMobile() { return parentMobile; }
    public static void setParentMobile(String v) { parentMobile = v == null ? "" : v; }
    public static String getBal() { return bal; }
    public static void setBal(String v) { bal = v == null ? "" : v; }
    public static String getCommision() { return commision; }
    public static void setCommision(String v) { commision = v == null ? "" : v; }
    public static String getOutstanding() { return outstanding; }
    public static void setOutstanding(String v) { outstanding = v == null ? "" : v; }
    public static String getDMROS() { return dMROS; }
    public static void setDMROS(String v) { dMROS = v == null ? "" : v; }
    public static String getFirmAddress() { return firmAddress; }
    public static void setFirmAddress(String v) { firmAddress = v == null ? "" : v; }
    public static String getFirmCity() { return firmCity; }
    public static void setFirmCity(String v) { firmCity = v == null ? "" : v; }
    public static String getFirmEmail() { return firmEmail; }
    public static void setFirmEmail(String v) { firmEmail = v == null ? "" : v; }
    public static String getPincode() { return pincode; }
    public static void setPincode(String v) { pincode = v == null ? "" : v; }
    public static String getNewsInfo() { return newsInfo; }
    public static void setNewsInfo(String v) { newsInfo = v == null ? "" : v; }
    public static String getStmsg() { return stmsg; }
    public static void setStmsg(String v) { stmsg = v == null ? "" : v; }
    public static int getMemberType() { return memberType; }
    /**
     * The int and boolean setters store the value as given, with no range check.
     */
    public static void setMemberType(int v) { memberType = v; }
    public static int getRTLevel() { return rTLevel; }
    public static void setRTLevel(int v) { rTLevel = v; }
    public static int getLocation() { return location; }
    public static void setLocation(int v) { location = v; }
    public static int getDMR() { return dMR; }
    public static void setDMR(int v) { dMR = v; }
    public static int getStateID() { return stateID; }
    public static void setStateID(int v) { stateID = v; }
    public static int getStcode() { return stcode; }
    public static void setStcode(int v) { stcode = v; }
    /**
     * The boolean is read with a get prefix rather than is, and it stays false until
     * setRequiredSmsPin(true) is called.
     */
    public static boolean getRequiredSmsPin() { return requiredSmsPin; }
    public static void setRequiredSmsPin(boolean v) { requiredSmsPin = v; }

}
