package com.brideno;

import android.os.Bundle;

import com.brideno.base.BankDetailsActivity;

/** The company's ("self") bank accounts (home item "selfbank"), shown like BankDetailsActivity. */
public class SelfBankMaster extends BankDetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateToolbarTitle("Self Bank");
    }
}
