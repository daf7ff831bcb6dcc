/*
 * Holds the relative path strings of the service, grouped by first segment: /conf, /sp, /partner
 * and /webpartner. A segment in braces, such as {id}, {partnerId} or {activationCode}, is a
 * placeholder that must be replaced with a concrete value before the path names one resource;
 * paths without braces are fixed. All entries are static Strings, so code reads them straight from
 * the class without an instance. None is built from another, so changing one path never moves a
 * related path.
 */
package hr.valvaza.dispatchsp.services;

/**
 * No constructor or method is declared; the class serves only as a namespace for the path
 * constants.
 */
public class DispatchSpUrl
{
  public static String     CONF_ADDINFOS_RESOURCE        = "/conf/addinfos";
  public final static String
                           CONF_ADDSERVICES_RESOURCE     = "/conf/addservices";
  public final static String
                           CONF_ADDSERVICE_GROUPS_RESOURCE = "/conf/addservicegroups";
  public final static String
                           CONF_CITIES_RESOURCE          = "/conf/cities";
  public final static String
                           CONF_CITY_DISPATCH_SYSTEMSS_RESOURCE = "/conf/cds";
  /**
   * Item form of CONF_CITIES_RESOURCE: replacing {id} with 42 gives /conf/cities/42, and the
   * countries pair follows the same collection and item pattern.
   */
  public final static String
                           CONF_CITY_RESOURCE            = "/conf/cities/{id}";
  /**
   * Bare /conf prefix; every CONF_ constant in this class begins with it.
   */
  public final static String
                           CONF_CONF_RESOURCE            = "/conf";
  public final static String
                           CONF_COUNTRIES_RESOURCE       = "/conf/countries";
  public final static String
                           CONF_COUNTRY_RESOURCE         = "/conf/countries/{id}";
  public final static String
                           CONF_CUSTOMERPROPERTIES_RESOURCE = "/conf/customerproperties";
  /**
   * Collection path /conf/ds; its {id} form is CONF_DISPATCH_SYSTEMS_RESOURCE, a name that differs
   * from this one by a single letter.
   */
  public final static String
                           CONF_DISPATCH_SYSTEMSS_RESOURCE = "/conf/ds";
  public final static String
                           CONF_DISPATCH_SYSTEMS_RESOURCE = "/conf/ds/{id}";
  /**
   * Both zone paths take one {id} but use different middle segments, so neither is a sub-path of
   * the other.
   */
  public final static String
                           CONF_DISPATCH_SYSTEM_ZONES_HASH_RESOURCE = "/conf/dsipatch_system_zones_hash/{id}";
  public final static String
                           CONF_DISPATCH_SYSTEM_ZONES_RESOURCE = "/conf/dispatch_system_zones/{id}";
  public static final String
                           CONF_INFO_NOTIFICATIONS_RESOURCE = "/conf/info_notifications";
  public static final String
                           CONF_LANGUAGES_RESOURCE       = "/conf/languages";
  /**
   * The _new path is a sibling segment of /conf/paymenttype, not a sub-path; the same pattern
   * pairs calcprice with calcprice_new and ac with ac_new under /sp.
   */
  public static final String CONF_PAYMENT_TYPE_NEW_RESOURCE = "/conf/paymenttype_new";
  public static final String CONF_PAYMENT_TYPE_RESOURCE  = "/conf/paymenttype";
  public static final String
                           CONF_PROMOCODES_RESOURCE      = "/conf/promocodes";
  public static final String
                           CONF_TERMS_AND_CONDITIONS     = "/conf/terms_and_conditions";
  
  /**
   * Despite its name this path starts with /sp, not /conf; the concrete id goes between
   * customer_notification and /confirm.
   */
  public static String INFO_NOTIFICATIONS_READ_CONFIRMATION_RESOURCE = "/sp/customer_notification/{id}/confirm";
  
