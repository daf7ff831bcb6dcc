/*
 * Signs the user in with a username (or email) and password, requests a password reset, and opens
 * the main screen after a successful login. The login button, the forgot-password text and the
 * keyboard's done or Enter key each validate the input and hand a request object to a server task.
 * Every task response comes back through handleResultReturned, which picks its branch by the
 * response type. A successful login starts an orders download on its own thread and asks for the
 * customer's payment types; only a successful payment-type response closes the registration
 * screens and opens MainActivity_.
 */
package hr.valvaza.yuber.ui.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hr.valvaza.YuberData;
import hr.valvaza.commonutilsmodule.android.AndroidUtils;
import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.ForgetPassTask;
import hr.valvaza.yuber.servercom.GetCustomerPaymentTypeListTask;
import hr.valvaza.yuber.servercom.LoginTask;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.GetOrdersRequest;
import hr.valvaza.yubercore.server.request.obj.ForgetPassReqObj;
import hr.valvaza.yubercore.server.request.obj.ForgetPassResObj;
import hr.valvaza.yubercore.server.request.obj.GetOrdersReqObj;
import hr.valvaza.yubercore.server.request.obj.LoginReqObj;
import hr.valvaza.yubercore.server.response.obj.CustomerPaymentTypeListResObj;
import hr.valvaza.yubercore.server.response.obj.LoginResObj;

import java.io.Serializable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity
public class LoginActivity extends BaseServerActivity implements DialogListener {
	
	/**
	 * The tasks are injected and carried across configuration changes, so a request in flight
	 * outlives a rotation.
	 */
	@Bean
	@NonConfigurationInstance
	LoginTask loginTask;
	@Bean
	@NonConfigurationInstance
	ForgetPassTask forgetPassTask;
	@Bean
	@NonConfigurationInstance
	GetCustomerPaymentTypeListTask getCustomerPaymentTypeListTask;
	
	/**
	 * These fields are assigned once the layout is set and stay null before that.
	 */
	@ViewById
	EditText etInputEmail;
	@ViewById
	EditText etInputPassword;
	@ViewById
	Button btnLogin;
	@ViewById
	TextView tvForgotPass;

	@Override
	protected int layoutId() {
		return R.layout.activity_login;
	}

	@Override
	@NonNull
	public Class getActivityClass() {
		return LoginActivity_.class;
	}
	
	@Override
    protected void refreshLayoutData(Bundle savedInstanceState) {
    }

