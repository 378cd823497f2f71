/*
 * Supplies three fixed tabs for a ViewPager: getItem creates a new fragment for position 0
 * (MaterialDetailFragment), 1 (MaterialMallFragment) or 2 (MaterialServiceFragment), and null for
 * any other position. CONTENT provides both the tab titles and the page count.
 */
package com.tortatro.yifengmerchant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortatro.yifengmerchant.fragment.MaterialDetailFragment;

public class MaterialViewPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "MaterialViewPagerAdapter";
    private static final String[] CONTENT = new String[] { "商品详情","体验店地址","服务说明" };

    public MaterialViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new MaterialDetailFragment();
        } else if (position == 2) {
            fragment = new MaterialServiceFragment();
        } else if (position == 1) {
            fragment = new MaterialMallFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside CONTENT, so position 4 would take the title at index
        // 1.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }
}
