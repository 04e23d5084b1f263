package com.rd.wdb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
