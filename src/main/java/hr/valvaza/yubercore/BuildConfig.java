package hr.valvaza.yubercore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "hr.valvaza.yubercore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "planPremium";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.7.1";
}
