package com.fenrono.mdw_android;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
