/*
 * Plain holder for one video's file path, duration, size, id and title.
 */
package com.tortatro.yifengmerchant.im.domain;

public class VideoEntity {
	
	public String filePath;
	public int duration;
	public int size;
	public int ID;
	public String title;
}
