/*
 * Lets the user choose a place for one end of a ride, either by typing into an auto-complete field
 * fed by a Places Geo Data client or by tapping a saved favorite, and returns that place to the
 * map screen. The starting isPickup flag and PlaceObject come from the fragment arguments or saved
 * state, and setLayout binds the suggestion adapter, fills the favorites list and shows the
 * current address. Picking a suggestion sends a place-id lookup through googleGetPlaceByIdTask,
 * and its answer arrives in resultReturned, which stores the place and briefly highlights the text
 * and the confirm icon. confirmLocation, called from the action-bar button or a favorite tap,
 * passes placeObj and isPickup in a Bundle to MainMapFragment_. The row, suggestion, confirm and
 * add-favorite handlers all share the static MainActivity click gate, which rejects a click while
 * it is closed and otherwise closes it.
 */
package hr.valvaza.yuber.ui.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;

import hr.valvaza.commonutilsmodule.android.AndroidUtils;
import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.fragments.BaseFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.RequestListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.GoogleGetPlaceByIdTask;
import hr.valvaza.yuber.servercom.obj.PlaceAutocomplete;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.activity.MainActivity_;
import hr.valvaza.yuber.ui.adapters.AutocompleteAdapter;
import hr.valvaza.yuber.ui.adapters.GoogleAutocompleteAdapter;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.imdb.FavoritesDbStore;
import hr.valvaza.yubercore.db.model.FavoritesDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.request.obj.GoogleGetPlaceByIdReqObj;
import hr.valvaza.yubercore.server.request.obj.GoogleGetPlaceByIdResObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Injected beans, views and click bindings are only filled in by the AutocompleteFragment_
 * subclass, so instances must be of that type, which is what getFragmentClass and confirmLocation
 * name.
 */
