package com.brideno.home;

import com.brideno.base.MvpView;

/**
 * Mvp view for the main screen.
 */
public interface MainMvpView extends MvpView {

    /**
     * Every method is a screen action with no arguments and no return value.
     */
    void showAboutFragment();

    void openMyFeedActivity();

    void openLoginActivity();

    void showRateUsDialog();

    void updateAppVersion();

    void lockDrawer();

    void unlockDrawer();

    void closeNavigationDrawer();

}
