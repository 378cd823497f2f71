// Stand-in for the Tencent X5 web view's WebResourceRequest (com.tencent.smtt.export.external.interfaces), which
// no registry serves: a resource request, handed on from android.webkit.WebResourceRequest. The app reads none of its members.
package com.tencent.smtt.export.external.interfaces;

/**
 * This stub has no getters, unlike X5's getUrl and getMethod.
 */
public class WebResourceRequest {
    private android.webkit.WebResourceRequest mWebResourceRequest;

    public WebResourceRequest(android.webkit.WebResourceRequest theWebResourceRequest) {
        mWebResourceRequest = theWebResourceRequest;
    }
}
