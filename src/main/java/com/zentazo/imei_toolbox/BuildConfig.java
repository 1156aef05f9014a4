package com.zentazo.imei_toolbox;

/**
 * Build constants (written by hand: the Maven build has no Android Gradle plugin to generate it).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
