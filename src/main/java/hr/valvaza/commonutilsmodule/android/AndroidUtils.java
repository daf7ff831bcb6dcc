/*
 * Static helpers that mostly read device, app, account and settings state from Android system
 * services, plus a few plain-Java helpers for hashing, serialization and streams. Each Android
 * method gets a service, PackageManager or ContentResolver from the passed Context and null-checks
 * it. Most methods log the problem and return a fallback (false, null, -1, 0, "" or an empty list)
 * when a service or lookup is missing. getImei and the two Google-account checks instead throw
 * PermissionException on API 23+ when a runtime permission is missing, and readStreamContent
 * passes IOException on. The only shared state is the log tag, and the synchronized methods lock
 * on the class, so those calls run one at a time. getMockPermissionApps with exceptions filters
 * through containsPackageName, setAirplaneModeOn reads isAirplaneModeOn first, and
 * getBytesFromObject and getObjectFromByteArray are inverse serialization steps.
 */
package hr.valvaza.commonutilsmodule.android;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import hr.valvaza.commonutilsmodule.android.exceptions.PermissionException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidUtils {
  /**
   * Log tag used by every method: the class's simple name.
   */
  final private static String tag = AndroidUtils.class.getSimpleName();

  /**
   * Whole-string match against the platform's loose phone pattern, so partial matches fail; number
   * must not be null, because Pattern.matcher rejects null.
   */
  public static boolean isPhoneNumberValid (String number)
  {
    return Patterns.PHONE.matcher(number).matches();
  }

  @SuppressLint("HardwareIds")
  public static String getSimSerialNumber (@NonNull Context context)
  {
    // A null TelephonyManager (no telephony service) gives null instead of throwing.
    TelephonyManager tm = (TelephonyManager)
      context.getSystemService(Context.TELEPHONY_SERVICE);
    return (tm != null ? tm.getSimSerialNumber() : null);
  }

  @SuppressLint("HardwareIds")
  public static String getIMSINumber (@NonNull Context context)
  {
    TelephonyManager tm = (TelephonyManager)
      context.getSystemService(Context.TELEPHONY_SERVICE);
    return (tm != null ? tm.getSubscriberId() : null);
  }

  public static boolean isTelephonyEnabled (@NonNull Context context)
  {
    TelephonyManager tm = (TelephonyManager)
      context.getSystemService(Context.TELEPHONY_SERVICE);
    // Telephony counts as enabled only when a SIM is ready; absent, locked or unknown SIM states
    // and a missing service all give false.
    boolean enabled = (tm != null &&
      tm.getSimState() == TelephonyManager.SIM_STATE_READY);

    Log.d(tag, "isTelephonyEnabled enabled:" + enabled);
    return enabled;
  }

  @SuppressLint("HardwareIds")
  synchronized public static String getImei (@NonNull Context context)
    throws
      PermissionException
  {
    // The permission check runs before any TelephonyManager call, and the exception carries the
    // permission string so the caller can request it from the user.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      if (ActivityCompat.checkSelfPermission(context,
        Manifest.permission.READ_PHONE_STATE) !=
        PackageManager.PERMISSION_GRANTED)
      {
        throw new PermissionException("NO READ_PHONE_STATE permission granted," +
          " prompt user to enable it!", Manifest.permission.READ_PHONE_STATE);
      }
    }

    TelephonyManager telephonyManager = (TelephonyManager)
      context.getSystemService(Context.TELEPHONY_SERVICE);

    String imei = null;
    // From API 23 the slot-indexed getDeviceId(0) reads the first SIM slot; older versions only
    // have the parameterless form.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      imei = (telephonyManager != null ?
              telephonyManager.getDeviceId(0) : null);
    }
    else
    {
      imei = (telephonyManager != null ?
               telephonyManager.getDeviceId() : null);
    }

    return imei;
  }

  public static String getMCC (@NonNull Context context)
  {
    // Configuration.mcc is an int turned into a string; it is 0 when the configuration has no
    // country code, and only then are the SIM and network fallbacks below tried.
    String mcc = context.getResources().getConfiguration().mcc + "";
    Log.i(tag, "getMCC getMCC:" + mcc);

    if (mcc.equals("0"))
    {
      TelephonyManager tm = (TelephonyManager)
        context.getSystemService(Context.TELEPHONY_SERVICE);
      String simOperator = null;
      String networkOperator = null;
      try
      {
        simOperator = (tm != null ? tm.getSimOperator() : null);
        Log.w(tag,
          "getMCC:" + mcc + " simOperator:" + simOperator);
        // The SIM operator string is MCC followed by MNC, so its first three characters are the
        // MCC, e.g. "21910" gives "219"; a string shorter than three throws and sends control to
        // the network-operator fallback.
        mcc = (simOperator != null ? simOperator.substring(0,3) : mcc);
      }
      catch (Exception e)
      {
        try
        {
          networkOperator = (tm != null ? tm.getNetworkOperator() : null);
          Log.e(tag,
            "getMCC:" + mcc +
              " networkOperator:" + networkOperator);
          // Same three-character cut on the network operator; if this also throws, mcc stays "0".
          mcc = (networkOperator != null ? networkOperator.substring(0, 3) : mcc);
        }
        catch (Exception e1)
        {
          Log.e(tag, "getMCC networkOperator Exception:" + e1.getMessage());
        }
      }
    }
    return mcc;
  }

  synchronized public static String getMyPhoneNumber (Context context)
  {
    TelephonyManager tMgr =(TelephonyManager)
      context.getSystemService(Context.TELEPHONY_SERVICE);
    // Line1Number can be null or empty depending on what the SIM stores; a missing
    // TelephonyManager also gives null.
    String mPhoneNumber = (tMgr != null ? tMgr.getLine1Number() : null);

    Log.i(tag, "getMyPhoneNumber number:" + mPhoneNumber);

    return mPhoneNumber;
  }

  /**
   * An instance method, unlike the others, so it needs an AndroidUtils object. It returns the
   * number of the first row the contacts provider gives whose display name contains name (LIKE
   * with % on both sides, so % or _ in name act as wildcards), else the literal "Unsaved".
   */
  public String getPhoneNumber(String name, @NonNull Context context)
  {
    String ret = null;
    String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
      + " like ?";
    String[] selectionArgs = new String[]{"%" + name + "%"};
    String[] projection = new String[]{ContactsContract.CommonDataKinds
      .Phone.NUMBER};
    Cursor c = context.getContentResolver().query(
      ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
      projection, selection, selectionArgs, null);

    if (null != c)
    {
      if (c.moveToFirst())
      {
        ret = c.getString(0);
      }
      // The cursor is closed whether or not a row was found.
      c.close();
  }

    if (ret == null)
      ret = "Unsaved";

    return ret;
  }

  /**
   * ACTION_CALL dials at once and needs CALL_PHONE, so without that permission it returns false
   * before starting anything; any exception from startActivity, e.g. ActivityNotFoundException,
   * also gives false.
   */
  public static boolean callPoneNumber (@NonNull Context context,
    @NonNull String phoneNumber)
  {
    try
    {
      Intent callIntent = new Intent(Intent.ACTION_CALL);
      callIntent.setData(Uri.parse("tel:" + phoneNumber));
      if (ActivityCompat.checkSelfPermission(context,
        Manifest.permission.CALL_PHONE)
          != PackageManager.PERMISSION_GRANTED)
      {
        Log.e(tag, "MISSING RUNTIME PERMISSION!");
        return false;
      }
      context.startActivity(callIntent);

      return true;
    }
    catch (Exception e)
    {
      Log.e(tag, "callPoneNumber Exception", e);
    }
    return false;
  }

  /**
   * Finds the first running service whose fully qualified class name equals serviceName and kills
   * its process by pid, returning true. The kernel only lets killProcess end processes this app
   * may kill, such as its own, yet true is returned once a match is found.
   */
  synchronized public static boolean checkServiceToKill (@NonNull Context context,
    @NonNull String serviceName)
  {
    Log.v(tag, "checkServiceToKill serviceName:" + serviceName);
    boolean serviceRunning = false;

    int pid = -1;

    ActivityManager am = (ActivityManager)
      context.getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for every entry without a cap.
    List<ActivityManager.RunningServiceInfo> runningServices =  (am != null ?
      am.getRunningServices(Integer.MAX_VALUE) : null);
    if (runningServices != null)
    {
      for (ActivityManager.RunningServiceInfo service : runningServices)
      {
        if (service.service.getClassName().equals(serviceName))
        {
          Log.v(tag, "checkServiceToKill SERVICE:" + service.process +
            " service:" + service.pid);
          serviceRunning = true;
          pid = service.pid;
          break;
        }
      }
    }

    if (serviceRunning)
    {
      Log.w(tag, "checkServiceToKill serviceRunning kill PID:" + pid);
      android.os.Process.killProcess(pid);
      return true;
    }
    return false;
  }

  /**
   * Same exact class-name match as checkServiceToKill, but it only reports and stops at the first
   * match.
   */
  public static boolean checkIfServiceRunning (@NonNull Context context,
    @NonNull String serviceName)
  {
    ActivityManager manager = (ActivityManager)
      context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager != null)
    {
      for (ActivityManager.RunningServiceInfo service :
        manager.getRunningServices(Integer.MAX_VALUE))
      {
        if (service.service.getClassName().equals(serviceName))
        {
          Log.v(tag, "service running:" + serviceName);
          return true;
        }
      }
    }
    return false;
  }

  public static String getDeviceModel ()
  {
    return android.os.Build.MODEL;
  }

  public static String getOsVersion ()
  {
    return android.os.Build.VERSION.RELEASE;
  }

  public static int getAppUID (@NonNull Context context)
  {
    // -1 is the fallback when ApplicationInfo can't be read, since real uids are non-negative.
    int uid = -1;
    try
    {
      uid = context.getApplicationInfo().uid;
      Log.d(tag, "getAppUID UID:" + uid);
    }
    catch (Exception e)
    {
      Log.e(tag, "getAppUID Exception", e);
    }
    return uid;
  }

  public static int getAppVersion(@NonNull Context context)
  {
    try
    {
      // Looks up the app's own package with no extra flags; 0 is returned as the versionCode if
      // the lookup fails.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
        context.getPackageName(), 0);
      return packageInfo.versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e(tag, "Could not get versionCode", e);
      // should never happen
      return 0;
    }
  }

  public static String getAppVersionName(@NonNull Context context)
  {
    try
    {
      // Callers must handle null, both from this fallback and from a manifest without versionName.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
        context.getPackageName(), 0);
      return packageInfo.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e(tag, "Could not get versionName", e);
      // should never happen
      return null;
    }
  }

  @SuppressLint("HardwareIds")
  public static String getAndroidId(@NonNull Context context)
  {
    // Reads ANDROID_ID from Settings.Secure through the context's resolver; no permission is
    // checked.
    return Settings.Secure.getString(context.getContentResolver(),
      Settings.Secure.ANDROID_ID);
  }

  /**
   * Matches processName exactly, so an app whose components run in a named process such as
   * "pkg:remote" does not match. On newer platform versions getRunningAppProcesses lists only the
   * caller's own processes.
   */
  public static boolean isAppRunning (@NonNull Context context,
    @NonNull String packageName)
  {
    ActivityManager am = (ActivityManager)
      context.getSystemService(Context.ACTIVITY_SERVICE);

    if (am == null)
    {
      Log.e(tag, "isAppRunning activityManager NULL!");
      return false;
    }

    List<ActivityManager.RunningAppProcessInfo> appProcesses =
      am.getRunningAppProcesses();

    if (appProcesses == null)
    {
      Log.e(tag, "isAppRunning appProcesses NULL!");
      return false;
    }

    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
    {
      if (packageName.equals(appProcess.processName))
      {
        Log.d(tag, "RUNNING appProcess packageName:" + packageName);
        return true;
      }
    }

    return false;
  }

  public static boolean isApplicationInstalled (@NonNull Context context,
    @NonNull String appID)
  {
    boolean installed = false;
    try
    {
      // getPackageInfo throws NameNotFoundException for an unknown package, which is caught and
      // turned into false; the GET_ACTIVITIES data is not used.
      context.getPackageManager().getPackageInfo(appID, PackageManager.GET_ACTIVITIES);
      installed = true;
    }
    catch (Exception e)
    {
      Log.e(tag, "isApplicationInstalled Exception:" + e.getMessage());
    }

    Log.d(tag, "isApplicationInstalled installed:" + installed);
    return installed;
  }

  public static boolean checkCameraHardware (@NonNull Context context)
  {
    // FEATURE_CAMERA is the back-facing camera feature, so a device with only a front camera
    // reports false.
    return context.getPackageManager().hasSystemFeature(
      PackageManager.FEATURE_CAMERA);
  }

  /**
   * Host-mode lookup of the first attached device with matching vendor and product ids, or null.
   * Both ids are unboxed in the comparison, so they must not be null.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
  public static UsbDevice getConnectedUSB (@NonNull Context context,
    @NonNull Integer vendorId, @NonNull Integer productId)
  {
    UsbDevice usbDevice = null;
    UsbManager usbManager = (UsbManager)
      context.getSystemService(Context.USB_SERVICE);

    HashMap<String, UsbDevice> usbDevices = (usbManager != null ?
      usbManager.getDeviceList() : null);

    if (usbDevices != null && !usbDevices.isEmpty())
    {
      for (UsbDevice device : usbDevices.values())
      {
        Log.v(tag, "getConnectedUSB DEVICE VID:" + device.getVendorId() +
          " PID:" + device.getProductId() + " USB name:" + device.getDeviceName() +
          " protocol:" + device.getDeviceProtocol() + " devClass" + device.getDeviceClass() +
          " subclass:" + device.getDeviceSubclass());
        if (device.getVendorId() == vendorId && device.getProductId() == productId)
        {
          usbDevice = device;
          break;
        }
      }
    }
    return usbDevice;
  }

  @SuppressLint({"InlinedApi", "NewApi"})
  public static boolean isAirplaneModeOn(@NonNull Context context)
  {
    // Before API 17 the flag lives in Settings.System, afterwards in Settings.Global; the default
    // 0 means off when the key is missing.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
      Settings.System.getInt(context.getContentResolver(),
        Settings.System.AIRPLANE_MODE_ON, 0) != 0 :
      Settings.Global.getInt(context.getContentResolver(),
        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
  }

  /**
   * Writes only on API below 17, and only when the current state differs from the wanted one. From
   * 4.2 the setting is in Settings.Global, which ordinary apps cannot write, so it only logs.
   */
  public static void setAirplaneModeOn(boolean setPlaneModeOn, @NonNull Context context)
  {
    try
    {
      boolean isEnabled = isAirplaneModeOn(context);
      Log.i(tag, "setAirplaneModeOn isEnabled:" + isEnabled);
      if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
      {
        if (isEnabled && !setPlaneModeOn)
        {
          // desired off, so disable
          Settings.System.putInt(context.getContentResolver(),
            Settings.System.AIRPLANE_MODE_ON, 0);

          // broadcast changes
          Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
          // The "state" extra carries the new value to receivers of ACTION_AIRPLANE_MODE_CHANGED.
          intent.putExtra("state", false);
          context.sendBroadcast(intent);
        }
        else if (!isEnabled && setPlaneModeOn)
        {
          // desired on so enable
          Settings.System.putInt(context.getContentResolver(),
            Settings.System.AIRPLANE_MODE_ON, 1);

          // broadcast changes
          Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
          intent.putExtra("state", true);
          context.sendBroadcast(intent);
        }
        else
        {
          Log.i(tag, "setAirplaneModeOn DON'T DO ANYTHING isEnabled:" + isEnabled +
            " setPlaneModeOn:" + setPlaneModeOn);
        }
      }
      else
      {
        Log.w(tag, "setAirplaneModeOn CAN NOT ON Android versions 4.2+!");
      }
    }
    catch (Exception e)
    {
      Log.e(tag, "setAirplaneModeOn Exception", e);
    }
  }

  /**
   * Collects the package names of installed apps whose manifest requests ACCESS_MOCK_LOCATION; a
   * request does not mean the permission is granted. Each package is queried separately, and a
   * failure for one is logged and skipped, so the list can be partial. The result is never null.
   */
  @NonNull
  public static List<String> getMockPermissionApps(Context context)
  {
    List<String> mockLocationApps = new ArrayList<String>();

    PackageManager packageManager = context.getPackageManager();
    if (packageManager == null)
    {
      Log.e(tag, "areThereMockPermissionApps > unable to check PackageManager null!");
      return mockLocationApps;
    }

    List<ApplicationInfo> packages = packageManager
      .getInstalledApplications(PackageManager.GET_META_DATA);
    if (packages == null)
    {
      Log.e(tag, "areThereMockPermissionApps > unable to check packages null!");
      return mockLocationApps;
    }
    else
    {
      for (ApplicationInfo applicationInfo : packages)
      {
        try
        {
          PackageInfo packageInfo = packageManager.getPackageInfo(
            applicationInfo.packageName,
            PackageManager.GET_PERMISSIONS);

          // Get Permissions
          String[] requestedPermissions = packageInfo.requestedPermissions;

          if (requestedPermissions != null)
          {
            for (String permission : requestedPermissions)
            {
              // Plain string compare against the full permission name.
              if (permission.equals("android.permission.ACCESS_MOCK_LOCATION"))
              {
                Log.w(tag, "ACCESS_MOCK_LOCATION app: " + applicationInfo.packageName);
                mockLocationApps.add(applicationInfo.packageName);
              }
            }
          }
        }
        catch (Exception e)
        {
          Log.e(tag, "areThereMockPermissionApps err", e);
        }
      }
    }

    return mockLocationApps;
  }

  /**
   * Same scan as the single-argument overload, but it skips packages that containsPackageName
   * finds in exceptions; a null map excludes nothing.
   */
  @NonNull
  public static List<String> getMockPermissionApps(Context context,
    Map<String, String> exceptions)
  {
    List<String> mockLocationApps = new ArrayList<>();

    PackageManager packageManager = context.getPackageManager();
    if (packageManager == null)
    {
      Log.e(tag, "areThereMockPermissionApps > unable to check PackageManager null!");
      return mockLocationApps;
    }

    List<ApplicationInfo> packages = packageManager
      .getInstalledApplications(PackageManager.GET_META_DATA);
    if (packages == null)
    {
      Log.e(tag, "areThereMockPermissionApps > unable to check packages null!");
      return mockLocationApps;
    }
    else
    {
      for (ApplicationInfo applicationInfo : packages)
      {
        try
        {
          PackageInfo packageInfo = packageManager.getPackageInfo(
            applicationInfo.packageName,
            PackageManager.GET_PERMISSIONS);

          // Get Permissions
          String[] requestedPermissions = packageInfo.requestedPermissions;

          if (requestedPermissions != null)
          {
            for (String permission : requestedPermissions)
            {
              if (permission.equals("android.permission.ACCESS_MOCK_LOCATION"))
              {
                if (!containsPackageName(applicationInfo.packageName, exceptions))
                {
                  Log.w(tag, "ACCESS_MOCK_LOCATION app: " + applicationInfo.packageName);
                  mockLocationApps.add(applicationInfo.packageName);
                }
              }
            }
          }
        }
        catch (Exception e)
        {
          Log.e(tag, "areThereMockPermissionApps err", e);
        }
      }
    }

    return mockLocationApps;
  }

  /**
   * Helper function for #getMockPermissionApps(context, exceptions):
   * true if the package has a non-empty entry in the exceptions map
   */
  private static boolean containsPackageName(String packageName,
    Map<String, String> exceptions)
  {
    if (TextUtils.isEmpty(packageName))
    {
      return false;
    }
    if (exceptions != null)
    {
      // Keys are package names, and an entry counts only if its value is non-empty, e.g. {"a.b":
      // ""} still lets a.b be reported.
      String app = exceptions.get(packageName);
      return !TextUtils.isEmpty(app);
    }
    return false;
  }

  public static boolean isMockSettingsON(@NonNull Context context)
  {
    // Only below API 18 is there the global ALLOW_MOCK_LOCATION switch. Any value other than "0"
    // counts as on; from 18 the method always returns false.
    if (Build.VERSION.SDK_INT < 18)
    {
      if (Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ALLOW_MOCK_LOCATION).equals("0"))
      {
        Log.d(tag, "isMockSettingsON false");
        return false;
      }
      else
      {
        Log.d(tag, "isMockSettingsON true");
        return true;
      }
    }
    else
    {
      return false;
    }
  }

  synchronized public static void vibrate (@NonNull Context context,
    long time)
  {
    // time is in milliseconds; the one-argument vibrate needs the VIBRATE permission.
    Vibrator v = (Vibrator)
      context.getSystemService(Context.VIBRATOR_SERVICE);
    if (v != null)
    {
      v.vibrate(time);
    }
  }

  /***
   * check for an account of type "com.google" or with a gmail.com name
   */
  public static boolean checkIfGoogleAccountExists (Context context)
    throws PermissionException
  {
    // Below API 23, GET_ACCOUNTS is granted at install, so the check only runs on 23+.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      if (ActivityCompat.checkSelfPermission(context,
        Manifest.permission.GET_ACCOUNTS) !=
        PackageManager.PERMISSION_GRANTED)
      {
        throw new PermissionException("NO GET_ACCOUNTS permission granted," +
          " prompt user to enable it!", Manifest.permission.GET_ACCOUNTS);
      }
    }

    // Returns true at the first account whose name contains "@gmail.com" or whose type is
    // "com.google"; no accounts gives false.
    Account[] accounts = AccountManager.get(context).getAccounts();
    if (accounts.length > 0)
    {
      for (Account account : accounts)
      {
        Log.d(tag, "checkIfGoogleAccountExists name:" + account.name + " " + account.type);
        if ((account.name != null && account.name.contains("@gmail.com")) ||
              (account.type != null && account.type.equals("com.google")))
        {
          return true;
        }
      }
    }

    return false;
  }

  synchronized public static boolean checkIfGoogleAccountsSyncIsOn (Context context)
    throws PermissionException
  {
    // The three permissions are checked in order, and the first missing one is thrown.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      if (ActivityCompat.checkSelfPermission(context,
        Manifest.permission.GET_ACCOUNTS) !=
          PackageManager.PERMISSION_GRANTED)
      {
        throw new PermissionException("NO GET_ACCOUNTS permission granted," +
          " prompt user to enable it!", Manifest.permission.GET_ACCOUNTS);
      }
    }

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      if (ActivityCompat.checkSelfPermission(context,
        Manifest.permission.READ_SYNC_SETTINGS) != PackageManager.PERMISSION_GRANTED)
      {
        throw new PermissionException("NO READ_SYNC_SETTINGS permission granted," +
          " prompt user to enable it!", Manifest.permission.READ_SYNC_SETTINGS);
      }
    }

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      if (ActivityCompat.checkSelfPermission(context,
        Manifest.permission.READ_SYNC_STATS) != PackageManager.PERMISSION_GRANTED)
      {
        throw new PermissionException("NO READ_SYNC_STATS permission granted," +
          " prompt user to enable it!", Manifest.permission.READ_SYNC_STATS);
      }
    }

    boolean synOn = false;

    Account[] accounts;
    AccountManager accountManager = AccountManager.get(context);
    // Only the first sync adapter type with accountType "com.google" decides the result. If it has
    // no accounts, the result is false.
    SyncAdapterType[] syncAdapterTypes = ContentResolver.getSyncAdapterTypes();

    for (SyncAdapterType sat : syncAdapterTypes)
    {
      if (sat.accountType != null && sat.accountType.equals("com.google"))
      {
        accounts = accountManager.getAccountsByType(sat.accountType);
        if (accounts.length > 0)
        {
          for (Account a : accounts)
          {
            // Each pass overwrites synOn, so the return value is the master auto-sync switch
            // combined with the per-authority setting of the last account; with master sync off,
            // every pass gives false.
            synOn = ContentResolver.getMasterSyncAutomatically();
            Log.i(tag, "checkIfGoogleAccountsSyncIsOn getMasterSyncAutomatically synOn:" + synOn);
            if (synOn)
            {
              synOn = ContentResolver.getSyncAutomatically(a, sat.authority);
              Log.i(tag, "checkIfGoogleAccountsSyncIsOn name:" + a.name + " " + a.type + " synOn:" + synOn);
            }
          }
          return synOn;
        }
        else
        {
          return false;
        }
      }
    }
    return false;
  }

  /**
   * Null input and any digest failure both give "", which a real result can't be, since it always
   * has 32 hex characters. Bytes come from the platform default charset.
   */
  public static String md5(String s)
  {
    if (s == null)
    {
      return "";
    }
    try
    {
      // Create MD5 Hash
      MessageDigest digest = java.security.MessageDigest
        .getInstance("MD5");
      digest.update(s.getBytes());
      byte messageDigest[] = digest.digest();

      // Create Hex String
      StringBuilder hexString = new StringBuilder();
      for (byte aMessageDigest : messageDigest)
      {
        // 0x100 keeps a leading zero, which is then cut off
        String h = Integer.toHexString((0xFF & aMessageDigest) | 0x100);
        // Example: byte 0x0A becomes 0x10A, then "10a", then "0a"; negative bytes are masked to
        // 0..255 first, so every byte gives exactly two characters.
        hexString.append(h.substring(1, 3));
      }
      return hexString.toString();

    }
    catch (Exception e)
    {
      Log.e(tag, "Exception ", e);
    }
    return "";
  }

  /**
   * Uses Java serialization, so the object graph must be Serializable; otherwise
   * NotSerializableException, an IOException, is caught and null is returned.
   */
  public static byte[] getBytesFromObject(Object object)
  {
    if (object == null)
    {
      return null;
    }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] bytes = null;
    try
    {
      ObjectOutputStream obOstre = new ObjectOutputStream(bos);
      obOstre.writeObject(object);
      bytes = bos.toByteArray();
      obOstre.flush();
      bos.flush();
      obOstre.close();
      bos.close();
      return bytes;
    }
    catch (IOException e)
    {
      Log.e(tag, "getBytesFromObject IOException", e);
    }
    return bytes;
  }

  /**
   * maxContent only sizes the read buffer and does not limit the result: the loop reads to end of
   * stream. For example, maxContent 1024 on a 5000-byte stream reads at most 1024 bytes at a time
   * and still returns all 5000. Null or non-positive uses the default buffer size.
   */
  public static byte[] readStreamContent(InputStream inputStream,
    Integer maxContent) throws IOException
  {
    if (inputStream == null)
    {
      return null;
    }

    BufferedInputStream bufferedInputStream =
      new BufferedInputStream(inputStream);
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    byte[] buffer = ((maxContent != null) && (maxContent > 0)) ? new byte[maxContent]
      : new byte[0x80000];
    int temp;

    while ((temp = bufferedInputStream.read(buffer)) != -1)
    {
      byteArrayOutputStream.write(buffer, 0, temp);
    }

    byte[] returnContent = byteArrayOutputStream.toByteArray();
    byteArrayOutputStream.close();
    // Closing the buffered wrapper also closes the caller's stream; on IOException the streams
    // stay open and the exception propagates.
    bufferedInputStream.close();

    return returnContent;
  }

  /**
   * Inverse of getBytesFromObject: the serialized class must be loadable here, otherwise
   * ClassNotFoundException is logged and null returned, as on IOException.
   */
  public static Object getObjectFromByteArray(byte[] bytes)
  {
    if (bytes == null)
    {
      return null;
    }

    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
    ObjectInput in;
    Object o = null;

    try
    {
      in = new ObjectInputStream(bis);
      o = in.readObject();
      in.close();
      bis.close();
    }
    catch (IOException e)
    {
      Log.e(tag, "getObjectFromByteArray IOException", e);
    }
    catch (ClassNotFoundException e)
    {
      Log.e(tag, "getObjectFromByteArray ClassNotFoundException", e);
    }

    return o;
  }

  public static int dpToPx(int dp)
  {
    // Uses the system resources' density rather than a Context's, and truncates, e.g. 3 dp at
    // density 1.5 is 4.5, giving 4 px.
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  public static int pxToDp(int px)
  {
    // Truncates toward zero, e.g. 5 px at density 2.0 gives 2 dp.
    return (int) (px / Resources.getSystem().getDisplayMetrics().density);
  }

  public static void hideKeyboard(@NonNull final TextView view)
  {
    try
    {
      InputMethodManager imm = (InputMethodManager)
        view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null)
      {
        // Needs the view's window token, so the view must be attached; HIDE_NOT_ALWAYS leaves a
        // keyboard that was opened with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
    catch (Exception e)
    {
      Log.e(tag, "hideKeyboard", e);
    }
  }

  public static void showKeyboard(@NonNull final EditText editText)
  {
    try
    {
      // Posts to the main looper so the request runs on the UI thread, 200 ms later, which lets
      // the view attach and take focus first. This try only covers the posting; an exception
      // inside run is not caught here.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          InputMethodManager imm = (InputMethodManager)
            editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null)
          {
            // SHOW_IMPLICIT lets the system decline to show the keyboard.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
          }
        }
      }, 200);

    }
    catch (Exception e)
    {
      Log.e(tag, "showKeyboard", e);
    }
  }

  /**
   * Searches only bonded devices, without a scan. A device matches when its trimmed name equals
   * deviceName or deviceName followed by "..", and the first match wins. Null is returned when
   * there is no adapter, nothing is paired or no name matches.
   */
  public static BluetoothDevice getBluetoothDevice (@NonNull String deviceName)
  {
    BluetoothDevice device = null;

    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter == null)
    {
      Log.w(tag, "getBluetoothDevice BluetoothAdapter is null, not supported!");
    }
    else
    {
      Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
      // If there are paired devices
      if (pairedDevices != null && pairedDevices.size() > 0)
      {
        // Loop through paired devices
        for (BluetoothDevice bt : pairedDevices)
        {
          if (bt != null && bt.getName() != null &&
            (bt.getName().trim().equals(deviceName) ||
              bt.getName().trim().equals(deviceName + "..")))
          {
            Log.d(tag, "getBluetoothDevice DEVICE: " + bt.getName()
              + " MAC:" + bt.getAddress());
            device = bt;
            break;
          }
        }
      }
    }

    return device;
  }
}
