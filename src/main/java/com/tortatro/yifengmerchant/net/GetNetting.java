/*
 * Performs an HTTP GET on a new background thread and reports back through the inherited handler.
 * It sends NET_OK with the parser's result as the message object, or NET_ERROR on a non-200 status
 * or an I/O failure. Only the four-argument constructor assigns url here, and netOperating depends
 * on url being set.
 */
package com.tortatro.yifengmerchant.net;

import android.os.Message;

import com.tortatro.yifengmerchant.base.MyNet;
import com.tortatro.yifengmerchant.base.MyParser;
import com.tortatro.yifengmerchant.base.NetOverListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class GetNetting extends MyNet {

	public GetNetting(String path, Map<String, String> nameValue,
			MyParser parser, NetOverListener netOverListener) {
		super(path, nameValue, parser, netOverListener);

		
		try {
			// A malformed path is only logged, which leaves url unset.
			url  = new URL(path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public GetNetting(String path, MyParser parser,
			NetOverListener netOverListener) {
		super(path, parser, netOverListener);
	}

	@Override
	public void netOperating() {

		new Thread() {
			HttpURLConnection conn;
			StringBuilder str = new StringBuilder();
			BufferedReader reader = null;

			@Override
			public void run() {
				try {
					conn = (HttpURLConnection) url.openConnection();
					// Both the connect wait and the read wait are capped at 10,000 ms, so a
					// stalled server ends up in the IOException branch.
					conn.setReadTimeout(10000);// 超时时间
					conn.setConnectTimeout(10000);

					if (conn.getResponseCode() == 200) {

						reader = new BufferedReader(new InputStreamReader(
								conn.getInputStream()));
						String temp = null;
						// readLine drops line breaks, so the whole body is joined into one string.
						while ((temp = reader.readLine()) != null) {
							str.append(temp);
						}
						Message msg = Message.obtain();
						msg.what = NET_OK;
						// Parsing runs on this worker thread, so the handler receives the finished
						// object.
						Object o = parser.parserString(str.toString());
						msg.obj = o;
						handler.sendMessage(msg);
						reader.close();
					} else {
						System.out.println("error");
						handler.sendEmptyMessage(NET_ERROR);
						// 联网失败
					}
				} catch (IOException e) {
					System.out.println("error2");

					handler.sendEmptyMessage(NET_ERROR);
					e.printStackTrace();
				} catch (IllegalStateException e) {
					System.out.println("error2");

					handler.sendEmptyMessage(NET_ERROR);
					e.printStackTrace();
				}
				conn.disconnect();
			}

		}.start();

	}
}
