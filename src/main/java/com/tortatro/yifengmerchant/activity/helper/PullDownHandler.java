/*
 * Ends a pull-down refresh on the given layout when any message arrives, passing 0 to
 * refreshFinish whatever the message holds.
 */
package com.tortatro.yifengmerchant.activity.helper;

import android.os.Handler;
import android.os.Message;

import com.tortatro.yifengmerchant.PullToRefreshLayout;

public class PullDownHandler extends Handler {
    private PullToRefreshLayout pullToRefreshLayout;
    public PullDownHandler(PullToRefreshLayout paramPullToRefreshLayout){
        pullToRefreshLayout=paramPullToRefreshLayout;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        pullToRefreshLayout.refreshFinish(0);
    }
}
