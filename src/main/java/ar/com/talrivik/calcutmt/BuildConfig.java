package ar.com.talrivik.calcutmt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
