/*
 * Lists stored messages newest first in a RecyclerView through a cursor loader and lets the user
 * mark them read, one at a time by tapping or all at once from an action-bar icon. Both paths
 * write through a lazily opened MessagesDbAdapter and then broadcast REFRESH_CONTENT with the
 * GCM_MESSAGE_GOT extra. refreshLayout passes a refresh on to the base class only when its extras
 * carry that key. The one adapter connection is shared by the click handlers and the loader's
 * background query, opened by openDbConn and released by closeDbConn.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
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

import hr.valvaza.fragmentappmodule.ui.fragments.CommonCursorListFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuConnectionInterface;
import hr.valvaza.fragmentappmodule.ui.layout.WrapperLinearLayoutManager;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.adapters.MessagesAdapter;
import hr.valvaza.yubercore.db.MessagesDbAdapter;
import hr.valvaza.yubercore.db.model.MessagesDbObj;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.EFragment;

@EFragment
public class MessagesFragment extends CommonCursorListFragment implements MenuConnectionInterface<MenuButtonOptions>, CommonFragmentInterface, ActionBarInterface {

	/**
	 * Created on first need by openDbConn and nulled by closeDbConn; the UI handlers and
	 * MyCursorLoader's background thread both use it.
	 */
	private MessagesDbAdapter messagesDbAdapter;

	/**
	 * Created once by setCursorAdapterImpl with no cursor and returned on every later call.
	 */
	private MessagesAdapter adapter;

	@NonNull
	@Override
	protected Class getFragmentClass() {
		return MessagesFragment_.class;
	}

	@Override
	protected String actionBarTitle() {
		return getString(R.string.messages_title);
	}

	@Override
	public void logger(int logLevel, @NonNull String tag, @NonNull String message, Throwable e) {
		logger(getMyContext(), logLevel, tag, message,e);
	}

	@Override
	public MenuButtonOptions menuConnection() {
		return MenuButtonOptions.NOTIFICATIONS;
	}

	@Override
	protected boolean enableDrawerIndicatorBack() {
		return false;
	}

	@Override
	public boolean onToolbarBackArrowAction() {
		return false;
	}

	@Override
	public void setActionBarItems(@NonNull ViewGroup actionBar) {
		Log.v(getMyTag(),"setActionBarItems > removeAllViews");
		actionBar.removeAllViews();

		// Inflated with attachToRoot false and then added explicitly below, so it is added to the
		// action bar exactly once.
		ImageView imgMarkRead = (ImageView) LayoutInflater.from(actionBar.getContext()).inflate(R.layout.activity_main_actionbar_img, actionBar, false);
		imgMarkRead.setImageResource(R.drawable.ic_mark_read);
		imgMarkRead.setOnClickListener(v-> {
			Log.d(getMyTag(), "actionBar img clicked");
			openDbConn();
			messagesDbAdapter.markAllMessagesAsRead();
			Intent i = new Intent("REFRESH_CONTENT");
			i.putExtra("GCM_MESSAGE_GOT", true);
			// setPackage limits the broadcast to receivers in this app's own package.
			i.setPackage(getMyContext().getPackageName());
			getMyContext().sendBroadcast(i);
		});
		actionBar.addView(imgMarkRead);

	}

	@Override
	protected CursorRecyclerViewAdapter setCursorAdapterImpl() {
		if (adapter == null) {
			adapter = new MessagesAdapter(null);
		}

		return adapter;
	}

	@Override
	public int recyclerViewId() {
		return R.id.listRecyclerView;
	}

	@Override
	protected int getLoaderId() {
		// Fixed id that identifies this list's cursor loader.
		return 1030;
	}

	@Override
	public RecyclerView.LayoutManager setLayoutManagerImpl() {
		return new WrapperLinearLayoutManager(getMyContext());
	}

	@Override
	protected void loadListDataFinished(Loader<Cursor> loader, Cursor data) {
		Logf.v(getMyTag(),"loadListDataFinished", 0, getMyContext());
	}

	@Override
	public void refreshLayout(Bundle extras) {
		// Null extras, or extras without GCM_MESSAGE_GOT, are only logged as a warning and cause
		// no reload.
		if (extras != null && extras.containsKey("GCM_MESSAGE_GOT")) {
			super.refreshLayout(extras);
		} else {
			Logf.w(getMyTag(), "refreshLayout not for this layout extras: " + extras, 0, getMyContext());
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		// Quick repeated clicks are throttled through MainActivity's shared click state: a blocked
		// click returns here, and any other click is recorded first.
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
			return;
		}	else {
			MainActivity.setClicked();
		}

		// getItem can return null for a position; in that case the click has no further effect.
		MessagesDbObj dbo = adapter.getItem(position);
		if (dbo != null) {
			Log.d(getMyTag(), "onItemClick position:" + position + " item:" + dbo);

			// Only unread messages are written, so tapping an already read message neither touches
			// the database nor sends a broadcast.
			if (!dbo.isMsgRead()) {
				ContentValues cv = new ContentValues();
				// The read flag is stored as 1 and the update time in milliseconds since the
				// epoch.
				cv.put("MessageRead", 1);
				cv.put("MessageReadUpdateTimestamp", System.currentTimeMillis());

				openDbConn();
				// The row is chosen by its table id; for example, id 42 gives the where clause
				// "_id=42".
				boolean rez = messagesDbAdapter.updateValues(cv, "_id=" + dbo.getTableId());
				Intent intent = new Intent("REFRESH_CONTENT");
				intent.putExtra("GCM_MESSAGE_GOT", true);
				intent.setPackage(getMyContext().getPackageName());
				getMyContext().sendBroadcast(intent);
				Log.d(getMyTag(), "updated:" + rez);
			}

			// The adapter is told about the click whether or not the message was already read.
			adapter.setItemClicked(position);
		}
	}

	@Override
	public void onItemLongClick(View v, int position) {
		MessagesDbObj dbo = adapter.getItem(position);
		if (dbo != null) {
			Log.d(getMyTag(), "onItemLongClick position:" + position + " item:" + dbo);
		}
	}

	@Override
	public void dialogActionPerformed(@NonNull DialogFragment dialog, int dialogId, int action, Object extras) {
		Log.d(getMyTag(), "dialogActionPerformed dialogId:" + dialogId + " action: " +action);
	}

	@Override
	public RecyclerView.ItemDecoration setItemDecorationImpl() {
		return null;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_msgs;
	}

	@Override
	public RecyclerView.OnScrollListener setOnScrollListener() {
		return null;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Logf.v(getMyTag(),"onCreateLoader > WeakReference", 0, getMyContext());
		// The loader gets the fragment itself, which it holds only weakly.
		return new MyCursorLoader(getMyContext(), this);
	}

	@Override
	public void closeDbConn() {
		// Repeated calls do nothing once the adapter has been closed and set to null.
		if (messagesDbAdapter != null) {
			messagesDbAdapter.close();
			messagesDbAdapter = null;
		}
	}

	/**
	 * Opens at most one connection: later calls reuse the existing adapter until closeDbConn
	 * releases it.
	 */
	private void openDbConn() {
		if (messagesDbAdapter == null) {
			messagesDbAdapter = new MessagesDbAdapter(getMyContext());
			messagesDbAdapter.open();
		}
	}

	/**
	 * Runs the messages query off the UI thread and holds the fragment only through a
	 * WeakReference, so the loader does not keep the fragment alive.
	 */
	private static class MyCursorLoader extends CursorLoader {
		private final WeakReference<MessagesFragment> weakReference;

		MyCursorLoader(Context context, MessagesFragment loaderContext) {
			super(context);
			weakReference = new WeakReference<>(loaderContext);
		}

		@Override
		public Cursor loadInBackground() {
			if (weakReference == null) {
				return null;
			}

			try {
				// Reuses or opens the fragment's shared connection, then queries all rows ordered
				// by _id descending, so the newest messages come first.
				weakReference.get().openDbConn();

				return weakReference.get().messagesDbAdapter.fetchCursor(false,null, null, null, null, "_id DESC", null);
			} catch (Exception e) {
				Log.e(FavoritesFragment.class.getSimpleName(), "MyCursorLoader loadInBackground problem:" + e.getMessage());
			}

			return null;
		}
	}

}
