/*
 * Maps a JSON response string onto a StatusEntity using a fresh Gson instance and returns it as a
 * plain Object.
 */
package com.tortatro.yifengmerchant.parser;

import com.google.gson.Gson;
import com.tortatro.yifengmerchant.base.MyParser;
import com.tortatro.yifengmerchant.entity.StatusEntity;

public class StatusParser extends MyParser {

	@Override
	public Object parserString(String str) {
		Gson gson = new Gson();
		StatusEntity homeEntity = gson.fromJson(str, StatusEntity.class);
		return homeEntity;
	}

}
