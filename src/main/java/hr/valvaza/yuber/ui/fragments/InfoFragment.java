/*
 * Shows terms-and-conditions HTML in a WebView as the info menu entry, using BaseFragment's
 * layout, title and action bar hooks. Once the views are bound, loadData reads the text for the
 * device language from the local database and renders it. The action bar is cleared of custom
 * items, and the refresh, dialog and back-arrow callbacks either do nothing or return false.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import hr.valvaza.fragmentappmodule.ui.fragments.BaseFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuConnectionInterface;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yubercore.db.TermsAndConditionsDbAdapter;
import hr.valvaza.yubercore.utils.AppUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class InfoFragment extends BaseFragment implements MenuConnectionInterface<MenuButtonOptions>, CommonFragmentInterface, ActionBarInterface {

	/**
	 * Set by the subclass's onViewChanged from the view with the same id; it is null before the
	 * view exists and again after onDestroyView.
	 */
	@ViewById
	WebView termsAndConditionsView;

	@NonNull
	@Override
	protected Class getFragmentClass() {
		// Hands the base class the subclass that does the view binding, so the base class works
		// with InfoFragment_ rather than with this class.
		return InfoFragment_.class;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_info;
	}

	@Override
	protected boolean tabFragment() {
		return false;
	}

	@Override
	protected boolean enableDrawerIndicatorBack() {
		return false;
	}

	@Override
	protected String actionBarTitle() {
		return getString(R.string.info_title);
	}

	@Override
	public void logger(int logLevel, @NonNull String tag, @NonNull String message, Throwable e) {
		logger(getMyContext(), logLevel, tag, message,e);
	}

	@Override
	public MenuButtonOptions menuConnection() {
		return MenuButtonOptions.INFO;
	}

	@Override
	protected void refreshLayout(Bundle extras) {

	}

	@Override
	public void dialogActionPerformed(@NonNull DialogFragment dialog, int dialogId, int action, Object extras) {

	}

	@Override
	public boolean onToolbarBackArrowAction() {
		return false;
	}

	@Override
	public void setActionBarItems(@NonNull ViewGroup actionBar) {
		Log.d(getMyTag(),"setActionBarItems > removeAllViews");
		// The info screen adds no toolbar actions, so removing all views clears any items another
		// fragment left there.
		actionBar.removeAllViews();
	}

	/***********************************************************************************************
	 * Following are EAndroidAnnotations methods
	 ***********************************************************************************************/

	@AfterViews
	void loadData()
	{
		// The language id picks which terms row is shown; for example, id 2 builds the filter
		// "LanguageId=2" below.
		int defaultLanguageId =  AppUtils.getDeviceLanguageId(getActivity());
		TermsAndConditionsDbAdapter tcDbAdapter = new TermsAndConditionsDbAdapter(getActivity());
		// The connection is opened for this single read and closed right after it, so nothing
		// stays open past this method.
		tcDbAdapter.open();
		String htmlText = tcDbAdapter.fetchStringData("Text", "LanguageId=" + defaultLanguageId);
		tcDbAdapter.close();
		Log.d(getMyTag(),"htmlText:\n"+ htmlText +" defaultLanguageId:"+defaultLanguageId);
		termsAndConditionsView.setBackgroundColor(Color.TRANSPARENT);
		// A wide viewport lets the HTML's own viewport meta tag set the layout width.
		termsAndConditionsView.getSettings().setUseWideViewPort(true);
		termsAndConditionsView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// With a null base URL and a null MIME type, which WebView treats as text/html, the string
		// is rendered directly as UTF-8 HTML content.
		termsAndConditionsView.loadDataWithBaseURL(null, htmlText, null, "UTF-8", null);
	}

}
