/*
 * Places the product list fragment, set to show every category, inside the base activity's
 * container. Back goes to Home.
 */
package com.brideno.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;

/**
 * E-market product page: hosts one ProductFragment. Category id 0 asks for the products of every category.
 */
public class EcommHomePage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.ecomm_home_page, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("E-Market");

        // After a configuration change the fragment manager restores the fragment itself. Adding
        // it only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            ProductFragment fragment = new ProductFragment();
            Bundle args = new Bundle();
            args.putInt("cat_id", 0);
            fragment.setArguments(args);
            // replace clears anything already in product_container before the product list goes
            // in.
            getSupportFragmentManager().beginTransaction().replace(R.id.product_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing down to Home and finishing makes Back always land on the home screen.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
