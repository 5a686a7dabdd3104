package com.obsatix.smallassistant;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
