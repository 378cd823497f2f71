// Stand-in for the Tencent X5 web view's WebResourceResponse (com.tencent.smtt.export.external.interfaces), which
// no registry serves: a resource response, handed on from android.webkit.WebResourceResponse. The app reads none of its members.
package com.tencent.smtt.export.external.interfaces;

/**
 * This stub has no getters, unlike X5's getStatusCode and getData.
 */
public class WebResourceResponse {
    private android.webkit.WebResourceResponse mWebResourceResponse;

    public WebResourceResponse(android.webkit.WebResourceResponse theWebResourceResponse) {
        mWebResourceResponse = theWebResourceResponse;
    }
}
