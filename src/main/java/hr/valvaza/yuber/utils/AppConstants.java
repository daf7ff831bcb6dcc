/*
 * Holds app-wide constants as static finals: date, time and distance format patterns, integer IDs
 * for cursor loaders and dialogs, and string keys and tags. The class has no instance state and no
 * methods, and only DATE_TIME_FORMAT is derived from other constants.
 */
package hr.valvaza.yuber.utils;

public class AppConstants {

    /**
     * In date-pattern letters, dd is day of month, MM is month (lowercase mm would mean minutes)
     * and yyyy is the year.
     */
    public static final String DATE_FORMAT = "dd.MM.yyyy";
    /**
     * HH is the 24-hour clock, so an afternoon time shows as 14:05 rather than 02:05.
     */
    public static final String TIME_FORMAT = "HH:mm";
    /**
     * Joins the two patterns with one space, giving "dd.MM.yyyy HH:mm", so a change to either
     * pattern also changes this one.
     */
    public static final String DATE_TIME_FORMAT = DATE_FORMAT + " " + TIME_FORMAT;
    /**
     * Read as a DecimalFormat pattern it keeps at most one fractional digit and drops a zero one,
     * so 3.14 becomes "3.1" and 5.0 becomes "5".
     */
    public static final String DISTANCE_FORMAT = "#.#";

    /**
     * Loader IDs step by 10 from 1000 to 1040; each value is distinct, and a new loader needs an
     * unused value.
     */
    public static final int ORDERS_ACTIVE_CURSOR_LOADER = 1000;
    public static final int ORDERS_FINISHED_CURSOR_LOADER = 1010;
    public static final int ORDERS_CANCELED_CURSOR_LOADER = 1020;
    public static final int MESSAGES_CURSOR_LOADER = 1030;
    public static final int FAVORITES_CURSOR_LOADER = 1040;

    /**
     * String key; the value is the camel-case form of the constant's name.
     */
    public static final String USER_HANDLED_PERMISSION = "userHandledPermission";

    /**
     * Extra and action keys below each hold a string equal to their constant's name.
     */
    public static final String EXTRA_IMAGE = "EXTRA_IMAGE";

    public static final String EXTRA_TEXT = "EXTRA_TEXT";

    public static final String ACTION_REMOVE_IMAGE = "ACTION_REMOVE_IMAGE";

    /**
     * SELECT_PHOTO and CROP_RESULT hold the distinct values 1 and 500.
     */
    public static final int SELECT_PHOTO = 1;

    public static final int CROP_RESULT = 500;

    /**
     * Both tags hold strings equal to their constant names, so they differ from each other and
     * from the general tags below.
     */
    public static final String DIALOG_PERMISSION_NOTICE_TAG = "DIALOG_PERMISSION_NOTICE_TAG";
    public static final String DIALOG_PERMISSION_NEEDED_TAG = "DIALOG_PERMISSION_NEEDED_TAG";

