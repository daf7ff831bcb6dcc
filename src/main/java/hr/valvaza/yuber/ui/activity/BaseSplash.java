/*
 * Runs the startup checks of the app behind a splash animation, then routes the user to the right
 * screen. checkStatus records progress through these steps: permissions, Google Play services, the
 * FCM push token, registering that token on the server, fetching the configuration, and finally
 * routing by the stored application status. onResume resumes from whatever step checkStatus holds.
 * Server task results arrive in handleResultReturned and re-enter checkStatusOfApplication, and
 * error dialogs come back through dialogActionPerformed. A separate Facebook login path loads
 * profile data and posts to the static MyHandler, whose message 1021 stores that profile and opens
 * registration.
 */
package hr.valvaza.yuber.ui.activity;

import android.Manifest;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import hr.valvaza.YuberData;
import hr.valvaza.commonutilsmodule.android.AndroidUtilsImages;
import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.dispatchsp.enums.GenderEnum;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.ActivateDeviceTask;
import hr.valvaza.yuber.servercom.ConfigTask;
import hr.valvaza.yuber.servercom.RegisterFcmOnServerTask;
import hr.valvaza.yuber.servercom.obj.ConfigTaskReqObj;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.ui.dialogs.PermissionsNoticeDialog;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yuber.ui.intf.AnimationInterface;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.CountryListDbAdapter;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.db.imdb.UserDbStore;
import hr.valvaza.yubercore.db.model.CountryDbObj;
import hr.valvaza.yubercore.db.model.StatusRegDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.facebook.FacebookDataStore;
import hr.valvaza.yubercore.server.request.obj.ActivateDevReqObj;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerReqObj;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerResObj;
import hr.valvaza.yubercore.server.response.obj.ActivateDevResObj;
import hr.valvaza.yubercore.server.response.obj.ConfigResObj;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;

@EActivity
public abstract class BaseSplash extends BaseServerActivity implements AnimationInterface, DialogListener {

  /**
   * Steps of the startup flow, stored in checkStatus. The code compares them only for equality,
   * never by order. CHECK_PERMISSIONS, FCM_REGISTERING and CONFIG_FETCHING mean a callback is
   * still pending, so onResume only hides the buttons in those steps.
   */
  private static final int CHECK_INIT = 0,
      CHECK_PERMISSIONS = 1,
      CHECK_GOOGLE_PLAY_SERVICES = 2,
      CHECK_APP_STATUS = 3,
      FCM_KEY_WAITING = 4,
      FCM_REGISTERING = 5,
      CONFIG_FETCHING = 6,
      ALL_DONE = 7;

  private Button btnRegister, btnRegisterFb;
  Button btnLogin;
  private CallbackManager callbackManager;
  private ImageView logo;
  /**
   * Static so objects outside the activity can post 1021/1022 to it. It is replaced in every
   * onCreate, so it always wraps the newest instance. It is also used for the delayed button slide
   * and the token retry.
   */
  public static MyHandler handler;
  /**
   * Set on a successful Facebook login and read by the handler's 1021 branch to build the
   * FacebookDataStore.
   */
  private AccessToken accessToken;

  /**
   * Server tasks kept across configuration changes, so a request already running is not recreated
   * with the activity.
   */
  @Bean
  @NonConfigurationInstance
  ActivateDeviceTask activateDeviceTask;
  @Bean
  @NonConfigurationInstance
  RegisterFcmOnServerTask registerFcmOnServerTask;
  @Bean
  @NonConfigurationInstance
  ConfigTask configTask;

  /**
   * Time of the last configuration request in milliseconds, used as a 30 s throttle. Example: a
   * request at 100000 followed by a recheck at 120000 gives 130000 > 120000, so no new fetch is
   * made and the app goes straight to the application. A failed fetch resets this to 0, so the
   * next attempt always fetches.
   */
  @NonConfigurationInstance
  long lastFetchedConfigTime = 0;

  /**
   * Stops startAnimation from restarting the animation when checkStatusOfApplication is entered
   * repeatedly. stopAnimation clears it before a retry.
   */
  @NonConfigurationInstance
  boolean animationStarted;
  /**
   * Only matters when a subclass overrides the animation: goToApplication waits for it to be true.
   */
  @NonConfigurationInstance
  boolean animationEnded;

  /**
   * Current startup step; it drives both onResume and checkStatusOfApplication.
   */
  @NonConfigurationInstance
  int checkStatus = CHECK_INIT;

  /**
   * Set when the user confirms the permission notice dialog (3001). After that, checkPermissions
   * asks the system directly instead of showing the notice again.
   */
  @NonConfigurationInstance
  boolean permissionNoticeShown;