  /**
   * {activationCode} is the only placeholder in the /partner group not named {id}.
   */
  public static String PARTNER_ACTIVATE_RESOURCE         = "/partner/activate/{activationCode}";
  public static String PARTNER_ADDSERVICES_RESOURCE      = "/partner/addservices";
  public static String PARTNER_DEVICE_RESOURCE           = "/partner/device";
  public static String PARTNER_ORDERS_RESOURCE           = "/partner/orders";
  /**
   * Cancel uses the plural /orders/{id}/cancel while submit uses the singular /order/submit; the
   * SP_ order paths follow the same split.
   */
  public static String PARTNER_ORDER_CANCEL_RESOURCE     = "/partner/orders/{id}/cancel";
  public static String PARTNER_ORDER_SUBMIT_RESOURCE     = "/partner/order/submit";  
  
  
  
  
  /**
   * Activation paths share /sp/activation; each SMS variant has a base path plus a /checktoken
   * sub-path, e.g. /sp/activation/smsfromcustomer and /sp/activation/smsfromcustomer/checktoken.
   */
  public final static String
                           SP_ACTIVATION_DEVICE_BASED_RESOURCE = "/sp/activation/devicebased";
  public final static String
                           SP_ACTIVATION_SMSFROMCUSTOMER_CHECKTOKEN_RESOURCE = "/sp/activation/smsfromcustomer/checktoken";
  public final static String
                           SP_ACTIVATION_SMSFROMCUSTOMER_RESOURCE = "/sp/activation/smsfromcustomer";
  public final static String
                           SP_ACTIVATION_SMSTOCUSTOMER_CHECKTOKEN_RESOURCE = "/sp/activation/smstocustomer/checktoken";
  public final static String
                           SP_ACTIVATION_SMSTOCUSTOMER_RESOURCE = "/sp/activation/smstocustomer";
  
