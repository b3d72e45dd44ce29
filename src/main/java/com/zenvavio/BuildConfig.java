package com.zenvavio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
