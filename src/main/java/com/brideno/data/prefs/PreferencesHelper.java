/*
 * Contract for reading and writing the current user's id, name, login mode and string settings.
 */
package com.brideno.data.prefs;

public interface PreferencesHelper {

    Long getCurrentUserId();

    void setCurrentUserId(Long userId);

    String getCurrentUserName();

    String getStrValue(String key);

    void setStrValue(String key,String value);

    int getCurrentUserLoggedInMode();

    void setCurrentUserLoggedInMode();
}
