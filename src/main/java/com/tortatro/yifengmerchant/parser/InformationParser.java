/*
 * Converts a JSON response string into an InformationEntity with Gson, returning it as Object for
 * the network layer's message.
 */
package com.tortatro.yifengmerchant.parser;

import com.google.gson.Gson;
import com.tortatro.yifengmerchant.base.MyParser;
import com.tortatro.yifengmerchant.entity.InformationEntity;

public class InformationParser extends MyParser {

	@Override
	public Object parserString(String str) {
		Gson gson = new Gson();
		InformationEntity informationEntity = gson.fromJson(str,
				InformationEntity.class);
		return informationEntity;
	}

}
