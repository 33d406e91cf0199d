package com.ralvetix.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
