// Written by hand: the Android Gradle plugin generates this class; the Maven build does not.
package com.cyretro.amis;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyretro.amis";
  public static final String VERSION_NAME = "17.6";
}
