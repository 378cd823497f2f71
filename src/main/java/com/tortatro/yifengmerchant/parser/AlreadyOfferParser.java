/*
 * Converts a JSON response string into an AlreadyOfferEntity with Gson, returning it as Object for
 * the network layer's message.
 */
package com.tortatro.yifengmerchant.parser;

import com.google.gson.Gson;
import com.tortatro.yifengmerchant.base.MyParser;
import com.tortatro.yifengmerchant.entity.AlreadyOfferEntity;

public class AlreadyOfferParser extends MyParser {

	@Override
	public Object parserString(String str) {
		Gson gson = new Gson();
		AlreadyOfferEntity alreadyEntity = gson.fromJson(str,
				AlreadyOfferEntity.class);
		return alreadyEntity;
	}

}
