package com.tortatro.yifengmerchant.im.db;

/**
 * A pinned (top) chat user.
 */
public class TopUser extends ChatUser {
}
