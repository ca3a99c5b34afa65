package com.brideno.base;

import android.os.Bundle;

import com.brideno.dialogs.SelfBankDialog;

/**
 * The company's bank accounts (home item "bank"): the table of SelfBankDialog, built from the login reply's
 * BDETAILS.
 */
public class BankDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateToolbarTitle("Bank Details");
        if (savedInstanceState == null) {
            new SelfBankDialog().show(getSupportFragmentManager(), "SelfBankDialog");
        }
    }
}
