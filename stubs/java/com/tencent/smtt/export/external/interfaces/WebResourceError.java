// Stand-in for the Tencent X5 web view's WebResourceError (com.tencent.smtt.export.external.interfaces), which
// no registry serves: a load error, handed on from android.webkit.WebResourceError. The app reads none of its members.
package com.tencent.smtt.export.external.interfaces;

/**
 * This stub has no getters, unlike X5's getErrorCode and getDescription.
 */
public class WebResourceError {
    private android.webkit.WebResourceError mWebResourceError;

    public WebResourceError(android.webkit.WebResourceError theWebResourceError) {
        mWebResourceError = theWebResourceError;
    }
}
