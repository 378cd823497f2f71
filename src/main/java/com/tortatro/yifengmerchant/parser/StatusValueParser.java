/*
 * Maps a JSON response string onto a StatusValueEntity using a fresh Gson instance and returns the
 * result as Object.
 */
package com.tortatro.yifengmerchant.parser;

import com.google.gson.Gson;
import com.tortatro.yifengmerchant.base.MyParser;
import com.tortatro.yifengmerchant.entity.StatusValueEntity;

public class StatusValueParser extends MyParser {

	@Override
	public Object parserString(String str) {
		Gson gson = new Gson();
		StatusValueEntity spbjEntity = gson.fromJson(str, StatusValueEntity.class);
		return spbjEntity;
	}

}
