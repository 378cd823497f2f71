/*
 * Maps a numeric grade string to a rating word.
 */
package com.tortatro.yifengmerchant.utils;

/**
 * business related utils
 */
public class BizUtil {

	/**
	 * 得到评论等级
	 * @param gradeStr
	 * @return
	 */
	public static String getRating(String gradeStr) {
		if (!CommonUtil.isEmpty(gradeStr)) {
			double grades = CommonUtil.parseDouble(gradeStr, 0.0);
			// Example: "4.5" gives good, "3" gives normal and "2.5" gives bad; empty input or a
			// grade of 0 or below gives no.
			if (grades > 4) {
				return "good";
			} else if (grades >= 3) {
				return "normal";
			} else if (grades < 3 && grades > 0) {
				return "bad";
			} 
		}
		return "no";
	}
}
