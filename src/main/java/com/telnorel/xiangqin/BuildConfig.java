package com.telnorel.xiangqin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
