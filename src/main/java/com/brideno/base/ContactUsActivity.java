/*
 * Shows the customer care number and e-mail held in the session since login inside the base
 * activity's frame. Back always goes to the home screen rather than to whatever screen came
 * before.
 */
package com.brideno.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.home.HomeActivity;

/**
 * Drawer "Contact us": the customer care number and e-mail the login gave.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.activity_contact_us, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle(getResources().getString(R.string.contact_us));

        ((TextView) findViewById(R.id.contact_custcare)).setText(ResponseString.getCustCareNo());
        ((TextView) findViewById(R.id.contact_email)).setText(ResponseString.getCUemail());
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing HomeActivity forward and removes the screens above it.
        // finish drops this screen even if Home was not in the stack.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
