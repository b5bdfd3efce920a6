package by.torritra.application;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
