package hr.valvaza;

import hr.valvaza.yuber.BuildConfig;

/**
 * The app's settings. ServerClient reads getServerURL() and getVersionCode() by name through
 * reflection, so their names and signatures must stay.
 * The JVM system properties yuber.serverUrl and yuber.crashReportUrl, when set, replace the
 * server URL and the crash-report URL from BuildConfig.
 */
public class YuberData {

    /**
     * Where crash reports are posted.
     */
    public static final String CRASH_REPORT_URL = System.getProperty("yuber.crashReportUrl", BuildConfig.crashReportUrl);

    /**
     * Minutes before a reserved trip at which its reminder rings.
     */
    public static final int ALARM_BEFORE_ORDER = 30;

    /**
     * How many orders are fetched from the server after login.
     */
    public static final int GET_ORDERS_FROM_SERVER_COUNT = 50;

    public static String getServerURL() {
        return System.getProperty("yuber.serverUrl", BuildConfig.DEBUG ? BuildConfig.debugUrl : BuildConfig.releaseUrl);
    }

    public static int getVersionCode() {
        return BuildConfig.DEBUG ? BuildConfig.appVersionCodeDebug : BuildConfig.appVersionCode;
    }

    /**
     * Ids of the drawer's items (MenuButtonOptions ids) in the order they are shown: home, orders,
     * notifications, favorites, profile, payment options, info, logout, GDPR page.
     */
    public static byte[] getMenuItems() {
        return new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
    }

    /**
     * Page with the privacy (GDPR) terms, served under the server's address.
     */
    public static String getGdprLink() {
        return getServerURL() + "/gdpr";
    }
}