  /**
   * Start the animation.
   */
  private void startAnimation() {
    // checkStatusOfApplication calls this on every pass, including the one-second token retries,
    // so repeated calls must be no-ops.
    if (animationStarted) {
      return;
    }
    animationStarted = true;

    // Buttons stay hidden while checks run; routing in goToApplication decides whether they come
    // back.
    hideButtons();
    animationEnded = false;
    Log.d(getTag(), "startAnimation");
    if (overrideDefaultAnimation()) {
      Log.d(getTag(), "animation overridden > start it");
      // The subclass runs its own animation and is expected to report its end through
      // animationEnded().
      animationImplementation();
    } else {
      Log.d(getTag(), "animation default used");
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
      logo.startAnimation(animation);
    }
  }

  /**
   * Stop the animation.
   */
  private void stopAnimation() {
    // Clearing the flag lets the next checkStatusOfApplication start the animation again. Retries
    // (dialogs 3003 and 3006, resume while waiting for the token) rely on this.
    animationStarted = false;

    if (overrideDefaultAnimation()) {
      cancelAnimation(true, true);
    } else {
      endDefaultAnimation();
    }
  }

  /**
   * Navigation needs two things: checkStatus at ALL_DONE and, with a custom animation, this
   * callback. Whichever happens last reaches goToApplication and proceeds. On the default path
   * goToApplication calls this method itself, and that branch only clears the logo animation, so
   * the two methods do not recurse.
   */
  @Override
  public void animationEnded() {
    animationEnded = true;
    if (overrideDefaultAnimation()) {
      Log.d(getTag(), "animation overridden ended");
      goToApplication();
    } else {
      Log.d(getTag(), "animation default ended");
      endDefaultAnimation();
    }
  }

  /**
   * reset the animation
   */
  private void endDefaultAnimation() {
    logo.clearAnimation();
  }

  @Override
  protected int layoutId() {
    return R.layout.activity_splash;
  }

  private void hideButtons() {
    // INVISIBLE rather than GONE keeps the buttons' layout space, so the screen does not jump when
    // they slide in. Clearing their animations stops any slide still in progress.
    btnLogin.setVisibility(View.INVISIBLE);
    btnRegister.setVisibility(View.INVISIBLE);
    btnRegisterFb.setVisibility(View.INVISIBLE);

    btnLogin.clearAnimation();
    btnRegister.clearAnimation();
    btnRegisterFb.clearAnimation();
  }

