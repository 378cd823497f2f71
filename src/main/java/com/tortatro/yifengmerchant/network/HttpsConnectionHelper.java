/*
 * Builds an Apache HttpClient whose connections come from a scheme registry mapping http to port
 * 80 and https to port 443.
 */
package com.tortatro.yifengmerchant.network;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * A client for one request that speaks http and https; https trusts what the system trusts.
 */
public class HttpsConnectionHelper {

    public static HttpClient initHttpClient(HttpParams params) {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // SingleClientConnManager keeps a single connection, so each returned client serves one
        // request at a time from one thread.
        return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
    }
}
