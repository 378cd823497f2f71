/*
 * Plain holder for an IM group's id, name and request id.
 */
package com.tortatro.yifengmerchant.im.domain;

public class IMGroupInfo {
	public String groupId;
	public String groupName;
	public String requestId;
}
