/*
 * Calling threads and the listener meet through the Handler made in the constructor.
 */
package com.tortatro.yifengmerchant.base;

import android.os.Handler;
import android.os.Message;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * A request whose subclass does the work in netOperating and reports by sending NET_OK (obj = the
 * parsed result) or NET_ERROR to handler. The handler belongs to the thread that built the
 * request and hands the result to the listener there.
 */
public abstract class MyNet {
    /**
     * Message.what codes; handleMessage ignores any other value.
     */
    public static final int NET_OK = 1;
    public static final int NET_ERROR = 2;

    protected URL url;
    protected MyParser parser;
    protected Handler handler;

    public MyNet(String path, MyParser parser, final NetOverListener netOverListener) {
        this.parser = parser;
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The no-argument Handler binds to the Looper of the thread running the constructor, so a
        // MyNet must be built on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case NET_OK:
                    // msg.obj is passed on as sent; the listener must cast it to the parser's
                    // result type.
                    netOverListener.netOk(msg.obj);
                    break;
                case NET_ERROR:
                    netOverListener.netError();
                    break;
                }
            }
        };
    }

    /**
     * The parameters are not sent: callers put them in the path's query string.
     */
    public MyNet(String path, Map<String, String> nameValue, MyParser parser, NetOverListener netOverListener) {
        this(path, parser, netOverListener);
    }

    public abstract void netOperating();
}
