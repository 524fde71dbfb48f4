package com.bm.qimilife;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
