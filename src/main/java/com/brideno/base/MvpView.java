/*
 * The contract a view offers its presenter: a loading indicator, error and message display, a
 * redirect on an expired token, and a connectivity check.
 */
package com.brideno.base;

import androidx.annotation.StringRes;

public interface MvpView {

    void showLoading();

    void hideLoading();

    void openActivityOnTokenExpire();

    void onError(@StringRes int resId);

    void onError(String message);

    void showMessage(String message);

    void showMessage(@StringRes int resId);

    boolean isNetworkConnected();
}
