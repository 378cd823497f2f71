/*
 * Serves as the base for pagers with a fixed page count, where each page object is the page's own
 * View. Subclasses add that view in instantiateItem, and destroyItem removes it.
 */
package com.tortatro.yifengmerchant.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter over a fixed number of pages whose views the subclass makes in instantiateItem;
 * a page's view is removed again when the pager lets it go.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /**
     * Fixed at construction; notifyDataSetChanged cannot change the page count.
     */
    private int mCount;

    public BasePagerAdapter(int count) {
        mCount = count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only when instantiateItem returns the added View itself, which destroyItem's
        // cast also requires.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
