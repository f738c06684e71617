package ar.com.syvalix.goteddy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
