/*
 * Turns a fixed array of emoji strings into one EaseEmojiconGroupEntity, keeping the array's
 * order.
 */
package com.tortatro.yifengmerchant.im.domain;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji group the chat's input menu offers.
 */
public class EmojiconExampleGroupData {

	private static final String[] EMOJIS = {"\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE0A",
			"\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE2D", "\uD83D\uDE21",
			"\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83C\uDF39"};

	public static EaseEmojiconGroupEntity getData() {
		List<EaseEmojicon> emojicons = new ArrayList<EaseEmojicon>();
		// Each call builds a new list and new emojicon objects, so a caller may change what it
		// gets without affecting later calls.
		for (String emoji : EMOJIS) {
			emojicons.add(new EaseEmojicon(emoji));
		}
		return new EaseEmojiconGroupEntity(emojicons);
	}
}
