/*
 * Plain holder for an IM account id and its password.
 */
package com.tortatro.yifengmerchant.im.domain;

public class IMAccountInfo {
	public String easeAccountId;
	public String easePassword;
}
