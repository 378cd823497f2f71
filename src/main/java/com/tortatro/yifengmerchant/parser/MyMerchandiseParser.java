/*
 * Converts a JSON response string into a MyMerchandiseEntity with Gson, returning it as Object for
 * the network layer's message.
 */
package com.tortatro.yifengmerchant.parser;

import com.google.gson.Gson;
import com.tortatro.yifengmerchant.base.MyParser;
import com.tortatro.yifengmerchant.entity.MyMerchandiseEntity;

public class MyMerchandiseParser extends MyParser {

	@Override
	public Object parserString(String str) {
		Gson gson = new Gson();
		MyMerchandiseEntity myMerchandiseEntity = gson.fromJson(str,
				MyMerchandiseEntity.class);
		return myMerchandiseEntity;
	}

}
