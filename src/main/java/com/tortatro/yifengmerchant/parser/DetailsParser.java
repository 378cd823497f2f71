/*
 * Maps a JSON response string onto a DetailsEntity using a fresh Gson instance and returns it as a
 * plain Object.
 */
package com.tortatro.yifengmerchant.parser;

import com.google.gson.Gson;
import com.tortatro.yifengmerchant.base.MyParser;
import com.tortatro.yifengmerchant.entity.DetailsEntity;

public class DetailsParser extends MyParser {

	@Override
	public Object parserString(String str) {
		Gson gson = new Gson();
		DetailsEntity spbjEntity = gson.fromJson(str,
				DetailsEntity.class);
		return spbjEntity;
	}

}