	@Click(R.id.btnLogin)
	void loginClicked() {
		// Rapid repeat clicks are throttled through MainActivity's static click state. setClicked
		// is recorded before validation, so even input rejected below starts a new wait.
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getTag(), "click wait timeOut!", Toast.LENGTH_LONG, getContext());
			return;
		}
		MainActivity.setClicked();

		// Trimming is used only for the emptiness checks, so the raw text is sent. For example "
		// ann " passes and is sent with its spaces, while "   " is rejected.
		String userName = etInputEmail.getText().toString();
		String pass = etInputPassword.getText().toString();
		Logf.d(getTag(), "onClickView, btnSignIn userName:" + userName,
				Toast.LENGTH_SHORT, getContext());

		//check if username is entered in edit
		if (userName.trim().length() == 0) {
			Toast.makeText(getContext(), getString(R.string.login_edit_no_input_username), Toast.LENGTH_SHORT).show();
			return;
		}
		//check is proper username format
		if (!ConfigDbStore.getInstance(getContext()).getConfigDbObj().isUsernameIsEmailFormat()) {
			//do nothing
		} else {
			// The format check applies only when the config marks usernames as emails; otherwise
			// any non-blank username passes.
			if (!AndroidUtilsNet.isEmailValid(userName)) {
				Toast.makeText(getContext(),
						getString(R.string.login_edit_email_wrong_format),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		//check is password entered in edit
		if (pass.trim().length() == 0) {
			Toast.makeText(getContext(), getString(R.string.login_edit_no_input_pass), Toast.LENGTH_SHORT).show();
			return;
		}

		// The request runs asynchronously; its LoginResObj arrives later in handleResultReturned.
		loginTask.executeTask(new LoginReqObj(userName, pass));
	}

	/**
	 * Uses the same throttle and username checks as login but skips the password; the reset
	 * request carries only the username.
	 */
	@Click(R.id.tvForgotPass)
	void tvForgotPassClicked() {
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getTag(), "click wait timeOut!", Toast.LENGTH_LONG, getContext());
			return;
		}
		MainActivity.setClicked();

		String userName = etInputEmail.getText().toString();
		Log.d(getTag(), "onClickView, forgotPass userName:" + userName);

		// check if username is entered in edit
		if (userName.trim().length() == 0) {
			Toast.makeText(getContext(), getString(R.string.login_edit_no_input_username), Toast.LENGTH_SHORT).show();
			return;
		}
		// check is proper username format
		if (!ConfigDbStore.getInstance(getContext()).getConfigDbObj().isUsernameIsEmailFormat()) {
			// do nothing
		} else {
			if (!AndroidUtilsNet.isEmailValid(userName)) {
				Toast.makeText(getContext(), getString(R.string.login_edit_email_wrong_format),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// proceed with forgot
		forgetPassTask.executeTask(new ForgetPassReqObj(userName));
	}

	@EditorAction(R.id.etInputPassword)
	void etInputPasswordAction(TextView view, int actionId, KeyEvent keyEvent) {
		Logf.d(getTag(), "etInputPasswordAction actionId:" + actionId + 
				" keyEvent:" + keyEvent, Toast.LENGTH_LONG, getContext());
		// Accepts the IME done action or a hardware Enter. Only ACTION_DOWN counts, so one Enter
		// press, which produces both a down and an up event, triggers one login attempt. Other
		// actions such as next are ignored.
		if (actionId == EditorInfo.IME_ACTION_DONE ||
				(keyEvent != null
					&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
					&& keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			AndroidUtils.hideKeyboard(view);
			loginClicked();
		}
	}

	@Override
	public void dialogActionPerformed(@NonNull DialogFragment dialogFragment, int requestCode, int result,
									  Object data) {

	}

	/**
	 * Picks the branch by the response's runtime type; a null or unknown result matches no branch
	 * and is ignored.
	 */
	@Override
	public void handleResultReturned(Serializable result) {
		if (result instanceof LoginResObj) {
			LoginResObj resObj = (LoginResObj) result;
			if (ResponseStatus.OK.equals(resObj.getStatus())) {

				// start get all orders from server
				GetOrdersRequest getOrdersRequest = new GetOrdersRequest(new GetOrdersReqObj(getApplicationContext(), null,
						0, YuberData.GET_ORDERS_FROM_SERVER_COUNT));
				// The orders request runs on a plain thread that is not awaited. The payment-type
				// request below therefore proceeds in parallel, and the main screen may open
				// before the orders arrive.
				Thread getOrdersThread = new Thread(getOrdersRequest, "GetOrdersRequest");
				getOrdersThread.start();

				// The request argument is null; the next step happens when its
				// CustomerPaymentTypeListResObj reaches this method.
				getCustomerPaymentTypeListTask.executeTask(null);

			} else {
				// error message
				String errorMessage = AppUtils.getErrorMessageFromServerResponse(getContext(), resObj);
				Log.d(getTag(), "errorMsg:" + errorMessage);
				Toast.makeText(getContext(), errorMessage , Toast.LENGTH_SHORT).show();
			}
		} else if (result instanceof ForgetPassResObj) {
			// The forgot-password response is shown through the same message lookup whatever its
			// status, so success and failure both end in a toast.
			ForgetPassResObj resObj = (ForgetPassResObj) result;
			// error message
			String errorMessage = AppUtils.getErrorMessageFromServerResponse(getContext(), resObj);
			Log.d(getTag(), "errorMsg:" + errorMessage);
			Toast.makeText(getContext(), errorMessage , Toast.LENGTH_SHORT).show();

		} else if (result instanceof CustomerPaymentTypeListResObj) {
			CustomerPaymentTypeListResObj resObj = (CustomerPaymentTypeListResObj) result;
			if (ResponseStatus.OK.equals(resObj.getStatus())) {

				// deep link into MainActivity
				AppUtils.finishRegistrationActivities(getContext());
				// The registration screens are finished first. REORDER_TO_FRONT brings an existing
				// MainActivity instance forward instead of stacking a new one, and finishCurrent
				// is passed as true.
				Intent mainActivityIntent = new Intent(getContext(), MainActivity_.class);
				mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startIntent(mainActivityIntent, true);

			} else {
				// error message
				String errorMessage = AppUtils.getErrorMessageFromServerResponse(getContext(), resObj);
				Log.d(getTag(), "errorMsg:" + errorMessage);
				Toast.makeText(getContext(), errorMessage , Toast.LENGTH_SHORT).show();
			}
		}
	}
}
