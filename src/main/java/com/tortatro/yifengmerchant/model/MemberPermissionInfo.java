package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * A group member's permissions, held by BulletinInfo. Nothing in the app fills or reads its
 * content yet.
 */
public class MemberPermissionInfo implements Serializable {
}
