package com.brideno.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brideno.Beans.ResponseString;
import com.brideno.home.HomeFragment;

/**
 * The home menu pages: one HomeFragment per page of the member type's menu arrays
 * (RTMenu0..2 for a retailer, SDDTMenu0..1 for the others, values/home.xml).
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final int RT_PAGES = 3;
    private static final int SDDT_PAGES = 2;

    public HomeFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return HomeFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return ResponseString.getMemberType() == 3 ? RT_PAGES : SDDT_PAGES;
    }
}
