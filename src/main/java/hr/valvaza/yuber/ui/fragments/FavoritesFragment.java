/*
 * Shows the saved favorite places in a RecyclerView backed by a database cursor and lets the user
 * act on them through dialogs. MyCursorLoader opens the favorites database through the fragment on
 * a background thread and returns a cursor for the lazily created FavoritesAdapter. A tap opens a
 * pick dialog and a long press opens a two button dialog. Both dialogs carry the tapped
 * FavoritesDbObj, which comes back in dialogActionPerformed to open the map with the place, open
 * the add-favorite screen with it, or delete its row and reload. The action bar gets a single add
 * button that opens the add-favorite screen with an empty bundle.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.fragments.CommonCursorListFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuConnectionInterface;
import hr.valvaza.fragmentappmodule.ui.layout.WrapperLinearLayoutManager;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.adapters.FavoritesAdapter;
import hr.valvaza.yuber.ui.dialogs.PickFavoriteDialog;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yubercore.db.FavoritesDbAdapter;
import hr.valvaza.yubercore.db.imdb.FavoritesDbStore;
import hr.valvaza.yubercore.db.model.FavoritesDbObj;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.EFragment;

@EFragment
public class FavoritesFragment extends CommonCursorListFragment
        implements MenuConnectionInterface<MenuButtonOptions>, CommonFragmentInterface, ActionBarInterface
{

    /**
     * Created on the first setCursorAdapterImpl call and reused after that, so the item lookups in
     * the click handlers read from the same adapter.
     */
    private FavoritesAdapter favoritesAdapter;
    /**
     * Connection used by the loader. Null means closed, and both openDbConn and closeDbConn test
     * for null so they never open twice or close twice.
     */
    private FavoritesDbAdapter favoritesDbAdapter;

    @Override
    protected boolean enableDrawerIndicatorBack() {
        return false;
    }

    @NonNull
    @Override
    protected Class getFragmentClass() {
        // Returns the FavoritesFragment_ subclass rather than this class; the subclass is the type
        // that carries the lifecycle hooks.
        return FavoritesFragment_.class;
    }

    @Override
    protected String actionBarTitle() {
        return getString(R.string.favorites_title);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_favorites;
    }

    @Override
    public RecyclerView.OnScrollListener setOnScrollListener() {
        return null;
    }

    @Override
    public boolean onToolbarBackArrowAction() {
        return false;
    }

    @Override
    public void logger(int level, @NonNull String tag, @NonNull String msg, Throwable thr) {
        logger(getMyContext(), level, tag, msg, thr);
    }

    @Override
    protected CursorRecyclerViewAdapter setCursorAdapterImpl() {
        if (favoritesAdapter == null) {
            // Starts with no cursor.
            favoritesAdapter = new FavoritesAdapter(null);
        }
        return favoritesAdapter;
    }

    @Override
    protected void loadListDataFinished(Loader<Cursor> loader, Cursor data) {
        Logf.v(getMyTag(), "loadListDataFinished", 0, getMyContext());
    }

    /***
     * Closes db connection.
     */
    @Override
    public void closeDbConn() {
        if (favoritesDbAdapter != null) {
            favoritesDbAdapter.close();
            favoritesDbAdapter = null;
        }
    }

    /***
     * Opens db connection.
     */
    private void openDbConn() {
        if (favoritesDbAdapter == null) {
            favoritesDbAdapter = new FavoritesDbAdapter(getMyContext());
            // Opened at most once per adapter instance. Later calls do nothing until closeDbConn
            // clears the field.
            favoritesDbAdapter.open();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logf.v(getMyTag(), "onCreateLoader > WeakReference", 0, getMyContext());
        // The loader receives the fragment only through a weak reference, so a running load does
        // not keep the fragment alive.
        return new MyCursorLoader(getMyContext(), FavoritesFragment.this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // IF CLICK NOT ALLOWED - I.E. WAIT TIMEOUT IN PROGRESS - JUST RETURN
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        // Marks this click so that further clicks within MainActivity's wait period are rejected
        // by the check above.
        MainActivity.setClicked();
        // getItem can return null for a position without a row, in which case no dialog is shown.
        FavoritesDbObj fdo = favoritesAdapter.getItem(position);
        if (fdo != null) {
            Log.d(getMyTag(), "onItemClick position:" + position + " item:" + fdo.getAlias());
            PickFavoriteDialog dialog = new PickFavoriteDialog();
            // Id 3022 is the value that dialogActionPerformed matches for this dialog. The item
            // itself is passed along and comes back there as the value argument.
            DialogData dialogData = new DialogData.Builder<>(3022,
                    fdo)
                    .setDialogDismiss(true)
                    .build();
            dialog.setMyArguments(dialogData);
            dialog.show(getFragmentManager(), "DIALOG_FAVORITE_TAG");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        final FavoritesDbObj fdo = favoritesAdapter.getItem(position);
        if (fdo != null) {
            Log.d(getMyTag(), "onItemLongClick position:" + position + " item:" + fdo.getAlias());
            TwoButtonFragmentDialog dialog = new TwoButtonFragmentDialog();
            // Id 3023 routes the reply to the edit-or-delete branch of dialogActionPerformed. The
            // favorite's alias is formatted into the dialog text.
            DialogData dialogData = new DialogData.Builder<>(3023,
                    fdo)
                    .setDialogText(getString(R.string.favorites_dialog_remove_title, fdo.getAlias()))
                    .setPositiveBtnText(getString(R.string.favorites_dialog_select_positive))
                    .setNegativeBtnText(getString(R.string.favorites_dialog_select_negative))
                    .setDialogDismiss(true)
                    .build();
            dialog.setMyArguments(dialogData);
            dialog.show(getFragmentManager(), "DIALOG_REMOVE_FAVORITE_TAG");
        }
    }

    @Override
    protected int getLoaderId() {
        return 1040;
    }

    @Override
    public MenuButtonOptions menuConnection() {
        return MenuButtonOptions.FAVORITES;
    }

    @Override
    public RecyclerView.LayoutManager setLayoutManagerImpl() {
        return new WrapperLinearLayoutManager(getMyContext());
    }

    @Override
    public RecyclerView.ItemDecoration setItemDecorationImpl() {
        return null;
    }

    @Override
    public int recyclerViewId() {
        return R.id.recyclerView;
    }

    @SuppressWarnings("UnusedParameters")
    @Override
    public void setActionBarItems(@NonNull final ViewGroup actionBar) {
        Log.v(getMyTag(), "setActionBarItems > removeAllViews");
        // Clearing first stops repeated calls from stacking buttons, whether left by this fragment
        // or by another one.
        actionBar.removeAllViews();
        final FavoritesFragment favoritesFragment = FavoritesFragment.this;
        // Get a LayoutInflater
        LayoutInflater li = LayoutInflater.from(actionBar.getContext());
        // Inflated with attachToRoot false so the icon and listener can be set before addView
        // attaches it at the end.
        ImageView editViewImg = (ImageView) li.inflate(R.layout.activity_main_actionbar_img, actionBar, false);
        editViewImg.setImageResource(R.drawable.ic_action_content_add);
        editViewImg.setOnClickListener(v -> {
            // IF CLICK NOT ALLOWED - I.E. WAIT TIMEOUT IN PROGRESS - JUST RETURN
            if (MainActivity.clickNotAllowed()) {
                Logf.w(favoritesFragment.getMyTag(), "click wait timeOut!", 1, favoritesFragment.getMyContext());
                return;
            }
            MainActivity.setClicked();
            Log.d(favoritesFragment.getMyTag(), "actionBar img clicked");

            // open the fragment for adding a new favorite
            ((BaseFragmentActivity) favoritesFragment.getActivity()).showFragment(
                    AddFavoriteFragment_.class.getName(), new Bundle(),
                    true);
        });
        actionBar.addView(editViewImg);
    }

    /***
     * Cursor loader to load data for FavoritesAdapter.
     */
    @SuppressWarnings("ConstantConditions")
    private static class MyCursorLoader extends CursorLoader {
        // Weak ref.
        private final WeakReference<FavoritesFragment> weakReference;

        /**
         * Holds the fragment weakly because this static loader can outlive a destroyed fragment.
         */
        MyCursorLoader(Context context, FavoritesFragment fragment) {
            super(context);
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public Cursor loadInBackground() {
            // Weak ref.
            if (weakReference == null) {
                return null;
            }
            try {
                // opens the db connection if it is not open yet
                weakReference.get().openDbConn();
                // The cursor is produced on the loader's background thread. The connection stays
                // open after this returns and is closed only by closeDbConn.
                return weakReference.get().favoritesDbAdapter.fetchCursor(
                        true, null, null, null, null, null, null);
            } catch (Exception e) {
                // Any failure, including one while opening the database, is logged and yields a
                // null cursor instead of ending the load with an exception.
                Log.e(FavoritesFragment.class.getSimpleName(),
                        "MyCursorLoader loadInBackground problem:" + e.getMessage());
                return null;
            }
        }
    }

    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialog, int id, int button, Object value) {
        // Dispatches on the id set when the dialog was built. Any other id is ignored.
        switch (id) {
            case 3022:
                // Every reply to the pick dialog dismisses it, but only buttons 1 and 2 then
                // navigate.
                dialog.dismiss();
                if (button == 1) {
                    FavoritesDbObj fdo = (FavoritesDbObj) value;
                    Bundle bundle = new Bundle();
                    // Buttons 1 and 2 both pass the favorite's place object to the map screen.
                    // They differ only in IS_PICKUP, which is true here and false in the next
                    // branch.
                    bundle.putSerializable("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT"
                            , fdo.getPlaceObj());
                    bundle.putBoolean("IS_PICKUP", true);
                    ((BaseFragmentActivity) getActivity()).showFragment(MainMapFragment_.class.getName(), bundle, true);

                } else if (button == 2) {
                    FavoritesDbObj fdo = (FavoritesDbObj) value;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT"
                            , fdo.getPlaceObj());
                    bundle.putBoolean("IS_PICKUP", false);
                    ((BaseFragmentActivity) getActivity()).showFragment(MainMapFragment_.class.getName(), bundle, true);
                }
                break;
            case 3023:
                dialog.dismiss();
                if (button == 2) {
                    Log.d(getMyTag(), "DIALOG_REMOVE_FAVORITE_ID BUTTON_POSITIVE_CLICKED");
                    FavoritesDbObj fdo = (FavoritesDbObj) value;
                    Bundle bundle = new Bundle();
                    // The whole favorite is passed under BUNDLE_DATA_FAVORITE. The action bar
                    // button opens the same screen with an empty bundle instead.
                    bundle.putSerializable("BUNDLE_DATA_FAVORITE", fdo);
                    ((BaseFragmentActivity) getActivity()).showFragment(AddFavoriteFragment_.class.getName(), bundle, true);

                } else if (button == 3) {
                    FavoritesDbObj fdo = (FavoritesDbObj) value;
                    // A short-lived connection, separate from the loader's field, is opened and
                    // closed around the delete.
                    FavoritesDbAdapter favoritesDbAdapter = new FavoritesDbAdapter(getMyContext());
                    favoritesDbAdapter.open();
                    // Deletes by primary key; for example, a favorite with id 7 gives the where
                    // clause _id=7.
                    boolean deleted = favoritesDbAdapter.delete("_id=" + fdo.getId());
                    favoritesDbAdapter.close();
                    Log.d(getMyTag(), "negative favorites_dialog_select_negative deleted:" + deleted);
                    // LOAD DATA ON DELETION!
                    if (deleted) {
                        // The in-memory store is refreshed before the list reloads. Both steps run
                        // only when a row was actually removed.
                        FavoritesDbStore.reloadFavoritesDbStore(getMyContext());
                        loadListData();
                    }
                }
                break;
        }
    }

}
