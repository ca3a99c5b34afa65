/*
 * Stores app and user settings in one private SharedPreferences file, opened in the constructor,
 * with public key constants so other classes read and write the same entries. Every write goes
 * through an editor and apply(), which updates memory at once and writes to disk in the
 * background. String getters fall back to an empty string when a key is absent, except the user
 * name, which falls back to null. The user id is kept as a long, with -1 standing for no id.
 */
package com.brideno.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferencesHelper implements PreferencesHelper {

    /**
     * These keys are written together by setSenderDetail. The sender number and the statuses are
     * ints and the rest are strings, so each must be read back with the matching getter; reading
     * an int key with getString throws ClassCastException.
     */
    public static final String PREFS_LOCATION_Enable_KEY = "BrideNo_LOCATION_Enable_KEY";
    public static final String PREFS_NEFT_Status_KEY = "BrideNo_NEFT_Status_KEY";
    public static final String PREFS_IMPS_Status_KEY = "BrideNo_IMPS_Status_KEY";
    public static final String PREFS_Verify_Charge_KEY = "BrideNo_Verify_Charge_KEY";
    public static final String PREFS_Sender_Limit_KEY = "BrideNo_Sender_Limit_KEY";
    public static final String PREFS_Sender_Name_KEY = "BrideNo_Sender_Name_KEY";
    public static final String PREFS_Sender_Mob_No_KEY = "BrideNo_Sender_Mob_No_KEY";
    public static final String PREFS_Sender_No_KEY = "BrideNo_Sender_No_KEY";
    public static final String PREFS_AllPermissions = "BrideNo_AllPermissions";
    public static final String PREFS_imgedownload = "0";

    public static final String PREF_NAME = "PREF_NAME_RECHARGEWALE";
    public static final String PREF_KEY_CURRENT_USER_NAME = "PREF_KEY_CURRENT_USER_NAME";
    public static final String PREF_KEY_CURRENT_USER_PASSWORD = "PREF_KEY_CURRENT_USER_PASSWORD";
    public static final String PREF_KEY_CURRENT_USER_PROFILE_PIC_URL = "PREF_KEY_CURRENT_USER_PROFILE_PIC_URL";
    /**
     * Private, so the id is reached only through get/setCurrentUserId and their -1 convention.
     */
    private static final String PREF_KEY_CURRENT_USER_ID = "PREF_KEY_CURRENT_USER_ID";
    public static final String PREF_KEY_CURRENT_LOG = "PREF_KEY_CURRENT_LOG";
    public static final String PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN";

    private final SharedPreferences mPrefs;
    private SharedPreferences.Editor editor ;


    public AppPreferencesHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // -1 marks an unset user id
    @Override
    public Long getCurrentUserId() {
        long userId = mPrefs.getLong(PREF_KEY_CURRENT_USER_ID, -1);
        return userId == -1 ? null : userId;
    }

    @Override
    public void setCurrentUserId(Long userId) {
        // Null is saved as -1, so setCurrentUserId(null) followed by getCurrentUserId returns
        // null, and a real id of -1 also reads back as null.
        long id = userId == null ? -1 : userId;
        mPrefs.edit().putLong(PREF_KEY_CURRENT_USER_ID, id).apply();
    }


    @Override
    public String getCurrentUserName() {
        return mPrefs.getString(PREF_KEY_CURRENT_USER_NAME, null);
    }



    /**
     * Same effect as setStrValue, but the editor is kept in the editor field.
     */
    public void setString(String key, String value) {
        editor = mPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }


    @Override
    public String getStrValue(String key) {
        return mPrefs.getString(key, "");
    }

    @Override
    public void setStrValue(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /**
     * Only key is looked up; tag plays no part in the result.
     */
    public String getString(String tag, String key) {
        return mPrefs.getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public String getStringper(String key){
        return  mPrefs.getString(key, "");
    }

    /**
     * All eight values go into one editor and one apply(), so they are updated together rather
     * than one key at a time.
     */
    public void setSenderDetail(int senderNo, String senderMobNo, String senderName, String senderLimit, String verifyCharge, int impsStatus, int neftStatus, int locationEnable){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(PREFS_Sender_No_KEY, senderNo);
        editor.putString(PREFS_Sender_Mob_No_KEY, senderMobNo);
        editor.putString(PREFS_Sender_Name_KEY, senderName);
        editor.putString(PREFS_Sender_Limit_KEY, senderLimit);
        editor.putString(PREFS_Verify_Charge_KEY, verifyCharge);
        editor.putInt(PREFS_IMPS_Status_KEY, impsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, neftStatus);
        editor.putInt(PREFS_LOCATION_Enable_KEY, locationEnable);
        editor.apply();
    }

    @Override
    public int getCurrentUserLoggedInMode() {
        return 0;
    }

    @Override
    public void setCurrentUserLoggedInMode() {

    }
}
