/*
 * Static helpers for an Android ride app. They turn server response statuses and HTTP codes into
 * localized messages, write the first registration status into a status database row, and format
 * addresses, timestamps and distances. They also create, move and hide the pickup and drop-off
 * markers on a map. The image-picking flow spans several calls: openImageIntent prepares two files
 * in an external storage folder and shows a dialog of camera, gallery and remove actions. The
 * fragment then has to pass every activity result to onActivityResultSelectPhoto. For request code
 * 1 that method launches a crop with request code 500, and for 500 it shows the cropped file in an
 * ImageView. The flow shares the static dialog field and the fixed file paths.
 */
package hr.valvaza.yuber.utils;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.enums.CustomerActivationType;
import hr.valvaza.googleutilsmodule.utils.GoogleUtils;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.LoginActivity_;
import hr.valvaza.yuber.ui.activity.RegisterActivity_;
import hr.valvaza.yuber.ui.activity.RemoveImageActivity;
import hr.valvaza.yuber.ui.activity.SplashActivity_;
import hr.valvaza.yuber.ui.activity.TermsAndConditionsActivity_;
import hr.valvaza.yuber.ui.adapters.PickPhotoIntentAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Log tag used by every log call in this class.
     */
    private static final String tag = AppUtils.class.getSimpleName();

    /**
     * The pattern "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5
     * becomes "0.50" and 12.3456 becomes "12.35". It starts with English symbols so the separator
     * is '.'.
     */
    public static DecimalFormat distanceDf = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Built from the default locale. getDistanceFormatted forces its decimal separator to '.' and
     * installs it into distanceDf on every call, replacing the English symbols set above.
     */
    public static DecimalFormatSymbols distanceDfSymbols = new DecimalFormatSymbols();

    /**
     * Resolves a message in two levels. The top-level status picks a string, HTTP_STATS_CODE_ERROR
     * delegates to getHttpStatusCodeMessage, and SERVER_ERROR switches again on the server status.
     * A null context gives a literal text instead of an exception, but baseResObj itself is
     * dereferenced and must be non-null. Unknown cases yield an empty string, never null.
     */
    public static String getErrorMessageFromServerResponse(Context context, BaseResObj baseResObj) {
        if (context == null) {
            return "Context is null!";
        }
        // getStatus() must not return null, because a switch on a null enum throws
        // NullPointerException.
        switch (baseResObj.getStatus()) {
            case OK:
                return context.getString(R.string.srv_res_status_ok);
            case ERROR:
                return context.getString(R.string.srv_res_status_error);
            case HTTP_STATS_CODE_ERROR:
                return getHttpStatusCodeMessage(context, baseResObj.getHttpStatus());
            case INTERNET_CONN_PROBLEM:
                return context.getString(R.string.srv_res_status_internet_con_problem);
            case QUERY_OVER_LIMIT:
                return context.getString(R.string.srv_res_status_query_over_limit);
            case NOT_SUPPORTED:
                return context.getString(R.string.srv_res_not_supported);
            case DATABASE_ERROR:
                return context.getString(R.string.srv_res_database_err);
            // Server-side codes map one-to-one onto string resources named after the constants.
            // The HTTP_STATUS_* entries reuse the same strings as getHttpStatusCodeMessage, and
            // NO_INTERNET_CONNECTION reuses the message of INTERNET_CONN_PROBLEM.
            case SERVER_ERROR:
                switch (baseResObj.getServerStatus()) {
                    case OK:
                        return context.getString(R.string.OK);
                    case INTERNAL_ERROR:
                        return context.getString(R.string.INTERNAL_ERROR);
                    case MANDATORY_PARAMETERS_MISSING:
                        return context.getString(R.string.MANDATORY_PARAMETERS_MISSING);
                    case LOGIN_TELEPHONE_NOT_FOUND:
                        return context.getString(R.string.LOGIN_TELEPHONE_NOT_FOUND);
                    case LOGIN_PASSWORD_NOT_OK:
                        return context.getString(R.string.LOGIN_PASSWORD_NOT_OK);
                    case CUSTOMER_NOT_LOGGED_IN:
                        return context.getString(R.string.CUSTOMER_NOT_LOGGED_IN);
                    case CUSTOMER_ID_NOT_FOUND:
                        return context.getString(R.string.CUSTOMER_ID_NOT_FOUND);
                    case CUSTOMER_PWD_NOT_MATCH:
                        return context.getString(R.string.CUSTOMER_PWD_NOT_MATCH);
                    case DEVICE_NOT_FOUND:
                        return context.getString(R.string.DEVICE_NOT_FOUND);
                    case ORDER_NOT_FOUND:
                        return context.getString(R.string.ORDER_NOT_FOUND);
                    case ORDER_CANCEL_UNABLE_CANCEL:
                        return context.getString(R.string.ORDER_CANCEL_UNABLE_CANCEL);
                    case ORDER_SUBMIT_CITY_NOT_SUPPORTED:
                        return context.getString(R.string.ORDER_SUBMIT_CITY_NOT_SUPPORTED);
                    case ORDER_CANCEL_ORDER_NOT_FOR_THIS_CUSTOMER_DEVICE:
                        return context.getString(R.string.ORDER_CANCEL_ORDER_NOT_FOR_THIS_CUSTOMER_DEVICE);
                    case ACTIVATION_COUNTRY_NOT_FOUND:
                        return context.getString(R.string.ACTIVATION_COUNTRY_NOT_FOUND);
                    case ACTIVATION_TELEPHONE_FORMAT_NOT_VALID:
                        return context.getString(R.string.ACTIVATION_TELEPHONE_FORMAT_NOT_VALID);
                    case ACTIVATION_COUNTRY_NOT_SUPPORTING_THIS_TYPE_OF_ACTIVATION:
                        return context.getString(R.string.ACTIVATION_COUNTRY_NOT_SUPPORTING_THIS_TYPE_OF_ACTIVATION);
                    case ACTIVATION_CONFIRM_TOKEN_DEVICE_ACTIVATION_ID_NOT_FOUND:
                        return context.getString(R.string.ACTIVATION_CONFIRM_TOKEN_DEVICE_ACTIVATION_ID_NOT_FOUND);
                    case ACTIVATION_CONFIRM_TOKEN_TOKEN_NOT_VALIDATED:
                        return context.getString(R.string.ACTIVATION_CONFIRM_TOKEN_TOKEN_NOT_VALIDATED);
                    case CUSTOMER_ADD_CUSTOMER_ACTIVATION_ID_NOT_FOUND:
                        return context.getString(R.string.CUSTOMER_ADD_CUSTOMER_ACTIVATION_ID_NOT_FOUND);
                    case DEVICE_APP_VERSION_NOT_FOUND:
                        return context.getString(R.string.DEVICE_APP_VERSION_NOT_FOUND);
                    case DEVICE_ANDOR_CUSTOMER_NOT_ACTIVATED:
                        return context.getString(R.string.DEVICE_ANDOR_CUSTOMER_NOT_ACTIVATED);
                    case PUSH_MESSAGE_NOT_FOUND:
                        return context.getString(R.string.PUSH_MESSAGE_NOT_FOUND);
                    case PUSH_MESSAGE_IN_SENDING:
                        return context.getString(R.string.PUSH_MESSAGE_IN_SENDING);
                    case PARTNER_NOT_FOUND:
                        return context.getString(R.string.PARTNER_NOT_FOUND);
                    case PARTNER_LOCATION_NOT_FOUND:
                        return context.getString(R.string.PARTNER_LOCATION_NOT_FOUND);
                    case PARTNER_LOCATION_POINT_NOT_FOUND:
                        return context.getString(R.string.PARTNER_LOCATION_POINT_NOT_FOUND);
                    case PARTNER_WEB_ACCOUNT_NOT_FOUND:
                        return context.getString(R.string.PARTNER_WEB_ACCOUNT_NOT_FOUND);
                    case ORDER_SUBMIT_NO_DISPATCH_SYSTEMS:
                        return context.getString(R.string.ORDER_SUBMIT_NO_DISPATCH_SYSTEMS);
                    case ORDER_SUBMIT_MULTIPLE_DISPATCH_SYSTEMS_AVAILABLE:
                        return context.getString(R.string.ORDER_SUBMIT_MULTIPLE_DISPATCH_SYSTEMS_AVAILABLE);
                    case ORDER_SUBMIT_DISPATCH_SYSTEM_NOT_FOUND:
                        return context.getString(R.string.ORDER_SUBMIT_DISPATCH_SYSTEM_NOT_FOUND);
                    case CUSTOMER_USERNAME_ALREADY_USED:
                        return context.getString(R.string.CUSTOMER_USERNAME_ALREADY_USED);
                    case PARTNER_LOCATION_ACTIVATION_CODE_NOT_VALID:
                        return context.getString(R.string.PARTNER_LOCATION_ACTIVATION_CODE_NOT_VALID);
                    case DEVICE_ANDOR_PARTNER_NOT_ACTIVATED:
                        return context.getString(R.string.DEVICE_ANDOR_PARTNER_NOT_ACTIVATED);
                    case PAYMENT_INITIALIZATION_ERROR:
                        return context.getString(R.string.PAYMENT_INITIALIZATION_ERROR);
                    case PAYMENT_TYPE_REGISTRATION_ERROR:
                        return context.getString(R.string.PAYMENT_TYPE_REGISTRATION_ERROR);
                    case PAYMENT_TYPE_REGISTRATION_PENDING:
                        return context.getString(R.string.PAYMENT_TYPE_REGISTRATION_PENDING);
                    case UNDEFINED:
                        return context.getString(R.string.UNDEFINED);
                    case HTTP_STATUS_BAD_REQUEST:
                        return context.getString(R.string.srv_res_http_status_400);
                    case HTTP_STATUS_NO_CONTENT:
                        return context.getString(R.string.srv_res_http_status_204);
                    case HTTP_STATUS_SERVICE_UNAVAILABLE:
                        return context.getString(R.string.srv_res_http_status_503);
                    case HTTP_STATUS_REQUEST_TIMOUT:
                        return context.getString(R.string.srv_res_http_status_408);
                    case HTTP_STATUS_INTERNAL_SERVER_ERR:
                        return context.getString(R.string.srv_res_http_status_500);
                    case HTTP_STATUS_NOT_FOUND:
                        return context.getString(R.string.srv_res_http_status_404);
                    case NO_INTERNET_CONNECTION:
                        return context.getString(R.string.srv_res_status_internet_con_problem);

                    // An unmapped server status is logged as a warning so new server codes show up
                    // in logs, and the caller gets an empty string.
                    default:
                        Log.w(tag, "default not handled! status:" + baseResObj.getServerStatus());
                        return "";
                }
            // Any other top-level status also returns an empty string, without logging.
            default:
                return "";
        }
    }

    /**
     * Six codes have their own strings. Any other code is formatted into the generic string with
     * the number as its argument, so 502 yields the generic text filled with "502".
     */
    public static String getHttpStatusCodeMessage(Context context, int httpStatus) {
        if (context == null) {
            return "Context is null!";
        }
        switch (httpStatus) {
            case 204:
                return context.getString(R.string.srv_res_http_status_204);
            case 400:
                return context.getString(R.string.srv_res_http_status_400);
            case 404:
                return context.getString(R.string.srv_res_http_status_404);
            case 408:
                return context.getString(R.string.srv_res_http_status_408);
            case 500:
                return context.getString(R.string.srv_res_http_status_500);
            case 503:
                return context.getString(R.string.srv_res_http_status_503);
            default:
                return context.getString(R.string.srv_res_http_status_generic, String.valueOf(httpStatus));
        }
    }

    /**
     * Maps the activation type to an ApplicationStatusEnum integer, stores it in the
     * RegisterStatus column of the row with _id=1, and returns the adapter's update result. Only
     * that one row is touched. A null type throws at the switch.
     */
    public static boolean setInitialStatusForApplication(Context context, CustomerActivationType customerActivationType) {
        ContentValues values = new ContentValues();
        Log.d(tag, "---setDefaults customerActivationType:" + customerActivationType);
        switch (customerActivationType) {
            case NO_ACTIVATION:
                values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_NO_SMS.getIntValue());
                break;
            case SMS_RECEIVE_FROM_CUSTOMER:
                values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_SMS_RECEIVE_FROM_CUSTOMER.getIntValue());
                break;
            case SMS_SEND_TO_CUSTOMER:
                values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_SMS_SEND_TO_CUSTOMER.getIntValue());
                break;
            // UNDEFINED and any unlisted type both fall back to the same
            // activation-needed-without-SMS status as NO_ACTIVATION.
            case UNDEFINED:
                values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_NO_SMS.getIntValue());
                break;
            default:
                values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_NO_SMS.getIntValue());
        }
        // The adapter lives only for this call: it is opened before the update and closed right
        // after.
        StatusDbAdapter adapter = new StatusDbAdapter(context);
        adapter.open();
        boolean status = adapter.updateValues(values, "_id=1");
        adapter.close();
        return status;
    }

    /**
     * Returns the address as separate fragments, separators included, so a caller can join or
     * style them. City "Town", street "Main", house "7" gives ["Town", ", ", "Main", " ", "7"].
     * The house number is added only together with a street. Returns null for a null address or
     * when both city and street are null.
     */
    public static String[] getAddressPartsWithCity(PlaceObject address) {
        if (address == null) {
            Log.e(tag, "setAddress PASSED NULL VALUE! address is NULL");
            return null;
        }
        ArrayList<String> addressArray = new ArrayList<String>();
        if (address.getCityName() != null) {
            addressArray.add(address.getCityName());
            if (address.getStreet() != null) {
                addressArray.add(", ");
            }
        }
        if (address.getStreet() != null) {
            addressArray.add(address.getStreet());
            if (address.getHouseNumber() != null) {
                addressArray.add(" ");
                addressArray.add(address.getHouseNumber());
            }
        }
        if (addressArray.size() > 0) {
            return (String[]) addressArray.toArray(new String[addressArray.size()]);
        } else {
            return null;
        }
    }

    /**
     * Builds "street houseNumber" from the parts that pass Utils.checkString; the city is not
     * included. Street "Main" with house "7" gives "Main 7", and a house number alone gives "7".
     * When neither part passes, the result is "lat, lon" taken from the place's coordinates.
     */
    public static String getAddressFormatted(PlaceObject address) {
        if (address == null) {
            Log.e(tag, "setAddress PASSED NULL VALUE! address is NULL");
            return null;
        }
        StringBuilder addressFormattedSB = new StringBuilder();
        // Tracks whether a street was written, so the space goes in only between street and house
        // number and never leads the string.
        boolean first = true;
        if (Utils.checkString(address.getStreet())) {
            addressFormattedSB.append(address.getStreet());
            first = false;
        }
        if (Utils.checkString(address.getHouseNumber())) {
            if (!first) {
                addressFormattedSB.append(" ");
            }
            addressFormattedSB.append(address.getHouseNumber());
        }
        // no street or house number: fall back to coordinates
        if (addressFormattedSB.toString().equals("")) {
            addressFormattedSB.append(address.getLat());
            addressFormattedSB.append(", ");
            addressFormattedSB.append(address.getLon());
        }
        return addressFormattedSB.toString();
    }

    /**
     * From API 21 (Lollipop) onwards the transparent status-bar icon is used; earlier versions get
     * the colored one.
     */
    public static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_notif_transparent : R.drawable.ic_stat_notif_color;
    }

    /**
     * Creates a marker lazily, using pickup or drop-off options, on the first non-null position.
     * Later calls move and re-show that same marker, and a null position hides it instead of
     * removing it. The caller must keep the returned marker and pass it back next time, or every
     * call with a position places another marker. If both position and marker are null, null is
     * returned.
     */
    public static Marker setMarker(GoogleMap googleMap, Marker marker, LatLng latLng, boolean isStartPosition) {
        if (latLng != null) {
            if (marker == null) {
                if (isStartPosition) {
                    marker = GoogleUtils.placeMarker(googleMap, AppUtils.getPickUpMarkerOptions(latLng));
                } else {
                    marker = GoogleUtils.placeMarker(googleMap, AppUtils.getDropOffMarkerOptions(latLng));
                }
            } else {
                // Visibility is restored first, so a marker hidden earlier by a null position
                // shows again at its new place.
                marker.setVisible(true);
                marker.setPosition(latLng);
            }
        } else if (marker != null) {
            marker.setVisible(false);
        }
        return marker;
    }

    /**
     * Converts the place to a LatLng. A null place becomes a null position, which hides an
     * existing marker.
     */
    public static Marker setMarker(GoogleMap googleMap, Marker marker, PlaceObject placeObject, boolean isStartPosition) {
        LatLng latLng = null;
        if (placeObject != null) {
            latLng = new LatLng(placeObject.getLat(), placeObject.getLon());
        }
        return setMarker(googleMap, marker, latLng, isStartPosition);
    }

    /**
     * Anchor (0.5, 1) puts the bottom centre of the icon on the position, so the tip of the
     * drop-off pin marks the point. The marker cannot be dragged.
     */
    public static MarkerOptions getDropOffMarkerOptions(LatLng dropOffLatlon) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(dropOffLatlon)
                .anchor(0.5f, 1);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_dropoff));
        markerOptions.draggable(false);

        return markerOptions;
    }

    /**
     * Same anchoring and non-draggable setup as the drop-off marker, with the pickup icon.
     */
    public static MarkerOptions getPickUpMarkerOptions(LatLng pickupLatlon) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(pickupLatlon)
                .anchor(0.5f, 1);

        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
        return markerOptions;
    }

    /**
     * Formats as day.month.year and 24-hour hour:minute in the device's default time zone. A new
     * SimpleDateFormat is built on each call rather than one being shared.
     */
    public static String getDateTimeFromMilliseconds(long milliseconds) {
        Date date = new Date(milliseconds);
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH).format(date);
    }

    /**
     * Shows street and house number only, with no city and no coordinate fallback, unlike
     * getAddressFormatted. It uses plain null checks, so a house number without a street gives
     * text with a leading space, such as " 7". A null address clears the view.
     */
    public static void setAddress(@NonNull TextView textView, PlaceObject address) {
        if (address == null) {
            Log.e(tag, "setAddress textView PASSED NULL VALUE!");
            textView.setText("");
            return;
        }
        String editTextCaption = "";
        if (address.getStreet() != null) {
            editTextCaption += address.getStreet();
        }
        if (address.getHouseNumber() != null) {
            editTextCaption += " " + address.getHouseNumber();
        }
        textView.setText(editTextCaption);
    }

    /**
     * Re-applies the '.' separator to the shared static formatter before formatting. 0 gives
     * "0.00" and 3.14159 gives "3.14".
     */
    public static String getDistanceFormatted(double distanceFloat) {
        distanceDfSymbols.setDecimalSeparator('.');
        distanceDf.setDecimalFormatSymbols(distanceDfSymbols);
        return distanceDf.format(distanceFloat);
    }

    /**
     * Switches the marker to the car icon and rotates it by the bearing in degrees. The marker
     * must be non-null.
     */
    public static void setMarkerIcon(Marker marker, float bearing) {
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_black));
        marker.setRotation(bearing);
    }

    private native static String geocodingKey();

    private native static String geocodingClientId();

    private native static String geocodingReferer();

    static {
        // Loads the native library when the class is first initialised, which the native methods
        // above need before they can be called. If loading fails, class initialisation throws and
        // no method of AppUtils can be used.
        System.loadLibrary("secure-jni");
    }

    /**
     * Returns the client id currently held in ConfigDbStore's static field.
     */
    public static String getGoogleClientId(Context context) {
        return ConfigDbStore.googleMapsClientId;
    }

    /**
     * Returns the maps API key currently held in ConfigDbStore's static field.
     */
    public static String getGooglePremiumApiKey(Context context) {
        return ConfigDbStore.googleMapsApiKey;
    }

    /**
     * Returns null in every case.
     */
    public static String getGooglePremiumApiReferer(Context context) {
        return null;
    }

    /*
     * IMAGE PICKER ---> START <---
     */

    static AlertDialog dialog;
    /**
     * Fixed locations in the "amfb" folder on external storage. picImg.jpg receives the camera
     * shot or the copied gallery image, and finalImg.jpg receives the crop output. Both the open
     * and result steps of the picker rely on these same paths.
     */
    private static final String pictureFolderPath = Environment.getExternalStorageDirectory() + File.separator + "amfb";
    private static final String outputPicturePath = Environment.getExternalStorageDirectory() + File.separator + "amfb" + File.separator + "picImg.jpg";
    private static final String outputCroppedPath = Environment.getExternalStorageDirectory() + File.separator + "amfb" + File.separator + "finalImg.jpg";

    /**
     * Sends a FINISH_ACTIVITY broadcast whose boolean extras are keyed by the simple class names
     * of four activities. setPackage limits delivery to receivers inside this app.
     */
    public static void finishRegistrationActivities(Context context) {
        Intent intent = new Intent("FINISH_ACTIVITY");
        intent.putExtra(RegisterActivity_.class.getSimpleName(), true);
        intent.putExtra(LoginActivity_.class.getSimpleName(), true);
        intent.putExtra(TermsAndConditionsActivity_.class.getSimpleName(), true);
        intent.putExtra(SplashActivity_.class.getSimpleName(), true);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * Prepares the folder and two empty output files, gathers the camera, gallery and remove
     * intents into one list, and shows them in a dialog. A tap on any row is started from the
     * given fragment with request code 1.
     */
    public static void openImageIntent(Context context, final Fragment fragment) {

        // mkdir creates only the last folder level, so this relies on the external storage root
        // existing.
        final File root = new File(pictureFolderPath);
        if (!root.exists()) {
            boolean folderCreated = root.mkdir();
            Log.d(tag, "picFolder created:" + folderCreated);
        }

        // The crop output is deleted and recreated empty. A leftover image from an earlier pick
        // therefore cannot be shown, because the result handler only decodes a file with length
        // greater than zero.
        File outputFinalPicPathFile = new File(outputCroppedPath);
        if (outputFinalPicPathFile.exists()) {
            boolean outputDeleted = outputFinalPicPathFile.delete();
            Log.d(tag, "outputFinalPicPathFile deleted:" + outputDeleted);
        }
        try {
            boolean created = outputFinalPicPathFile.createNewFile();
            Log.d(tag, "outputFinalPicPathFile created:" + created);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The capture target is reset the same way, so the camera writes into a fresh file.
        File outputPicPathFile = new File(outputPicturePath);
        if (outputPicPathFile.exists()) {
            boolean outputDeleted = outputPicPathFile.delete();
            Log.d(tag, "outputPicturePathFile deleted:" + outputDeleted);
        }
        try {
            boolean created = outputPicPathFile.createNewFile();
            Log.d(tag, "outputPicturePathFile created:" + created);
        } catch (IOException e) {
        e.printStackTrace();
        }

        // This file URI goes to every camera app as EXTRA_OUTPUT, so a capture lands in picImg.jpg
        // and may come back with no data URI.
        Uri output = Uri.fromFile(outputPicPathFile);
        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit intent per installed camera activity, so each app shows as its own
        // row in the dialog.
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent.getAction());
            intent.setPackage(res.activityInfo.packageName);
            intent.setClassName(res.activityInfo.packageName, res.activityInfo.name);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        galleryIntent.putExtra("EXTRA_IMAGE", R.drawable.fileimg);
        galleryIntent.putExtra("EXTRA_TEXT", context.getString(R.string.dialog_photo_pick_title));
        cameraIntents.add(galleryIntent);

        // An explicit intent to RemoveImageActivity. The result handler treats a returned action
        // of "ACTION_REMOVE_IMAGE" as a request to clear the picture.
        Intent removeIntent = new Intent(context, RemoveImageActivity.class);
        removeIntent.setAction("ACTION_REMOVE_IMAGE");
        removeIntent.setType("image/*");
        removeIntent.putExtra("EXTRA_IMAGE", R.drawable.close_gray);
        removeIntent.putExtra("EXTRA_TEXT", context.getString(R.string.dialog_photo_remove_file));
        cameraIntents.add(removeIntent);

        final Intent chooserIntent = Intent.createChooser(galleryIntent, context.getString(R.string.dialog_photo_pick_title));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        // The row listener starts the chosen intent with request code 1 and then cancels the
        // static dialog. That field is assigned below, before any row can be tapped.
        PickPhotoIntentAdapter photoIntentAdapter = new PickPhotoIntentAdapter(context, R.layout.dialog_pick_photo_row, cameraIntents,
                (position, v, intentObject) -> {
                    Log.d("PickPhotoIntentAdapter", "onClick position:" + position);
                    fragment.startActivityForResult((Intent) intentObject, 1);
                    dialog.cancel();
                });


        // No click listener is given to setAdapter because the adapter's own callback handles
        // taps.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_photo_pick_title));
        builder.setAdapter(photoIntentAdapter, null);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Drives the two-step pick-then-crop flow from the fragment's onActivityResult. It returns
     * false only after launching the crop (request 500), telling the caller to wait for that
     * second result, and true in every other case. Result code -1 is OK and 0 is canceled;
     * anything else is treated as a failure.
     */
    public static boolean onActivityResultSelectPhoto(Context context, Fragment fragment, int requestCode, int resultCode, Intent data, ImageView imageView) {
        Log.w(tag, "onActivityResultSelectPhoto resultCode (<-1=OK>;<0=CANCELED>):" + resultCode + " requestCode:" + requestCode);
        switch (resultCode) {
            case -1: // result OK
                if (requestCode == 1) {

                    String action = null;
                    if (data != null) {
                        action = data.getAction();
                    }
                    Log.d(tag, "onActivityResultSelectPhoto action:" + action + " data:" + data);
                    // A null action or the capture action counts as a new picture; any other
                    // action is checked against the remove action below.
                    if (action == null || MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
                        Uri imageUri = null;
                        if (data != null) {
                            imageUri = data.getData();
                        }
                        Uri selectedImageUri;
                        // With no data URI the camera has already written into picImg.jpg, so that
                        // file is used as it is.
                        if (imageUri == null) { // ACTION_CAPTURE
                            selectedImageUri = Uri.fromFile(new File(outputPicturePath));
                        } else { // ACTION_IMAGE
                            FileInputStream sourceStream = null;
                            FileOutputStream destinationStream = null;
                            try {
                                int bytesRead;

                                // For a gallery URI, the content is copied into picImg.jpg through
                                // a 1 MiB buffer, so the crop always works on the same local file.
                                // A copy error is only printed, and the crop is still launched on
                                // whatever the file then holds.
                                sourceStream = getSourceStream(context, imageUri);
                                destinationStream = new FileOutputStream(outputPicturePath);

                                byte[] bufferByte = new byte[1024 * 1024];

                                while ((bytesRead = sourceStream.read(bufferByte)) != -1) {
                                    destinationStream.write(bufferByte, 0, bytesRead);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                closeQuietly(sourceStream);
                                closeQuietly(destinationStream);
                            }

                            selectedImageUri = Uri.fromFile(new File(outputPicturePath));
                        }
                        Log.d(tag, "onActivityResultSelectPhoto selectedImageUri:" + selectedImageUri + " selectedImageUri.getPath():" + selectedImageUri.getPath());
                        File outputFinalPicPathFile = new File(outputCroppedPath);
                        Uri finalImageUri = Uri.fromFile(outputFinalPicPathFile);
                        // Requests a square 200x200 crop without scaling or face detection.
                        // return-data false keeps the bitmap out of the result intent; instead it
                        // is written to finalImg.jpg, which the request 500 branch reads.
                        Intent intentCrop = new Intent("com.android.camera.action.CROP");
                        intentCrop.setDataAndType(selectedImageUri, "image/*");
                        intentCrop.putExtra("outputX", 200);
                        intentCrop.putExtra("outputY", 200);
                        intentCrop.putExtra("aspectX", 1);
                        intentCrop.putExtra("aspectY", 1);
                        intentCrop.putExtra("scale", false);
                        intentCrop.putExtra("noFaceDetection", true);
                        intentCrop.putExtra("return-data", false);
                        intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, finalImageUri);

                        fragment.startActivityForResult(intentCrop, 500);
                        return false; // return to caller to wait for cropped photo

                    } else if (action.equals("ACTION_REMOVE_IMAGE")) {
                        Log.w(tag, "onActivityResultSelectPhoto ACTION_REMOVE_IMAGE");
                        AppUtils.deleteRecursive(new File(outputPicturePath));
                        imageView.setImageResource(R.drawable.logo);
                    } else {
                        Log.e(tag, "onActivityResultSelectPhoto data:" + data);
                    }
                } else if (requestCode == 500) {
                    // Only a non-empty cropped file is decoded, which is why openImageIntent
                    // leaves it empty beforehand. Decode exceptions are swallowed, leaving the
                    // view unchanged.
                    File imageFile = new File(outputCroppedPath);

                    if (imageFile.exists() && imageFile.length() > 0) {
                        try {
                            imageView.setImageBitmap(decodeFile(imageFile));

                        } catch (Exception e) {

                        }
                    } else {
                        Log.e(tag, "Error, no file or 0 size");
                    }
                    // The intermediate picture is removed after each crop result, whether or not
                    // decoding succeeded.
                    AppUtils.deleteRecursive(new File(outputPicturePath));
                }
                break;
            // On cancel, and below on any other result code, the intermediate picture is deleted
            // and the method returns true.
            case 0: // cancel dialog
                Log.d(tag, "User cancelled image capture");
                AppUtils.deleteRecursive(new File(outputPicturePath));
                break;
            default: // Image capture failed
                Log.d(tag, "FATAL MEGA ERROR");
                AppUtils.deleteRecursive(new File(outputPicturePath));
                break;
        }
        return true;
    }

    /**
     * From KitKat onwards the URI is opened as a read-only file descriptor through the
     * ContentResolver and wrapped in a FileInputStream; a null descriptor gives a null stream.
     * Older versions cast the resolver's input stream to FileInputStream.
     */
    public static FileInputStream getSourceStream(Context context, Uri imageUri) throws FileNotFoundException {
        FileInputStream sourceStream;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(imageUri, "r");
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                sourceStream = new FileInputStream(fileDescriptor);
            } else {
                sourceStream = null;
            }
        } else {
            sourceStream = (FileInputStream) context.getContentResolver().openInputStream(imageUri);
        }
        return sourceStream;
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete only removes empty
     * directories. A null or missing path returns at once, and each result is only logged.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        boolean deleted = fileOrDirectory.delete();
        Log.d(tag, "deleteRecursive deleted:" + deleted);
    }

    /**
     * The view's drawable must be a BitmapDrawable, or the cast throws ClassCastException. The
     * bitmap is compressed as JPEG at quality 50 and returned as bytes.
     */
    public static byte[] getPictureByteArray(ImageView imageView) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

        return stream.toByteArray();
    }

    /**
     * @param f File to be decoded
     * @return Bitmap otherwise null
     */
    private static Bitmap decodeFile(File f) {
        // Decodes in two passes: first only the dimensions with inJustDecodeBounds, which
        // allocates no pixels, then the full image with inSampleSize. This keeps large photos from
        // being loaded at full size.
        try {
            //decode image size
            BitmapFactory.Options bitmapOptionsInBound = new BitmapFactory.Options();
            bitmapOptionsInBound.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(boundsStream, null, bitmapOptionsInBound);
            } finally {
                closeQuietly(boundsStream);
            }

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 500;
            int width_tmp = bitmapOptionsInBound.outWidth, height_tmp = bitmapOptionsInBound.outHeight;
            // Doubles the scale while both halved dimensions stay at least 500. For 3000x2000: at
            // scale 1 the halves are 1500x1000, so scale becomes 2; at 2 they are 750x500, so
            // scale becomes 4; at 4 the width half is 375, so the loop stops. Scale 4 decodes to
            // about 750x500. If the bounds could not be read, the negative sizes stop the loop at
            // scale 1.
            int scale = 1;
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }

            //decode with inSampleSize
            BitmapFactory.Options bitmapOptionsOutConfig = new BitmapFactory.Options();
            bitmapOptionsOutConfig.inSampleSize = scale;

            InputStream inputStream = new FileInputStream(f);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptionsOutConfig);
            } finally {
                closeQuietly(inputStream);
            }

            // Null comes back when BitmapFactory cannot decode the file; a missing file is logged
            // and also yields null.
            return bitmap;

        } catch (FileNotFoundException e) {
            Log.e(tag, "decodeFile FileNotFoundException", e);
        }
        return null;
    }

    /**
     * Null is ignored and a close failure is only printed, so a finally block can go on to close a
     * second stream.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * IMAGE PICKER ---> END <---
     */
}