    /**
     * Dialog IDs run from 3000 to 3035 with no gaps or repeats; adding the next one at 3036 keeps
     * every value unique.
     */
    public static final int DIALOG_FRAGMENT_NOTIFICATION = 3000;
    public static final int DIALOG_PERMISSION_NOTICE_ID = 3001;
    public static final int DIALOG_PERMISSION_NEEDED_ID = 3002;
    public static final int DIALOG_FCM_REG_FAILED_ID = 3003;
    public static final int DIALOG_FCM_REG_PROGRESS_ID = 3004;
    public static final int DIALOG_CONFIG_PROGRESS_ID = 3005;
    public static final int DIALOG_CONFIG_ERROR_RETRY_ID = 3006;
    public static final int DIALOG_NEW_VERSION_ID = 3007;
    public static final int DIALOG_ACTIVATE_DEVICE_ID = 3008;
    public static final int DIALOG_LOGIN_ID = 3009;
    public static final int DIALOG_FORGET_PASS_ID = 3010;
    public static final int DIALOG_WAITING_TOKEN_ID = 3011;
    public static final int DIALOG_UPDATE_CUSTOMER_ID = 3012;
    public static final int DIALOG_RESEND_TOKEN_ID = 3013;
    public static final int DIALOG_VERIFY_PHONE_NUM_ID = 3014;
    public static final int DIALOG_LOGOUT_ID = 3015;
    public static final int DIALOG_LOGOUT_UNABLE_ID = 3016;
    public static final int DIALOG_CUSTOMER_PAYMENT_TYPE_ID = 3017;
    public static final int DIALOG_FINISH_PAYMENT_REGISTRATION_ID = 3018;
    public static final int DIALOG_PICK_FIN_INSTITUTION_ID = 3019;
    public static final int DIALOG_DELETE_PAYMENT_TYPE_ID = 3020;
    public static final int DIALOG_SET_DEFAULT_PAYMENT_TYPE_ID = 3021;
    public static final int DIALOG_FAVORITE_ID = 3022;
    public static final int DIALOG_REMOVE_FAVORITE_ID = 3023;
    public static final int DIALOG_CANCEL_ORDER_ID = 3024;
    public static final int DIALOG_CALL_DISPATCH_SYSTEM_ID = 3025;
    public static final int DIALOG_MANDATORY_ADDRESS_ID = 3026;
    public static final int DIALOG_MANDATORY_HOUSE_NR_ID = 3027;
    public static final int DIALOG_CONFIRM_ORDER_ID = 3028;
    public static final int DIALOG_CALC_PRICE_ADD_DEST_ID = 3029;
    public static final int DIALOG_NEED_REGISTER_PAYMENT_TYPE_ID = 3030;
    public static final int DIALOG_CALL_DRIVER_ID = 3031;
    public static final int DIALOG_DEST_MANDATORY_FOR_PAYMENT_TYPE_ID = 3032;
    public static final int DIALOG_HTTP_GET_RETRY_ID = 3033;
    public static final int DIALOG_ROUTE_ID = 3034;
    public static final int DIALOG_CARD_TERMS_AND_AGREEMENT_CHECK = 3035;

    /**
     * 666 lies outside both the loader and the dialog ranges, so it cannot clash with them.
     */
    public static final int SHOWCASE_ADDITIONAL_SERVICE_FILTER_ID = 666;

    // general TAGs
    public static final String DIALOG_FCM_REG_FAILED_TAG = "DIALOG_FCM_REG_FAILED_TAG";
    /**
     * Each tag's string equals its field name; only some dialog IDs have a tag here, for example
     * DIALOG_LOGIN_ID and DIALOG_CONFIRM_ORDER_ID have none.
     */
    public static final String DIALOG_CONFIG_ERROR_RETRY_TAG = "DIALOG_CONFIG_ERROR_RETRY_TAG";
    public static final String DIALOG_NEW_VERSION_TAG = "DIALOG_NEW_VERSION_TAG";
    public static final String DIALOG_WAITING_TOKEN_TAG = "DIALOG_WAITING_TOKEN_TAG";
    public static final String DIALOG_UPDATE_CUSTOMER_TAG = "DIALOG_UPDATE_CUSTOMER_TAG";
    public static final String DIALOG_RESEND_TOKEN_TAG = "DIALOG_RESEND_TOKEN_TAG";
    public static final String DIALOG_VERIFY_PHONE_NUM_TAG = "DIALOG_VERIFY_PHONE_NUM_TAG";
    public static final String DIALOG_LOGOUT_TAG = "DIALOG_LOGOUT_TAG";
    public static final String DIALOG_LOGOUT_UNABLE_TAG = "DIALOG_LOGOUT_UNABLE_TAG";
    public static final String DIALOG_CUSTOMER_PAYMENT_TYPE_TAG = "DIALOG_CUSTOMER_PAYMENT_TYPE_TAG";
    public static final String DIALOG_FINISH_PAYMENT_REGISTRATION_TAG = "DIALOG_FINISH_PAYMENT_REGISTRATION_TAG";
    public static final String DIALOG_PICK_FIN_INSTITUTION_TAG = "DIALOG_PICK_FIN_INSTITUTION_TAG";
    public static final String DIALOG_DELETE_PAYMENT_TYPE_TAG = "DIALOG_DELETE_PAYMENT_TYPE_TAG";
    public static final String DIALOG_SET_DEFAULT_PAYMENT_TYPE_TAG = "DIALOG_SET_DEFAULT_PAYMENT_TYPE_TAG";
    public static final String DIALOG_ACTIVATE_DEVICE_TAG = "DIALOG_ACTIVATE_DEVICE_TAG";
    public static final String DIALOG_FAVORITE_TAG = "DIALOG_FAVORITE_TAG";
    public static final String DIALOG_REMOVE_FAVORITE_TAG = "DIALOG_REMOVE_FAVORITE_TAG";
}
