/*
 * Shows a notification's HTML content full screen, using the
 * dialog_one_button_web_view_full_screen layout and otherwise working like OneButtonWebViewDialog.
 * The InfoNotificationDbObj passed in through the dialog data must be non-null, since its content
 * field is loaded straight into the WebView as HTML. The close button's label comes from the
 * dialog data. Tapping it writes the opened flag for that notification through
 * NotificationsDbAdapter and dismisses the dialog, and no DialogListener is called.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yubercore.db.NotificationsDbAdapter;
import hr.valvaza.yubercore.db.model.InfoNotificationDbObj;

public class OneButtonWebViewDialogFullScreen extends BaseFragmentDialog<InfoNotificationDbObj, Object, Object> implements View.OnClickListener {

	@Override
	public String getDialogTag() {
		return OneButtonWebViewDialogFullScreen.class.getSimpleName();
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_one_button_web_view_full_screen;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Log.v(getDialogTag(), "onCreateDialog");

		WebView webView = (WebView) dialog.findViewById(R.id.webView);

		// settings for that it shows full text
		webView.getSettings().setLoadWithOverviewMode(true);
		// Overview mode plus a wide viewport make the WebView zoom out until the whole page width
		// is visible.
		webView.getSettings().setUseWideViewPort(true);

		// transparent background, software rendering
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The transparent background lets the translucent dialog theme show through wherever the
		// page paints no background.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// A null base URL leaves the content based on about:blank, so relative resource paths
		// inside it do not load.
		webView.loadDataWithBaseURL(null, getDialogData().getPassedObject().content, "text/html", "UTF-8", null);

		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
		btnClose.setText(getDialogData().getPositiveBtnText());
		btnClose.setOnClickListener(this);

		return dialog;
	}

	@Override
	protected int getStyle() {
		return R.style.Theme_Dialog_Translucent;
	}

	@Override
	public void onClick(View view) {
		if(MainActivity.clickNotAllowed()) {
			Logf.w(getDialogTag(), "click wait timeOut!", 1, getActivity());
			return;
		}
		MainActivity.setClicked();

		int id = view.getId();
		if(R.id.btnClose == id) {
			Log.v(getDialogTag(), "btnClose onClick");
			// The row is updated first and the dialog dismissed after, so the passed object is
			// still read from live dialog data.
			setNotificationRead(getDialogData().getPassedObject());
			dismiss();
		} else {
			Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
		}
	}

	/**
	 * Each call opens and closes its own adapter; notification id 8 yields the condition "Id=8"
	 * for setting IsNotificationOpened to true, and the update result is only logged.
	 */
	private void setNotificationRead(@NonNull InfoNotificationDbObj notification) {
		NotificationsDbAdapter notificationsDbAdapter = new NotificationsDbAdapter(getActivity());
		notificationsDbAdapter.open();
		final boolean update = notificationsDbAdapter.updateBooleanValue("IsNotificationOpened",
				true, "Id=" + notification.id);
		notificationsDbAdapter.close();
		Log.v(getDialogTag(), "setNotificationRead updated:" + update + " id:" + notification.id);
	}
}
