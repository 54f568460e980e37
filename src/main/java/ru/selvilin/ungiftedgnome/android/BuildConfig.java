package ru.selvilin.ungiftedgnome.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
