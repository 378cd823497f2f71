/*
 * Turns each pull gesture of a PullToRefreshLayout into a background POST. onRefresh and
 * onLoadMore set the page counter, request copies the caller's parameters with that page added,
 * and a pool thread posts them. A PullDownHandler or PullUpHandler message is sent one second
 * later, whether or not the reply has come.
 */
package com.tortatro.yifengmerchant;

import android.os.Handler;

import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Pull listener for a paged POST list: a refresh asks again for page 0, a load-more for the next
 * page, with the caller's parameters and "fromIndex" set to the page. The reply goes to the
 * caller's handler with arg1 = the page, so 0 marks a fresh load.
 */
public class ListViewListener implements PullToRefreshLayout.OnRefreshListener {
    private Handler handler;
    private String url;
    private List<? extends NameValuePair> params;
    /**
     * The page last asked for. For example, a refresh followed by two load-mores asks for pages 0,
     * 1 and 2.
     */
    private int pageIndex = 0;

    public ListViewListener(Handler handler, String url, List<? extends NameValuePair> params) {
        this.handler = handler;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always goes back to page 0, however far load-more had gone.
        pageIndex = 0;
        request();
        new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Incremented before the request, so the first load-more after a refresh asks for page 1.
        pageIndex++;
        request();
        new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
    }

    private void request() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (NameValuePair pair : params) {
            // Any fromIndex already in the caller's list is dropped, so the request carries
            // exactly one fromIndex: the current page.
            if (!"fromIndex".equals(pair.getName())) {
                list.add(pair);
            }
        }
        list.add(new BasicNameValuePair("fromIndex", pageIndex + ""));
        // pageIndex is handed to HttpPostThread as well as sent in the parameters, so the handler
        // can tell which page a reply belongs to.
        ThreadPoolUtils.execute(new HttpPostThread(handler, url, list, pageIndex));
    }
}
