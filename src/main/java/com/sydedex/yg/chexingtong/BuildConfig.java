package com.sydedex.yg.chexingtong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
