package com.brideno.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.brideno.data.prefs.AppPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void currentUserIdMinusOneMeansNone() {
        AppPreferencesHelper prefs = new AppPreferencesHelper(RuntimeEnvironment.getApplication());
        assertNull(prefs.getCurrentUserId());
        prefs.setCurrentUserId(7L);
        assertEquals(Long.valueOf(7), prefs.getCurrentUserId());
        prefs.setCurrentUserId(null);
        assertNull(prefs.getCurrentUserId());
    }
}