  public final static String
                           SP_AUTOCOMPLETE_NEW_SEARCH    = "/sp/ac_new/search";
  public final static String
                           SP_AUTOCOMPLETE_SEARCH        = "/sp/ac/search";
  public final static String
                           SP_CALCULATE_PRICE_NEW_RESOURCE = "/sp/calcprice_new";
  public final static String
                           SP_CALCULATE_PRICE_RESOURCE   = "/sp/calcprice";
  public static String SP_CUSTOMER_ADD_RESOURCE          = "/sp/customer/add";
  public final static String
                           SP_CUSTOMER_CHECK_RESOURCE    = "/sp/customer/check";
  public final static String
                           SP_CUSTOMER_FORGET_PASSWORD_RESOURCE = "/sp/customer/forget";
  public final static String
                           SP_CUSTOMER_LOGIN_RESOURCE    = "/sp/customer/login";
  public static String SP_CUSTOMER_PAYMENT_NOTIFICATION  = "/sp/customer_payment/notifications/{id}";
  /**
   * Addresses a single payment type at /sp/customer/paymenttypes/{id}. The default and delete
   * forms append /default or /delete after the id, while register uses the singular segment
   * paymenttype.
   */
  public final static String
                           SP_CUSTOMER_PAYMENT_TYPE      = "/sp/customer/paymenttypes/{id}";
  public final static String
                           SP_CUSTOMER_PAYMENT_TYPES     = "/sp/customer/paymenttypes";
  public final static String
                           SP_CUSTOMER_PAYMENT_TYPES_DEFAULT = "/sp/customer/paymenttypes/{id}/default";
  public final static String
                           SP_CUSTOMER_PAYMENT_TYPES_DELETE = "/sp/customer/paymenttypes/{id}/delete";
  public final static String
                           SP_CUSTOMER_PAYMENT_TYPES_REGISTER = "/sp/customer/paymenttype/register";
  /**
   * Needs two values, {id} and {action}; with id 5 and action x the path becomes
   * /sp/customer_payment_type/notifications/5/x.
   */
  public static String SP_CUSTOMER_PAYMENT_TYPE_NOTIFICATION = "/sp/customer_payment_type/notifications/{id}/{action}";
  public final static String
                           SP_CUSTOMER_RESOURCE          = "/sp/customer";
  public final static String SP_CUSTOMER_UPDATE_PREFERENCES = "/sp/customer/preferences/update";
  public final static String
                           SP_CUSTOMER_USED_DISTANCE     = "/sp/useddistance";
  public final static String
                           SP_DEVICE_RESOURCE            = "/sp/device";
  public final static String SP_GET_GOOGLE_MAPS_PLACE_DETAILS = "/sp/google_places/details";
  public final static String
                           SP_ORDERS_RESOURCE            = "/sp/orders";
  public final static String
                           SP_ORDER_CANCEL_RESOURCE      = "/sp/orders/{id}/cancel";
  /**
   * Item path under /sp/orders; the cancel and trackvehicle paths extend it by one segment after
   * {id}.
   */
  public final static String
                           SP_ORDER_RESOURCE             = "/sp/orders/{id}";
  public final static String
                           SP_ORDER_SUBMIT_RESOURCE      = "/sp/order/submit";
  public final static String
                           SP_ORDER_TRACK_VEHICLE_RESOURCE = "/sp/orders/{id}/trackvehicle";
  /**
   * Uses the singular /sp/order prefix like submit, so it is not a child of /sp/orders.
   */
  public final static String SP_ORDER_UPDATE = "/sp/order/update";
  /**
   * Confirming one message uses the singular /sp/pushmessage/{id}/confirm, while the list path
   * below is the plural /sp/pushmessages.
   */
  public final static String
                           SP_PUSH_MESSAGE_CONFIRM_RESOURCE = "/sp/pushmessage/{id}/confirm";
  public final static String
                           SP_PUSH_MESSAGE_TO_CONFIRM_RESOURCE = "/sp/pushmessages";
  public final static String
                           SP_RATING                     = "/sp/rating/{id}";
  public final static String
                           SP_REDEEM_POINT_TO_CREDIT     = "/sp/redeem_point/to_credit";
  public final static String SP_REVERSE_GEOCODE = "/sp/reverse_geocode";
  public final static String
                           SP_VEHICLES_IN_DS_ZONES_RESOURCE = "/sp/vehicles_in_ds_zones";
  
  
  /**
   * Nested paths for partners and their locations, location points, devices and web accounts. In
   * every path that addresses one item, that item is {id} and its parents are {partnerId} and
   * {partnerLocationId}.
   */
  public static String WEBPARTNER_PARTNERS_RESOURCE     = "/webpartner/partners";
  /**
   * Adds use a singular segment plus /add, e.g. /partner/add or /location/add, while deletes use
   * the plural collection, the item id and /delete.
   */
  public static String WEBPARTNER_PARTNER_ADD_RESOURCE  = "/webpartner/partner/add";
  public static String WEBPARTNER_PARTNER_DELETE_RESOURCE = "/webpartner/partners/{id}/delete";
  public static String WEBPARTNER_PARTNER_DEVICES_RESOURCE = "/webpartner/partners/{partnerId}/devices";
  public static String WEBPARTNER_PARTNER_LOCATIONS_RESOURCE = "/webpartner/partners/{partnerId}/locations";
  public static String WEBPARTNER_PARTNER_LOCATION_ADD_RESOURCE = "/webpartner/partners/{partnerId}/location/add";
  public static String WEBPARTNER_PARTNER_LOCATION_DELETE_RESOURCE = "/webpartner/partners/{partnerId}/locations/{id}/delete";
  /**
   * The location is {partnerLocationId} here but {id} in WEBPARTNER_PARTNER_LOCATION_RESOURCE, so
   * the same value binds to different placeholder names depending on the constant.
   */
  public static String WEBPARTNER_PARTNER_LOCATION_POINTS_RESOURCE = "/webpartner/partners/{partnerId}/locations/{partnerLocationId}/points";
  public static String WEBPARTNER_PARTNER_LOCATION_POINT_ADD_RESOURCE = "/webpartner/partners/{partnerId}/locations/{partnerLocationId}/point/add";
  /**
   * Deepest path: partnerId 3, partnerLocationId 7 and id 9 give
   * /webpartner/partners/3/locations/7/points/9/delete.
   */
  public static String WEBPARTNER_PARTNER_LOCATION_POINT_DELETE_RESOURCE = "/webpartner/partners/{partnerId}/locations/{partnerLocationId}/points/{id}/delete";
  public static String WEBPARTNER_PARTNER_LOCATION_POINT_RESOURCE = "/webpartner/partners/{partnerId}/locations/{partnerLocationId}/points/{id}";
  public static String WEBPARTNER_PARTNER_LOCATION_RESOURCE = "/webpartner/partners/{partnerId}/locations/{id}";
  public static String WEBPARTNER_PARTNER_RESOURCE      = "/webpartner/partners/{id}";
  public static String WEBPARTNER_PARTNER_WEBACCOUNTS_RESOURCE = "/webpartner/partners/{partnerId}/webaccounts";
  public static String WEBPARTNER_PARTNER_WEBACCOUNT_ADD_RESOURCE = "/webpartner/partners/{partnerId}/webaccount/add";
  public static String WEBPARTNER_PARTNER_WEBACCOUNT_DELETE_RESOURCE = "/webpartner/partners/{partnerId}/webaccounts/{id}/delete";
  public static String WEBPARTNER_PARTNER_WEBACCOUNT_RESOURCE = "/webpartner/partners/{partnerId}/webaccounts/{id}";
  
}
