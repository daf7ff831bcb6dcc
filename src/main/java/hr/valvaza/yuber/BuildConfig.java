package hr.valvaza.yuber;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "hr.valvaza.ride2";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ride2";
    public static final int VERSION_CODE = 70;
    public static final String VERSION_NAME = "4.5.1.1";
    // Fields from build type: release
    public static final int appVersionCode = 11001;
    public static final int appVersionCodeDebug = 11001;
    public static final String crashReportUrl = "http://203.0.113.10:8080/app/ajax/deviceCrashReport.php";
    public static final String debugUrl = "https://api.example/appservice";
    public static final String releaseUrl = "https://api.example/appservice";
}
