package com.tortatro.yifengmerchant.im.db;

/**
 * A muted (do-not-disturb) chat user.
 */
public class DisturbUser extends ChatUser {
}
