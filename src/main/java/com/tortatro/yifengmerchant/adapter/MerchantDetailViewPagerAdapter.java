/*
 * Provides two fixed tabs, MaterialPublishedFragment at position 0 and ExperienceLocationFragment
 * at 1, and takes the titles and the count from CONTENT; for any other position, getItem returns
 * null.
 */
package com.tortatro.yifengmerchant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortatro.yifengmerchant.fragment.ExperienceLocationFragment;
import com.tortatro.yifengmerchant.fragment.MaterialPublishedFragment;

//商家管理
public class MerchantDetailViewPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "MerchantDetailViewPagerAdapter";
    private String mRequestId;

    private static final String[] CONTENT = new String[] { "我的商品", "体验店地址" };


    public MerchantDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new MaterialPublishedFragment();
        } else if (position == 1) {
            fragment = new ExperienceLocationFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the index, so position 3 would take the title at index 1.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }
}
