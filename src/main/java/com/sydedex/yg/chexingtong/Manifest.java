/*
 * Declares the JPush message permission name as a constant for code use.
 */
package com.sydedex.yg.chexingtong;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.sydedex.yg.chexingtong.activity.permission.JPUSH_MESSAGE";
    }
}