@EFragment
public class AutocompleteFragment extends BaseFragment implements CommonFragmentInterface, RequestListener<Serializable>, ActionBarInterface, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

  // //////////////////////////////////////////////////////////////////////////////////////////////
  // FIELDS
  // //////////////////////////////////////////////////////////////////////////////////////////////
  @Bean
  GoogleGetPlaceByIdTask googleGetPlaceByIdTask;
  /**
   * Bound to R.id.address; it is null again once the view is destroyed, and resultReturned checks
   * for that.
   */
  @ViewById(R.id.address)
  AppCompatAutoCompleteTextView addressAutocomplete;
  @ViewById
  ListView favoritesList;
  @ViewById
  ProgressBar progressBar;
  /**
   * Created lazily by getAddressAutocompleteAdapter and given the GoogleApiClient only in
   * onConnected.
   */
  private GoogleAutocompleteAdapter autocompleteAdapter;
  private AutocompleteAdapter favoritesAdapter;
  /**
   * Request counter, raised once per lookup and sent as the request id; it is saved with the
   * instance state so the ids keep rising after recreation.
   */
  private int geocodeId = 0;
  /**
   * Chooses the green or red marker and is sent back with the result so the receiver knows which
   * end was edited.
   */
  private boolean isPickup;
  /**
   * Currently selected place; while it is null, confirmLocation shows a toast instead of leaving.
   */
  private PlaceObject placeObj;
  private GoogleApiClient mGoogleApiClient;
  private InputMethodManager imm;
  private ImageView btnConfirm;
  /**
   * Backing list shared with favoritesAdapter; setListData refills it in place so the adapter
   * keeps its reference.
   */
  private List<Object> favoritesArrayList = new ArrayList<>();
  // //////////////////////////////////////////////////////////////////////////////////////////////
  // LISTENERS
  // //////////////////////////////////////////////////////////////////////////////////////////////
  private final AutocompleteAdapter.AutocompleteAdapterOnClickRowListener favoriteAdapterOnClickRowListener = new AutocompleteAdapter.AutocompleteAdapterOnClickRowListener() {
    @Override
    public void clickedData(final Object data) {
      // Ignores the tap while the shared click gate is closed; otherwise closes it for later
      // clicks.
      if (MainActivity.clickNotAllowed()) {
        Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
        return;
      } else {
        MainActivity.setClicked();
      }

      // Only FavoritesDbObj rows act; rows of any other type are ignored.
      if (data instanceof FavoritesDbObj) {
        FavoritesDbObj favorite = (FavoritesDbObj) data;
        setAddress(favorite.getPlaceObj());
        placeObj = favorite.getPlaceObj();
        Log.d(getMyTag(), "FavoritesDbObj selected:" + AppUtils.getAddressFormatted(placeObj));
        // A favorite already holds a full PlaceObject, so it is confirmed at once without a
        // place-id lookup.
        confirmLocation();
      }
    }
  };
  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
        if (MainActivity.clickNotAllowed()) {
          Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
          return;
        } else {
          MainActivity.setClicked();
        }

        // May be null when the position is past the adapter's current results; that case is only
        // logged.
        PlaceAutocomplete data = autocompleteAdapter.getItem(position);

        if (data == null) {
          Logf.w(getTag(), "onItemClick data null position: " + position, 1, getMyContext());
        } else {
          Logf.v(getTag(), "onItemClick: " + position + " data: " + data.fullString(), 1, getMyContext());
          Log.d("123123", "onItemClick: PEPPERONI = " + data.toString());
          // A suggestion holds only a place id, so placeObj stays unchanged until the lookup
          // answer reaches resultReturned.
          reverseGeocodePosition(data);
          AndroidUtils.hideKeyboard(addressAutocomplete);
        }
      } catch (Exception e) {
        Logf.e(getTag(), "onItemClick err: " + position, e, 1, getMyContext());
      }
    }
  };

  // //////////////////////////////////////////////////////////////////////////////////////////////
  // OVERRIDE METHODS
  // //////////////////////////////////////////////////////////////////////////////////////////////
  private GoogleAutocompleteAdapter getAddressAutocompleteAdapter() {
    // Created once and reused; setLayout calls this on every new view, so the adapter and its
    // results outlive view recreation.
    if (autocompleteAdapter == null) {
      autocompleteAdapter = new GoogleAutocompleteAdapter(getMyContext(), R.layout.autocomplete_row, new ArrayList<>());
    }
    return autocompleteAdapter;
  }

  @NonNull
  @Override
  protected Class getFragmentClass() {
    return AutocompleteFragment_.class;
  }

  @Override
  protected int layoutId() {
    return R.layout.fragment_autocomplete;
  }

  @Override
  protected boolean enableDrawerIndicatorBack() {
    return true;
  }

  @Override
  protected String actionBarTitle() {
    return getString(R.string.autocomplete_title);
  }

  @Override
  protected void refreshLayout(Bundle savedInstanceState) {
  }

  @Override
  protected boolean tabFragment() {
    return false;
  }

  @Override
  public void dialogActionPerformed(@NonNull DialogFragment dialog, int actionId, int dialogId, Object data) {
  }

  @Override
  public boolean onToolbarBackArrowAction() {
    if (imm != null && addressAutocomplete != null)
      imm.hideSoftInputFromWindow(addressAutocomplete.getWindowToken(), 0);
    return false;
  }

  @Override
  public void setActionBarItems(@NonNull ViewGroup rightViewsContainer) {
    Log.v(getMyTag(), "setActionBarItems > removeAllViews");
    // Cleared first so that repeated calls replace the button instead of adding another one.
    rightViewsContainer.removeAllViews();
    // Kept in a field so responseOkAnimateUi can tint it after a successful lookup.
    btnConfirm = (ImageView) LayoutInflater.from(rightViewsContainer.getContext()).inflate(R.layout.activity_main_actionbar_img, rightViewsContainer, false);
    btnConfirm.setImageResource(R.drawable.ic_actionbar_confirm);
    btnConfirm.setOnClickListener(view -> {
      if (MainActivity.clickNotAllowed()) {
        Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
        return;
      } else {
        MainActivity.setClicked();
      }

      try {
        Log.d(getMyTag(), "actionBar img clicked");
        confirmLocation();
      } catch (Exception e) {
        Logf.e(getMyTag(), "ic_actionbar_confirm", e, 1, getMyContext());
      }
    });
    rightViewsContainer.addView(btnConfirm);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These three values are read back in onCreate; placeObj must stay Serializable for this.
    outState.putBoolean("isPickup", isPickup);
    outState.putSerializable("placeObj", placeObj);
    outState.putInt("geocodeId", geocodeId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Auto-manage ties connecting and disconnecting to the host activity's lifecycle and reports
    // failures to this fragment; the cast requires the host to be MainActivity_.
    mGoogleApiClient = new GoogleApiClient.Builder(getMyContext())
            .enableAutoManage((MainActivity_) getActivity(), this)
            .addConnectionCallbacks(this)
            .addApi(Places.GEO_DATA_API)
            .build();

    // Saved values apply first; onCreateView may then override them, but only if the argument key
    // is still present.
    if (savedInstanceState != null) {
      Log.v(getMyTag(), "from savedInstanceState");
      isPickup = savedInstanceState.getBoolean("isPickup");
      placeObj = (PlaceObject) savedInstanceState.getSerializable("placeObj");
      geocodeId = savedInstanceState.getInt("geocodeId");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      // Releases the activity's auto-manage registration so a later instance of this fragment can
      // call enableAutoManage on the same activity.
      mGoogleApiClient.stopAutoManage((MainActivity_) getActivity());
      mGoogleApiClient.disconnect();
    } catch (Exception e) {
      Logf.e(getMyTag(), "from savedInstanceState", 1, getMyContext());
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    // Arguments are consumed once; removing the key stops a recreated fragment from replacing its
    // saved placeObj with the original argument.
    if (args != null && args.containsKey("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT")) {
      isPickup = args.getBoolean("IS_PICKUP", false);
      placeObj = (PlaceObject) args.getSerializable("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT");

      Log.v(getMyTag(), "ARGUMENTS isPickup:" + isPickup + " placeObj:" + placeObj);
      getArguments().remove("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT");
    }

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  // //////////////////////////////////////////////////////////////////////////////////////////////
  // LAYOUT
  // //////////////////////////////////////////////////////////////////////////////////////////////
  @AfterViews
  public void setLayout() {
    // The adapter is given the text view before being attached to it.
    getAddressAutocompleteAdapter().setAppCompatAutoCompleteTextView(addressAutocomplete);
    addressAutocomplete.setAdapter(autocompleteAdapter);
    addressAutocomplete.setOnItemClickListener(onItemClickListener);
    if (getView() != null) {
      if (isPickup) {
        ((ImageView) getView().findViewById(R.id.imgPlaceType)).setImageResource(R.drawable.ic_marker_green);
      } else {
        ((ImageView) getView().findViewById(R.id.imgPlaceType)).setImageResource(R.drawable.ic_marker_red);
      }
    }

    setListData();

    // Shows the place from the arguments or saved state; a lookup answer that arrived while the
    // view was gone is shown here too.
    setAddress(placeObj);
  }

  // //////////////////////////////////////////////////////////////////////////////////////////////
  // OTHER METHODS
  // //////////////////////////////////////////////////////////////////////////////////////////////
  private void reverseGeocodePosition(PlaceAutocomplete data) {
    progressBar.setVisibility(View.VISIBLE);
    // Raised before sending, so the first lookup goes out with id 1, the next with 2, and so on.
    geocodeId++;
    // The current placeObj is sent together with the new place id and isPickup.
    googleGetPlaceByIdTask.executeTask(new GoogleGetPlaceByIdReqObj(Integer.valueOf(geocodeId), isPickup, data.getPlaceId(), placeObj));
  }

  private void confirmLocation() {
    if (placeObj == null) {
      Toast.makeText(getMyContext(), getString(R.string.autocomplete_pick_location), Toast.LENGTH_SHORT).show();
    } else {
      // Hides the keyboard before the screen is replaced.
      if (imm != null)
        imm.hideSoftInputFromWindow(addressAutocomplete.getWindowToken(), 0);
      Bundle bundle = new Bundle();
      // Uses the same keys that onCreateView reads, so the receiving screen can pass them back in
      // the same way.
      bundle.putSerializable("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT", placeObj);
      bundle.putBoolean("IS_PICKUP", isPickup);
      Log.d(getMyTag(), "confirmLocation address:" + AppUtils.getAddressFormatted(placeObj) + " goTo: MainMapFragment");
      ((BaseFragmentActivity) getActivity()).removeFromStackAndStart(AutocompleteFragment_.class.getName(), MainMapFragment_.class.getName(), bundle);
    }
  }

  private void setListData() {
    try {
      // The adapter is created only for a list that has none, i.e. once per inflated view; later
      // calls only refill the data.
      if (favoritesList.getAdapter() == null) {
        favoritesAdapter = new AutocompleteAdapter(getMyContext(), R.layout.autocomplete_fav_row, favoritesArrayList, favoriteAdapterOnClickRowListener);
        favoritesList.setAdapter(favoritesAdapter);
      }

      favoritesArrayList.clear();
      // A null or empty result leaves the list empty.
      ArrayList<FavoritesDbObj> favorites = FavoritesDbStore.getInstance(getMyContext()).getFavoritesList();
      if (favorites != null && favorites.size() > 0) {
        favoritesArrayList.addAll(favorites);
      }
      // Called even when nothing was added, so a previously shown list is cleared.
      favoritesAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      Logf.e(getMyTag(), "setListData err", e, 1, getMyContext());
    }
  }

  // //////////////////////////////////////////////////////////////////////////////////////////////
  // ONCLICK METHODS
  // //////////////////////////////////////////////////////////////////////////////////////////////
  @Click(R.id.btnAddToFavorites)
  public void btnAddToFavoritesClicked() {

    if (MainActivity.clickNotAllowed()) {
      Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
      return;
    } else {
      MainActivity.setClicked();
    }

    if (imm != null)
      imm.hideSoftInputFromWindow(addressAutocomplete.getWindowToken(), 0);

    Bundle args = new Bundle();
    // With no place chosen, AddFavoriteFragment_ gets an empty Bundle, without isPickup either.
    if (placeObj != null) {
      args.putSerializable("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT", placeObj);
      args.putBoolean("IS_PICKUP", isPickup);
    }

    ((BaseFragmentActivity) getActivity()).showFragment(AddFavoriteFragment_.class.getName(), args, true);
  }

  private void setAddress(PlaceObject placeObj) {
    Log.v(getMyTag(), "setAddress: " + placeObj);
    // This assignment is what changes the selection; the text only shows it.
    this.placeObj = placeObj;
    // From API 17, setText with filter false fills the field without starting a suggestion query
    // or opening the drop-down; older versions only have the filtering setText.
    if (Build.VERSION.SDK_INT >= 17) {
      addressAutocomplete.setText(AppUtils.getAddressFormatted(placeObj), false);
    } else {
      addressAutocomplete.setText(AppUtils.getAddressFormatted(placeObj));
    }
  }

  // //////////////////////////////////////////////////////////////////////////////////////////////
  // RESPONSES
  // //////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  public void resultReturned(Serializable result) {
    try {
      // Guarded because progressBar is null once the view has been destroyed.
      progressBar.setVisibility(View.GONE);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (result instanceof GoogleGetPlaceByIdResObj) {
      GoogleGetPlaceByIdResObj obj = (GoogleGetPlaceByIdResObj) result;
      if (ResponseStatus.OK.equals(obj.getStatus())) {
        // With no view, the place is only stored, and setLayout shows it when the view is created
        // again.
        if (addressAutocomplete == null) {
          placeObj = obj.getPlaceObj();
        } else {
          setAddress(obj.getPlaceObj());
          // Animation runs only when the view exists, since it touches the text view and
          // btnConfirm.
          responseOkAnimateUi();
        }
      } else {
        // Any non-OK status leaves placeObj unchanged and shows the server's error text.
        String msg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), obj);
        Toast.makeText(getMyContext(), msg, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    Logf.v(getTag(), "GoogleApiClient onConnected ", 1, getMyContext());
    // The adapter is null until getAddressAutocompleteAdapter has run; otherwise it gets the
    // connected client here.
    if (autocompleteAdapter != null) {
      autocompleteAdapter.setGoogleApiClient(mGoogleApiClient);
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    Logf.v(getTag(), "GoogleApiClient onConnectionSuspended: " + i, 1, getMyContext());
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    Logf.v(getTag(), "GoogleApiClient onConnectionFailed errMsg: " + connectionResult.getErrorMessage() + " errCode: " + connectionResult.getErrorCode() + " resolution: " + connectionResult.getResolution(), 1, getMyContext());
  }

  @Override
  public void logger(int logNum, @NonNull String logTag, @NonNull String logMsg, Throwable e) {
    logger(getMyContext(), logNum, logTag, logMsg, e);
  }

  @Click(R.id.btnClearEt)
  void btnClearEtClicked() {
    // Clears only the text; placeObj keeps the last choice, so confirming still returns it.
    addressAutocomplete.setText("");
  }

  public void responseOkAnimateUi() {
    // The text fades over 1000 ms from the highlight color back to the color it had before.
    int originalTextColor = addressAutocomplete.getCurrentTextColor();
    int myColor = getResources().getColor(R.color.ic_confirm_order_location);
    // The "textColor" property animates through setTextColor(int); ArgbEvaluator blends each color
    // channel instead of treating the colors as plain numbers.
    ObjectAnimator colorAnimation = ObjectAnimator.ofInt(addressAutocomplete, "textColor", myColor, originalTextColor);
    colorAnimation.setEvaluator(new ArgbEvaluator());
    colorAnimation.setDuration(1000L);
    colorAnimation.start();
    // Below API 21 only the text color is animated.
    if (Build.VERSION.SDK_INT < 21) {
      return;
    }

    // The button's getSolidColor value is where the icon tint ends.
    int pathBackgroundColor = btnConfirm.getSolidColor();

    ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), myColor, pathBackgroundColor);
    colorAnimation2.setDuration(1000L);
    // SRC_ATOP tints only the icon's drawn pixels, keeping its shape.
    colorAnimation2.addUpdateListener(animator -> btnConfirm.setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP));
    colorAnimation2.start();
  }
}
