/*
 * A ListView with just the three standard constructors, so it can be built in code or from layout
 * XML, with or without a style.
 */
package com.tortatro.yifengmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list used as the content of a PullToRefreshLayout; a plain ListView.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
