/*
 * Converts a JSON response string into a TheMaincCategoryEntity with Gson, returning it as Object
 * for the network layer's message payload.
 */
package com.tortatro.yifengmerchant.parser;

import com.google.gson.Gson;
import com.tortatro.yifengmerchant.base.MyParser;
import com.tortatro.yifengmerchant.entity.TheMaincCategoryEntity;

public class TheMaincCategoryParser extends MyParser {

	@Override
	public Object parserString(String str) {
		Gson gson = new Gson();
		TheMaincCategoryEntity theMainCategoryEntity = gson.fromJson(str, TheMaincCategoryEntity.class);
		return theMainCategoryEntity;
	}

}
