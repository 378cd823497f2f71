/*
 * Sends a form-encoded POST through an HTTP client from HttpsConnectionHelper and returns the
 * response body only on status 200. The last built request is kept in a field so another call can
 * abort it, so an instance should serve one request at a time.
 */
package com.tortatro.yifengmerchant.network;

import com.tortatro.yifengmerchant.BaseApplication;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ConnectionPost {

    private HttpPost httppost;
    private HttpResponse httpResponse;

    /**
     * Sends a copy of the caller's list with platform and version entries added.
     */
    public String doPost(String url, List<? extends NameValuePair> params) throws ClientProtocolException, IOException, OutOfMemoryError {

        // Returns before any request is built, so httppost keeps its previous value.
        if (url == null) {
            return null;
        }
        String strResult = null;
        
        // Copying leaves the caller's list untouched; a null params would throw here from the
        // ArrayList constructor.
        List<NameValuePair> list = new ArrayList<NameValuePair>(params);
        list.add(new BasicNameValuePair("platform", "app_merchant_Android" + BaseApplication.appVerName));
        list.add(new BasicNameValuePair("version", BaseApplication.appVersion + ""));

        final BasicHttpParams httpParameters = new BasicHttpParams();
        // Connect timeout is 5000 ms and read timeout 30000 ms; the same params object goes to
        // both the client and the request.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);

        
        HttpClient client = HttpsConnectionHelper.initHttpClient(httpParameters);

        httppost = new HttpPost(url);
        httppost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
        httppost.setHeader("MChannelId", "app_merchant_Android");
        httppost.setHeader("Msite", AuthUtil.getCityCode());
        httppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

        httppost.setParams(httpParameters);

        // 执行post请求
        // 封装结果数据
        httpResponse = client.execute(httppost);
        // 判断请求是否成功
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
        }
        return strResult;
    }

    /**
     * Aborts the most recent request built by doPost; if called before any such request, httppost
     * is null and this throws NullPointerException.
     */
    public void handleClientProtocolException() {
        httppost.abort();
    }
}