  /**
   * Slide in the login/register buttons.
   */
  private void showButtons() {

    // goToApplication can run several times (for example on each resume in ALL_DONE), so the
    // slide-in is replayed only if some button is still hidden.
    if (btnRegister.getVisibility() == View.VISIBLE && btnRegisterFb.getVisibility() == View.VISIBLE
        && btnLogin.getVisibility() == View.VISIBLE) {
      return;
    }

    final Animation animationFromLeft = AnimationUtils.loadAnimation(this, R.anim.slide_from_left_in);
    final Animation slideFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_from_right_in);
    // Both register buttons share one slide-from-left animation. When it ends, the listener waits
    // 500 ms, then slides the login button in from the right and tells the subclass to cancel its
    // animation without resetting its status.
    animationFromLeft.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        handler.postDelayed(() -> {
          btnLogin.startAnimation(slideFromRight);
          btnLogin.setVisibility(View.VISIBLE);
          cancelAnimation(true, false);
        }, 500);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    // Visibility is set right after starting each animation so the button appears at the
    // animation's starting offset rather than at its final position first.
    btnRegister.startAnimation(animationFromLeft);
    btnRegister.setVisibility(View.VISIBLE);
    btnRegisterFb.startAnimation(animationFromLeft);
    btnRegisterFb.setVisibility(View.VISIBLE);
  }

  @Override
  protected void refreshLayoutData(Bundle savedInstanceState) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must exist before the Facebook callback or any delayed post uses it.
    handler = new MyHandler(this);

    FirebaseOptions options = new FirebaseOptions.Builder()
        .setApplicationId(getFirebaseApplicationId())
        .setApiKey(getFirebaseApiKey())
        .build();

    // FirebaseApp.initializeApp throws if the default app already exists, so it runs only when no
    // app has been created yet, for example on the first launch of the process.
    List<FirebaseApp> firebaseApps = FirebaseApp.getApps(getApplicationContext());
    if (firebaseApps == null || firebaseApps.size() == 0) {
      FirebaseApp.initializeApp(getApplicationContext(), options);
    }

    // Initialises the Facebook SDK before LoginManager and CallbackManager are used below.
    FacebookSdk.sdkInitialize(getApplicationContext());

    // load layout objects
    logo = (ImageView) findViewById(R.id.logo);
    btnLogin = (Button) findViewById(R.id.btnLogin);
    btnRegister = (Button) findViewById(R.id.btnRegister);
    btnRegisterFb = (Button) findViewById(R.id.btnRegisterFb);

    final BaseSplash splash = BaseSplash.this;

    btnLogin.setOnClickListener(v -> {
      Intent intent = new Intent(splash.getContext(), LoginActivity_.class);
      // Brings an existing instance of the target activity forward instead of stacking a new one
      // on top.
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
    });

    btnRegister.setOnClickListener(v -> {
      Intent intent = new Intent(splash.getContext(), RegisterActivity_.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
    });

    btnRegisterFb.setOnClickListener(view -> {
      // Starts the Facebook login for profile and email. Its result returns through
      // onActivityResult into callbackManager, which then calls the callback registered below.
      LoginManager.getInstance().logInWithReadPermissions(BaseSplash.this, Arrays.asList("public_profile", "email"));
    });

    // Receives every activity result forwarded from onActivityResult; without that forwarding the
    // login callback would never fire.
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(callbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
            Log.d(getTag(), "Login Success");

            // Kept in a field so the handler can read it when the profile load completes.
            accessToken = loginResult.getAccessToken();

            // reload configuration and get required data
            FacebookDataStore.reloadConfiguration(getContext(), accessToken, handler);
          }

          @Override
          public void onCancel() {
            Log.d(getTag(), "Login onCancel");
            Toast.makeText(getContext(), getString(R.string.splash_facebook_login_canceled), Toast.LENGTH_LONG).show();
          }

          @Override
          public void onError(FacebookException exception) {
            Log.e(getTag(), "Login onError:" + exception.getMessage());
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
          }
        });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Logs every extra of the launching intent, for example data carried by a push notification.
    if (getIntent() != null && getIntent().getExtras() != null) {
      Log.w(getTag(), "push data got");
      Bundle bundle = getIntent().getExtras();
      for (String key : bundle.keySet()) {
        Log.v(getTag(), "key:" + key + " value:" + bundle.get(key));
      }
    }

    Log.d(getTag(), " checkStatus: " + checkStatus + " animationEnded:" + animationEnded);
    // Resumes the flow from the saved step. FCM_KEY_WAITING stops and restarts the animation, then
    // rechecks, because the token listener skips its recheck while the activity is paused.
    // ALL_DONE rechecks, which, given the 30 s throttle, either refetches the configuration or
    // routes straight away.
    switch (checkStatus) {
      case CHECK_INIT:
        hideButtons();
        // Start of the chain: checkPermissions, then checkGoogleServices, then
        // checkStatusOfApplication.
        checkPermissions();
        break;
      case CHECK_PERMISSIONS:
        hideButtons();
        break;
      case CHECK_GOOGLE_PLAY_SERVICES:
        hideButtons();
        checkGoogleServices();
        break;
      case CHECK_APP_STATUS:
        hideButtons();
        checkStatusOfApplication();
        break;
      case FCM_KEY_WAITING:
        hideButtons();
        stopAnimation();
        checkStatusOfApplication();
        break;
      case FCM_REGISTERING:
        hideButtons();
        break;
      case CONFIG_FETCHING:
        hideButtons();
        break;
      case ALL_DONE:
        checkStatusOfApplication();
        break;
      default:
        Log.v(getTag(), " do nothing on this status ");
        break;
    }
  }

  private void checkGoogleServices() {
    // Continues only when Play services are usable. Otherwise the flow resumes from the error
    // dialog's result in onActivityResult, or ends because the activity finishes.
    if (checkPlayServices()) {
      checkStatusOfApplication();
    }
  }

  /**
   * Return false if play services are not available on this device.
   * The user will be informed if google play services are not installed or missing from device.
   */
  private boolean checkPlayServices() {
    // Recorded first so that onResume reruns this check when the user returns from the Play
    // services dialog or from the store.
    checkStatus = CHECK_GOOGLE_PLAY_SERVICES;
    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    int playServiceAvailability = googleAPI.isGooglePlayServicesAvailable(this);
    if (playServiceAvailability != ConnectionResult.SUCCESS) {
      if (googleAPI.isUserResolvableError(playServiceAvailability)) {
        Log.w(getTag(), "google maps NOT INSTALLED");
        // Request code 103 is matched in onActivityResult, which reruns this check after the user
        // acts on the dialog.
        googleAPI.getErrorDialog(this, playServiceAvailability, 103).show();
      } else {
        Log.d(getTag(), "This device is not supported.");
        Toast.makeText(this, getString(R.string.google_map_not_supported_for_device), Toast.LENGTH_LONG).show();
        finish();
      }
      return false;
    }
    return true;
  }

  /**
   * Check status in db and do targeting based on status.
   * <p>
   * In case of push token == null, we await it then start checking.
   * Register the push token on server if not yet done, then fetch the configuration.
   * <p>
   * Show buttons to login/register in case customer is not created.
   * Open token entry in case we wait for it.
   * Start Main activity in case activated.
   */
  private void checkStatusOfApplication() {
    try {
      // Only this step is advanced here. Later steps are left unchanged so the branches below can
      // tell which stage the flow has reached.
      if (checkStatus == CHECK_GOOGLE_PLAY_SERVICES) {
        checkStatus = CHECK_APP_STATUS;
      }
      startAnimation();
      // The registration row is read again on every pass, so it picks up the token and status
      // written by earlier passes and by server tasks.
      final StatusDbAdapter statusDbAdapter = new StatusDbAdapter(this);
      statusDbAdapter.open();
      final StatusRegDbObj statusRegDbObj = statusDbAdapter.fetchRegData();
      statusDbAdapter.close();

      Log.v(getTag(), "checkStatusAndResumeToApplication applicationStatus: " + statusRegDbObj.getApplicationStatusEnum()
          + "\ngcmRegId:"
          + statusRegDbObj.getFcmRegId() + "\ngcmRegIdRegisteredOnServer:" + statusRegDbObj.isFcmRegIdRegisteredOnServer()
          + "\ngetCustomerId:" + statusRegDbObj.getCustomerId());

      final BaseSplash splash = this;

      // No push token stored yet: the token is requested asynchronously and this pass ends. On
      // success the token is written to the GcmRegId column of row _id=1 and the check reruns. On
      // failure it retries after 1000 ms. While paused, nothing reruns; onResume picks up
      // FCM_KEY_WAITING instead.
      if (!statusRegDbObj.haveFcmRegId()) {
        checkStatus = FCM_KEY_WAITING;
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
          if (task.isSuccessful()) {
            String newToken = task.getResult().getToken();
            Log.v(splash.getTag(), "newToken: " + newToken);
            // new token obtained set it and continue with the flow

            final StatusDbAdapter statusDbAdapter1 = new StatusDbAdapter(splash);
            statusDbAdapter1.open();
            boolean success = statusDbAdapter1
                .updateStringRowValue("GcmRegId", newToken, "_id=1");
            statusDbAdapter1.close();
            statusRegDbObj.setFcmRegId(newToken);
            Log.v(splash.getTag(), "newToken updated:" + success + " newToken:" + newToken);
            if (!splash.isPaused) {
              splash.checkStatusOfApplication();
            }
          } else {
            //token is missing wait for it to come and continue with check
            Logf.e(splash.getTag(), "newToken missing, wait to get it", 1, getContext());
            handler.postDelayed(() -> {
              if (!splash.isPaused) {
                splash.checkStatusOfApplication();
              }
            }, 1000L);
          }
        });
        return;
      }
      // The token exists but is not registered on the server, so it is sent there. Trace: step
      // CHECK_APP_STATUS with the registered flag false becomes FCM_REGISTERING. An OK response
      // re-enters with FCM_REGISTERING, which skips this branch and reaches the configuration
      // fetch. A failure resets the step to CHECK_APP_STATUS.
      if ((checkStatus == CHECK_APP_STATUS || checkStatus == FCM_KEY_WAITING) && !statusRegDbObj.isFcmRegIdRegisteredOnServer()) {
        // we have push reg and need reg on server .... do server com
        checkStatus = FCM_REGISTERING;
        RegGcmOnServerReqObj reqObj = new RegGcmOnServerReqObj(
            statusRegDbObj.getFcmRegId());
        registerFcmOnServerTask.executeTask(reqObj);
        return;
      }

      // The configuration is requested at most once per 30000 ms. The response goes to
      // handleResultReturned, which sets ALL_DONE and calls goToApplication.
      if (checkStatus == CHECK_APP_STATUS || checkStatus == FCM_REGISTERING || checkStatus == ALL_DONE) {
        if (lastFetchedConfigTime + 30000L < System.currentTimeMillis()) {
          checkStatus = CONFIG_FETCHING;
          // The timestamp is set before sending, so a recheck within 30 s routes instead of
          // sending a second request.
          lastFetchedConfigTime = System.currentTimeMillis();
          // fetch config only in case not already fetched
          // execute after success comes ALL_DONE and goToApplication()
          ConfigTaskReqObj configTaskReqObj = new ConfigTaskReqObj();
          configTask.executeTask(configTaskReqObj);
          return;
        } else {
          Log.w(getTag(), "goToApplication() already fetched config not along ago");
          // Set before the call because goToApplication does nothing unless the step is ALL_DONE.
          checkStatus = ALL_DONE;
          goToApplication();
          return;
        }
      }
    } catch (Exception e) {
      // An exception only logs; the flow stays at its current step until the next resume or retry.
      Logf.e(getTag(), "checkStatusOfApplication error", e, 1, getContext());
    }
  }

  /**
   * Expect to be invoked only after all is done.
   */
  private void goToApplication() {
    if (checkStatus != ALL_DONE) {
      Log.w(getTag(), "goToApplication() status still not ALL_DONE!");
      return;
    }

    // With a custom animation, navigation waits; animationEnded() calls this method again when the
    // animation finishes.
    if (overrideDefaultAnimation() && !animationEnded) {
      Log.w(getTag(), "goToApplication() animationEnded FALSE");
      return;
    }
    if (!overrideDefaultAnimation()) {
      animationEnded();
    }

    // The status is read fresh, so a successful device activation is reflected when this method
    // runs again.
    final StatusDbAdapter statusDbAdapter = new StatusDbAdapter(getContext());
    statusDbAdapter.open();
    final StatusRegDbObj statusRegDbObj = statusDbAdapter.fetchRegData();
    statusDbAdapter.close();

    Log.v(getTag(), "goToApplication status: " + statusRegDbObj.getApplicationStatusEnum());

    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // Routes by the stored application status: the token entry screen, device activation, the
    // login and register buttons, or the main activity. UNKNOWN and any unlisted status show the
    // buttons.
    switch (statusRegDbObj.getApplicationStatusEnum()) {
      case NEED_TO_UPDATE_CUSTOMER_AFTER_TOKEN_SENT_TO_SERVER:
        intent.setClass(this, EnterTokenActivity_.class);
        startIntent(intent, false);
        break;
      case ACTIVATION_NEEDED_NO_SMS:
        final CountryListDbAdapter dbAdapter = new CountryListDbAdapter(getContext());
        dbAdapter.open(); // Load & open DB app.
        // Uses the country row marked as the user default for the activation request. The result
        // goes to handleResultReturned: OK rechecks, and a failure shows dialog 3008, whose retry
        // calls this method again.
        CountryDbObj selectedCountryDbObj = dbAdapter.fetchData("UserDefault=1");
        dbAdapter.close();
        // in case passed first part of registration (device checked) but not did second (customer)
        ActivateDevReqObj activateReqObj = new ActivateDevReqObj(selectedCountryDbObj.id);
        activateDeviceTask.executeTask(activateReqObj);
        break;
      case WAITING_FOR_SMS_TOKEN:
        intent.setClass(this, EnterTokenActivity_.class);
        startIntent(intent, false);
        break;
      case ACTIVATION_NEEDED_SMS_RECEIVE_FROM_CUSTOMER:
      case ACTIVATION_NEEDED_SMS_SEND_TO_CUSTOMER:
        // show buttons
        Log.v(getTag(), "registration needed show buttons to login/register");
        showButtons();
        break;
      case ACTIVATED:
        intent.setClass(this, MainActivity_.class);
        startIntent(intent, true);
        break;
      case UNKNOWN:
      default:
        showButtons();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Forwards every result so the Facebook login callback can fire.
    callbackManager.onActivityResult(requestCode, resultCode, data);

    Log.v(getTag(), "requestCode:" + requestCode + " resultCode:" + resultCode);
    // 103 is the request code given to the Play services error dialog.
    if (requestCode == 103) {
      // recheck the play services
      checkGoogleServices();
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    Log.v(getTag(), "onRequestPermissionsResult requestCode:" + requestCode + " permissions:"
        + Arrays.toString(permissions) + " grantResults:"
        + Arrays.toString(grantResults));

    // 104 is the request code used in both places that call ActivityCompat.requestPermissions.
    if (requestCode == 104) {
      // we are dealing with check permission callback
      if (permissions.length == 0) {
        // request cancelled go back
        checkPermissions();
        return;
      }

      boolean allPermissionsHandled = true;
      for (int i = 0; i < permissions.length; i++) {
        boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        Log.d(getTag(), "permission " + permissions[i] + " granted:" + granted);
        // A denied WRITE_EXTERNAL_STORAGE entry shows the prompt and stops. A denial of any other
        // permission still counts as handled.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && (!granted)) {
          permissionsNeedForAppToWorkPrompt();
          allPermissionsHandled = false;
          break;
        }
      }

      if (allPermissionsHandled) {
        // all ok we could move
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("userHandledPermission", true).apply();
        checkGoogleServices();
      }
    }
  }

  /**
   * Check and request permissions if need.
   */
  private void checkPermissions() {
    checkStatus = CHECK_PERMISSIONS;

    // Below Android 6.0, permissions are granted at install, so the check goes straight on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> permissionsNeed = new ArrayList<>();
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        permissionsNeed.add(Manifest.permission.ACCESS_FINE_LOCATION);
      }
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        permissionsNeed.add(Manifest.permission.ACCESS_COARSE_LOCATION);
      }
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
        permissionsNeed.add(Manifest.permission.READ_SMS);
      }
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
        permissionsNeed.add(Manifest.permission.RECEIVE_SMS);
      }
      // user handled request for permission we dont check anymore
      Boolean userHandledPermission = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("userHandledPermission", false);

      // Permissions are asked for only when at least one is missing and the user has not yet
      // handled a request.
      if (permissionsNeed.size() > 0 && !userHandledPermission) {
        String[] strPermissionsNeed = new String[permissionsNeed.size()];
        for (int i = 0; i < permissionsNeed.size(); i++) {
          strPermissionsNeed[i] = permissionsNeed.get(i);
          Log.d(getTag(), "NEED APPROVE:" + permissionsNeed.get(i));
        }

        // The first time, the notice dialog (3001) carries the permission array, and its positive
        // button makes the system request. Later calls, such as a retry from dialog 3002, skip the
        // notice.
        if (permissionNoticeShown) {
          ActivityCompat.requestPermissions(this, strPermissionsNeed, 104);
          return;
        } else {
          showPermissionDialogNotice(strPermissionsNeed);
          return;
        }
      }
      Log.v(getTag(), "ALL PERMISSIONS OK");
    } else {
      Log.v(getTag(), "PERMISSIONS OK");
    }
    // Reached when nothing needs asking.
    checkGoogleServices();
  }

  private void showPermissionDialogNotice(@NonNull String[] strPermissionsNeed) {
    // A dialog left under the same tag is dismissed first so repeated calls do not stack copies.
    dismissDialog(getFragmentManager(), "DIALOG_PERMISSION_NOTICE_TAG");
    PermissionsNoticeDialog permissionsNoticeDialog = new PermissionsNoticeDialog();
    DialogData dialogData = new DialogData.Builder<>(3001, strPermissionsNeed).build();
    permissionsNoticeDialog.setMyArguments(dialogData);
    permissionsNoticeDialog.show(getFragmentManager(), "DIALOG_PERMISSION_NOTICE_TAG");
  }

  private void permissionsNeedForAppToWorkPrompt() {
    dismissDialog(getFragmentManager(), "DIALOG_PERMISSION_NEEDED_TAG");
    TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
    // Positive reruns checkPermissions, which then requests directly because the notice was
    // already confirmed. Negative closes the activity.
    DialogData dialogData = new DialogData.Builder(3002)
        .setDialogText(getString(R.string.splash_permission_needed_for_app_title) + "\n" + getString(R.string.splash_permission_needed_for_app_text))
        .setPositiveBtnText(getString(R.string.splash_permission_needed_for_app_btn_positive))
        .setNegativeBtnText(getString(R.string.splash_permission_needed_for_app_btn_negative))
        .build();
    twoButtonFragmentDialog.setMyArguments(dialogData);
    twoButtonFragmentDialog.show(getFragmentManager(), "DIALOG_PERMISSION_NEEDED_TAG");
  }

  @Override
  public void dialogActionPerformed(@NonNull  DialogFragment dialog, int id, int action, Object data) {
    // action 2 = positive button, 3 = negative button
    switch (id){
      case 3001:
        if (2 == action) {
          permissionNoticeShown = true;
          // The same String[] that showPermissionDialogNotice passed into DialogData.
          String[] strPermissionsNeed = (String[]) data;
          dialog.dismiss();
          ActivityCompat.requestPermissions(this, strPermissionsNeed, 104);
        }
        break;
      case 3002:
        dialog.dismissAllowingStateLoss();
        if (2 == action) {
          checkPermissions();
        }else if (3 == action) {
          finish();
        }
        break;
      case 3003:
        dialog.dismiss();
        if (2 == action) {
          // stopAnimation clears animationStarted, so the recheck restarts the animation. The
          // failure handler already reset the step to CHECK_APP_STATUS, so registration is tried
          // again.
          stopAnimation();
          checkStatusOfApplication();
        }else if (3 == action) {
          finish();
        }
        break;
      case 3007:
        dialog.dismiss();
        if (2 == action) {// open link
          try {
            // Opens the store app for this package. If no activity handles the market scheme, the
            // web page of the store is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName())));
          } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
          }
        }
        // checkStatus stays CONFIG_FETCHING after this dialog, so returning to the activity only
        // hides the buttons.
        break;
      case 3006:
        dialog.dismiss();
        if (2 == action) {
          // The failure handler set lastFetchedConfigTime to 0, so this recheck fetches the
          // configuration again right away.
          stopAnimation();
          checkStatusOfApplication();
        }else if (3 == action) {
          finish();
        }
        break;
      case 3008:
        dialog.dismiss();
        if (2 == action) {
          // Reruns routing, which reads the status again and, if activation is still needed, sends
          // a new activation request.
          goToApplication();
        }else if (3 == action) {
          finish();
        }
        break;
      default:
        break;
    }
  }


  @Override
  public void handleResultReturned(Serializable data) {
    // Results are told apart by response type: FCM registration, configuration, or device
    // activation.
    if (data instanceof RegGcmOnServerResObj) {
      RegGcmOnServerResObj resObj = (RegGcmOnServerResObj) data;
      if (ResponseStatus.OK.equals(resObj.getStatus())) {
        // Re-enters with FCM_REGISTERING, which moves the flow on to the configuration fetch.
        checkStatusOfApplication();
      } else {
        // back to the beginning
        checkStatus = CHECK_APP_STATUS;
        String errorMsg = AppUtils.getErrorMessageFromServerResponse(getContext(), resObj);
        Logf.e(getTag(), "resObj:" + resObj.toString() + " errorMsg: " + errorMsg, 1,
            getContext());
        dismissDialog(getFragmentManager(), "DIALOG_FCM_REG_FAILED_TAG");
        TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
        DialogData dialogData = new DialogData.Builder(3003)
            .setDialogText(getString(R.string.srv_gcm_registration_fail) + "\n" + errorMsg + "\n"
                + getString(R.string.srv_gcm_registration_try_again))
            .setPositiveBtnText(getString(R.string.srv_gcm_registration_retry))
            .setNegativeBtnText(getString(R.string.srv_gcm_registration_cancel))
            .build();
        twoButtonFragmentDialog.setMyArguments(dialogData);
        twoButtonFragmentDialog.show(getFragmentManager(), "DIALOG_FCM_REG_FAILED_TAG");
      }
      return;
    }

    if (data instanceof ConfigResObj) {
      ConfigResObj resObj = (ConfigResObj) data;
      if (ResponseStatus.OK.equals(resObj.getStatus())) {
        Log.d(getTag(), "resObj OK");
        // newer app version on server: prompt to update
        if (resObj.getData().currentAppVersionId != null && YuberData.getVersionCode() < resObj.getData().currentAppVersionId) {
          Log.d(getTag(), "resObj OK requestedAppVersionId:" + resObj.getData().currentAppVersionId + " current:" + YuberData
              .getVersionCode());
          dismissDialog(getFragmentManager(), "DIALOG_NEW_VERSION_TAG");
          TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
          DialogData dialogData = new DialogData.Builder(3007)
              .setDialogText(getString(R.string.splash_dialog_new_version_title) + "\n" + getString(R.string.splash_dialog_new_version_text))
              .setPositiveBtnText(getString(R.string.splash_dialog_new_version_btn_text))
              .build();
          twoButtonFragmentDialog.setMyArguments(dialogData);
          twoButtonFragmentDialog.show(getFragmentManager(), "DIALOG_NEW_VERSION_TAG");
          return;
        }
        // Only a successful, current configuration lets goToApplication pass its ALL_DONE guard.
        checkStatus = ALL_DONE;
        goToApplication();
      } else {
        // With 0, the check 0 + 30000 < now always holds, so the retry from dialog 3006 fetches
        // again.
        lastFetchedConfigTime = 0;
        checkStatus = CHECK_APP_STATUS;
        String errorMsg = AppUtils.getErrorMessageFromServerResponse(getContext(), resObj);
        Logf.e(getTag(), "resObj:" + resObj.toString() + " errorMsg: " + errorMsg, 1,
            getContext());
        dismissDialog(getFragmentManager(), "DIALOG_CONFIG_ERROR_RETRY_TAG");
        TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
        DialogData dialogData = new DialogData.Builder(3006)
            .setDialogText(errorMsg)
            .setPositiveBtnText(getString(R.string.splash_config_dialog_err_btn_positive))
            .setNegativeBtnText(getString(R.string.splash_config_dialog_err_btn_negative))
            .build();
        twoButtonFragmentDialog.setMyArguments(dialogData);
        twoButtonFragmentDialog.show(getFragmentManager(), "DIALOG_CONFIG_ERROR_RETRY_TAG");
      }
      return;
    }

    if (data instanceof ActivateDevResObj) {
      ActivateDevResObj resObj = (ActivateDevResObj) data;
      if (ResponseStatus.OK.equals(resObj.getStatus())) {
        // The step is ALL_DONE and the last fetch was recent, so the recheck goes straight to
        // goToApplication with the newly stored status.
        checkStatusOfApplication();
      } else {
        String errorMsg = AppUtils.getErrorMessageFromServerResponse(getContext(), resObj);
        Logf.e(getTag(), "resObj:" + resObj.toString() + " errorMsg: " + errorMsg, 1, getContext());
        dismissDialog(getFragmentManager(), "DIALOG_ACTIVATE_DEVICE_TAG");
        TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
        DialogData dialogData = new DialogData.Builder(3008)
            .setDialogText(getString(R.string.splash_activate_device_failed_title) + "\n" + errorMsg + "\n" + getString(R.string.splash_activate_device_failed_text))
            .setPositiveBtnText(getString(R.string.splash_activate_device_failed_btn_retry))
            .setNegativeBtnText(getString(R.string.splash_activate_device_failed_btn_cancel))
            .build();
        twoButtonFragmentDialog.setMyArguments(dialogData);
        twoButtonFragmentDialog.show(getFragmentManager(), "DIALOG_ACTIVATE_DEVICE_TAG");
      }
    }
  }

  /**
   * Used in onCreate to build the FirebaseOptions for the default Firebase app.
   */
  @NonNull
  abstract String getFirebaseApplicationId();

  @NonNull
  abstract String getFirebaseApiKey();

  /**
   * Return true to use animationImplementation() instead of the default logo animation.
   */
  @Override
  public abstract boolean overrideDefaultAnimation();

  /**
   * Start the overridden animation.
   */
  @Override
  public abstract void animationImplementation();

  /**
   * Cancel the overridden animation.
   */
  @Override
  public abstract void cancelAnimation(boolean animationCancelled, boolean resetAnimationStatus);

  /**
   * Static and holding only a weak reference, so pending messages do not keep a destroyed activity
   * alive. Messages that arrive after the activity is collected are dropped.
   */
  public static class MyHandler extends Handler {

    private WeakReference<BaseSplash> mTarget;

    MyHandler(BaseSplash target) {
      mTarget = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
      final BaseSplash target = mTarget.get();
      if (target != null) {
        switch (msg.what) {
          // The Facebook profile is ready: its fields are copied into the customer properties
          // table, the user store is reloaded, and the registration screen opens.
          case 1021:
            FacebookDataStore facebookDataStore = FacebookDataStore.getInstance(target, target.accessToken);

            GenderEnum dbGender = GenderEnum.UNKNOWN;

            // "male" maps to MALE and "female" to FEMALE; null or any other value stays UNKNOWN.
            if (facebookDataStore.getGender() != null) {
              switch (facebookDataStore.getGender()) {
                case "male":
                  dbGender = GenderEnum.MALE;
                  break;
                case "female":
                  dbGender = GenderEnum.FEMALE;
                  break;
                default:
                  dbGender = GenderEnum.UNKNOWN;
                  break;
              }
            }

            // update customer data based on facebook
            CustomerPropertyDbAdapter customerPropertyDbAdapter = new CustomerPropertyDbAdapter(target);
            customerPropertyDbAdapter.open();
            customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.NAME.getIntValue(), facebookDataStore.getFirstName());
            customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.SURNAME.getIntValue(), facebookDataStore.getLastName());
            customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.GENDER.getIntValue(), dbGender.getIntValue());
            // profile picture
            customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.CUSTOMER_PICTURE.getIntValue(), AndroidUtilsImages
                .bitmapToByteArray(facebookDataStore.getProfilePicture(), Bitmap.CompressFormat.PNG, 100));
            customerPropertyDbAdapter
                .insertOrUpdateValue(CustomerPropertiesEnum.USER_NAME.getIntValue(), facebookDataStore.getEmail());
            customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.AGE.getIntValue(), facebookDataStore.getAgeRange());
            customerPropertyDbAdapter.close();

            Log.d(target.getTag(), "user data updated firstName:" + facebookDataStore.getFirstName() + " lastName:" + facebookDataStore
                .getLastName() + " email:" + facebookDataStore.getEmail() + " rage:" + facebookDataStore.getAgeRange() + " gender:"
                + facebookDataStore.getGender() + " userId:" + facebookDataStore.getUserId());

            // Reloads the user store so it matches the properties just written before the
            // registration screen reads them.
            UserDbStore.reloadUserDbStore(target);

            Intent intent = new Intent(target, RegisterActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            target.startActivity(intent);

            break;

          // The Facebook profile could not be loaded; only a short toast is shown and the splash
          // stays as it was.
          case 1022:
            Toast.makeText(target.getContext(), target.getString(R.string.splash_facebook_error_happen), Toast.LENGTH_SHORT).show();
            break;
          default:
            break;
        }
      }
    }
  }
}
