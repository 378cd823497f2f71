/*
 * Runs one ConnectionPost request off the calling thread and reports back through a Handler
 * message whose arg1 echoes the caller's flag.
 */
package com.tortatro.yifengmerchant.network;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class HttpPostThread extends Thread {
    private Handler hand;
    private String url;
    private int mFlag;
    private ConnectionPost myPost = new ConnectionPost();

    private List<? extends NameValuePair> list;

    public HttpPostThread(Handler hand, String url, List<? extends NameValuePair> list, int flag) {
        this.hand = hand;
        this.url = url;
        this.mFlag = flag;
        this.list = list;
    }

    @Override
    public void run() {
        Message msg = hand.obtainMessage();
        msg.arg1 = mFlag;
        try {
            String strResult = myPost.doPost(url, list);

            // 200 only means no exception was thrown; obj can still be null when the server
            // answered with a non-200 status.
            msg.what = 200;
            msg.obj = strResult;

        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so it is caught first to map to 404,
            // while other IO failures map to 100.
            msg.what = 404;
        } catch (IOException e) {
            msg.what = 100;
        }
        hand.sendMessage(msg);
    }

}
