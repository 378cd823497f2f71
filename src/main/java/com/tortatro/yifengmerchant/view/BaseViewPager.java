/*
 * A ViewPager with no behaviour of its own; a zoomed DragImageView keeps its touches by calling
 * requestDisallowInterceptTouchEvent on this parent.
 */
package com.tortatro.yifengmerchant.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the image viewer; a page's DragImageView keeps the touches while it is zoomed in.
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
