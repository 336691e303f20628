package com.renrera.flashalerts;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
