/*
 * Logs a customer in against the dispatch server and, on success, stores the returned profile
 * locally before reporting back. login runs synchronously, and failures map to LoginResObj
 * statuses in the same way as the other requests. A successful reply is merged with any customer
 * properties it carries and written to the customer property table. The in-memory UserDbStore is
 * then reloaded. Finally, the status table is updated to an activated account with the new
 * customer id, and the result depends on whether that last update succeeded.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.dispatchsp.enums.GenderEnum;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.LoginResponse;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.db.imdb.UserDbStore;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.LoginReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.LoginResObj;

import java.io.IOException;

public class LoginRequest {
    private static final String tag = LoginRequest.class.getSimpleName();

    public static final int WHAT = 10020;

    private LoginReqObj reqObj;

    public LoginRequest(LoginReqObj reqObj) {
	this.reqObj = reqObj;
    }

    public LoginResObj login(Context context) {
	Log.d(tag, "---START user:" + reqObj.getUserName());
	LoginResponse loginRes = null;
	try {
	    DispatchSpHttpURLConnection client = ServerClient.getNewDispatchSpHttpURLConnection(context);
	    loginRes = client.customerLogin(reqObj.getUserName(), reqObj.getPass());
	} catch (StatusException e) {
	    Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
	    return new LoginResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null);
	} catch (IOException e) {
	    Log.e(tag, "IOException:", e);
	    return new LoginResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
	} catch (Exception e) {
	    Log.e(tag, "Exception:", e);
	}

	if (loginRes == null) {
	    Log.e(tag, "generic error!");
	    return new LoginResObj(ResponseStatus.ERROR, -1, null, null);
	} else {
	    if (loginRes.s != ResourceStatus.OK.getIntValue()) {
		Log.e(tag, "server error " + ResourceStatus.valueOf(loginRes.s));
		return new LoginResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(loginRes.s), null);
	    }  else {
		Log.d(tag, "SUCCESS loginRes.n:" + loginRes.n + " phone:"+loginRes.t);
		// The first name defaults to the reply's n field. Surname stays null and gender stays
		// UNKNOWN unless the property map below supplies them.
		String firstName = loginRes.n;
		String surname = null;
		GenderEnum gender = GenderEnum.UNKNOWN;
		byte[] imgBytes = null;

		// A missing or empty Base64 image leaves imgBytes null, and that null is still written to
		// CUSTOMER_PICTURE below.
		if (loginRes.image_b64 != null && !loginRes.image_b64.equals("")) {
		    Log.d(tag, "HAVE IMAGE DECODE IT stringB64 length:" + loginRes.image_b64.length());
		    imgBytes = Utils.Base64DecodeByte(loginRes.image_b64);
		    if (imgBytes != null) {
			Log.d(tag, "DECODED IMG BYTES:" + imgBytes.length);
		    }
		} else {
		    Log.d(tag, "DON'T HAVE USER IMAGE");
		}
		// The property map is keyed by each enum's int value. A non-empty stored name replaces n;
		// an empty or absent entry leaves the default in place.
		if (loginRes.cps != null && loginRes.cps.size() > 0) {
		    String nameStored = loginRes.cps.get(CustomerPropertiesEnum.NAME.getIntValue());
		    if (!TextUtils.isEmpty(nameStored)) {
			Log.d(tag, "SUCCESS name:" + nameStored);
			firstName = nameStored;
		    }
		    String surnameStored = loginRes.cps.get(CustomerPropertiesEnum.SURNAME.getIntValue());
		    if (!TextUtils.isEmpty(surnameStored)) {
			Log.d(tag, "SUCCESS surname:" + surnameStored);
			surname = surnameStored;
		    }

		    String genderStored = loginRes.cps.get(CustomerPropertiesEnum.GENDER.getIntValue());
		    if (!TextUtils.isEmpty(genderStored)) {
			Log.d(tag, "SUCCESS gender:" + genderStored);
			// Only the exact strings "M" and "F" set a gender. Anything else, such as "m", keeps
			// UNKNOWN.
			if (genderStored.equals("M"))
			    gender = GenderEnum.MALE;
			else if (genderStored.equals("F"))
			    gender = GenderEnum.FEMALE;
		    }
		}

		// save to CPs
		CustomerPropertyDbAdapter cpDbAdapter = new CustomerPropertyDbAdapter(context);
		// Every property is written between open and close with insert-or-update, so a repeat
		// login overwrites earlier values. The two preference fields are written only when the
		// reply has them, so stored preferences remain when a reply lacks them.
		cpDbAdapter.open();
		cpDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.NAME.getIntValue(), firstName);
		cpDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.SURNAME.getIntValue(), surname);
		cpDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.GENDER.getIntValue(), gender.getIntValue());
		cpDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PHONE_NUMBER.getIntValue(), loginRes.t);
		cpDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.USER_NAME.getIntValue(), reqObj.getUserName());
		cpDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PASS.getIntValue(), reqObj.getPass());
		cpDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.CUSTOMER_PICTURE.getIntValue(), imgBytes);
		if (loginRes.pref_payment_type_id != null)
		    cpDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PREFERRED_PAYMENT_TYPE.getIntValue(),
			    loginRes.pref_payment_type_id);
		if (loginRes.pref_add_service != null)
		    cpDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PREFERRED_ADD_SERVICE.getIntValue(),
			    loginRes.pref_add_service);
		cpDbAdapter.close();

		// RELOAD IMDB
		UserDbStore.reloadUserDbStore(context);

		//prepare status db values
		ContentValues values = new ContentValues();
		// Token and CaID are cleared to null, and the customer id and ACTIVATED register status
		// are set. All four changes go to the status row whose _id is 1.
		values.putNull("Token");
		values.putNull("CaID");
			
		values.put("CustomerId", String.valueOf(loginRes.c_id));
		values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATED.getIntValue());
		StatusDbAdapter statusDbAdapter = new StatusDbAdapter(context);
		statusDbAdapter.open();
		boolean updated = statusDbAdapter.updateValues(values, "_id=1");
		statusDbAdapter.close();

		Log.d(tag, "---END customerId:" + loginRes.c_id + " updated:" + updated);
		// A failed status-row update still returns the full login reply and code 200, but with
		// DATABASE_ERROR, so the caller can tell the local save did not complete.
		if (updated) {
		    return new LoginResObj(ResponseStatus.OK, 200, ResourceStatus.OK, loginRes);
		} else {
		    return new LoginResObj(ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.OK,
			    loginRes);
		}
	    }
	}
    }
}
