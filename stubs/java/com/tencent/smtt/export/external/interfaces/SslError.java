// Stand-in for the Tencent X5 web view's SslError (com.tencent.smtt.export.external.interfaces), which
// no registry serves: an SSL error, handed on from android.net.http.SslError. The app reads none of its members.
package com.tencent.smtt.export.external.interfaces;

/**
 * This stub has no getters, unlike X5's getPrimaryError.
 */
public class SslError {
    private android.net.http.SslError mSslError;

    public SslError(android.net.http.SslError theSslError) {
        mSslError = theSslError;
    }
}
