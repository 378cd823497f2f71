/*
 * Callback contract that hands an Android Message, together with a string tag from its sender, to
 * the implementer.
 */
package com.tortatro.yifengmerchant.listener;

import android.os.Message;

public interface HandleMessageListener {

	void handleMessage(Message message, String tag);
}
