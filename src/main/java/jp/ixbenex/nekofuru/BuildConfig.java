package jp.ixbenex.nekofuru;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
