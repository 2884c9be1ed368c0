package com.example.beecardteacher;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
