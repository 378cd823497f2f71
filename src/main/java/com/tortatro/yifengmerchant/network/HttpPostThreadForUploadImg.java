/*
 * Posts form data through ConnectionPost as a Runnable, so the caller picks the thread, and hands
 * the result to a Handler with the given width and height echoed in arg1 and arg2.
 */
package com.tortatro.yifengmerchant.network;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class HttpPostThreadForUploadImg implements Runnable {
    private Handler hand;
    private String url;
    private ConnectionPost myPost = new ConnectionPost();
    private List<? extends NameValuePair> list;
    private int width, height;

    public HttpPostThreadForUploadImg(Handler hand, String url, List<? extends NameValuePair> list, int width, int height) {
        this.hand = hand;
        this.url = url;
        this.list = list;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Message msg = hand.obtainMessage();
        msg.arg1 = width;
        msg.arg2 = height;
        try {
            String strResult = myPost.doPost(url, list);
            // what uses the same codes as HttpPostThread: 200 whenever doPost returns, even with a
            // null body, 404 for protocol errors and 100 for other IO errors.
            msg.what = 200;
            msg.obj = strResult;
        } catch (ClientProtocolException e) {
            msg.what = 404;
        } catch (IOException e) {
            msg.what = 100;
        }
        hand.sendMessage(msg);
    }
}
