package com.prinetro.lepotaizdravlje;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
