// Stand-in for the Tencent X5 web view's SslErrorHandler
// (com.tencent.smtt.export.external.interfaces), which no registry serves: hands on to
// android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

/**
 * This stub has no proceed(), only cancel, unlike X5's handler.
 */
public class SslErrorHandler {
    private android.webkit.SslErrorHandler mHandler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        mHandler = handler;
    }

    public void cancel() {
        mHandler.cancel();
    }
}
