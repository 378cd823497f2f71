/*
 * Ends a pull-up load-more on the given layout when any message arrives, passing 0 to
 * loadmoreFinish whatever the message holds.
 */
package com.tortatro.yifengmerchant.activity.helper;

import android.os.Handler;
import android.os.Message;

import com.tortatro.yifengmerchant.PullToRefreshLayout;

public class PullUpHandler extends Handler{
    private PullToRefreshLayout pullToRefreshLayout;

    public PullUpHandler(PullToRefreshLayout paramPullToRefreshLayout){
        pullToRefreshLayout=paramPullToRefreshLayout;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
