// Stand-in for the Tencent X5 web view's WebSettings (com.tencent.smtt.sdk), which no registry
// serves: hands each call on to the android.webkit.WebSettings of the WebView stand-in.
package com.tencent.smtt.sdk;

/**
 * This stub has only seven calls, where X5's WebSettings has nearly all of android.webkit's.
 */
public class WebSettings {
    private android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setMixedContentMode(int mode) {
        mSettings.setMixedContentMode(mode);
    }

    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        mSettings.setUserAgentString(ua);
    }
}
