/*
 * Downloads the customer properties as a Runnable, retrying up to the configured attempt count,
 * and passes the response or a failure to a RequestFinishedListener. On success, the response
 * version is replaced with the version from the request before it is handed on. saveData then
 * rebuilds tCustomerProperty from the response: each server property keeps the userValue of its
 * existing local row, and local properties the server omitted are inserted again. Last, it stores
 * the version in tStatus.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerPropertiesResponse;
import hr.valvaza.dispatchsp.services.obj.CustomerPropertyObj;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.model.CustomerPropertyDbObj;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

class GetCustomerPropertiesRequest implements Runnable
{
	private final static String tag = GetCustomerPropertiesRequest.class.getSimpleName();
	
	private Context context;
	private RequestFinishedListener requestFinishedListener;
	private ConfigReqObj reqObj;
	
	/**
	 * All three arguments are required; run uses them without null checks.
	 */
	GetCustomerPropertiesRequest(@NonNull Context context, @NonNull RequestFinishedListener requestFinishedListener, @NonNull ConfigReqObj reqObj)
	{
		this.context = context;
		this.requestFinishedListener = requestFinishedListener;
		this.reqObj = reqObj;
	}
	
	@Override
	public void run()
	{
		CustomerPropertiesResponse result = null;
		try
		{	
			Log.v(tag, "---START" + " serverVersion:" + reqObj.serverVersion + " maxRequestAttempt:" + reqObj.maxRequestAttempt);

			// The do-while always makes at least one attempt; for example maxRequestAttempt 3 with
			// every call throwing gives three calls and three one-second pauses, then result stays
			// null.
			int requestCount = 0;

			do
			{	
				try
				{
					result = ServerClient.getNewDispatchSpHttpURLConnection(context).getCustomerProperties();
				}
				catch (Exception e)
				{
					Log.e(tag, "Exception:", e);
					// Pauses one second after each failed attempt; an interrupt is only logged and
					// the loop continues.
					try	{ Thread.sleep(1000); } catch (InterruptedException ie)	{Log.e(tag, "InterruptedException:" + e.getMessage()); }
				}

				// Only a null result is retried, so a response with an error status ends the loop
				// at once.
				requestCount++;
			}
			while(result == null && requestCount < reqObj.maxRequestAttempt);
		}
		catch (Exception e)
		{
			Log.e(tag, "Exception " + e.getMessage(), e);
		}

		if(result != null)
		{
			if(result.s == ResourceStatus.OK.getIntValue())
			{
				Log.v(tag, "---END ");

				//overwrite version number from server response with local version number (reqObj.serverVersion) used with request
				result.mv = reqObj.serverVersion;
				// The listener receives the response with mv already replaced, and saveData stores
				// that value.
				requestFinishedListener.success(result);
			}
			else
			{
				Log.e(tag, "returned version:" + result.mv + " status: " + ResourceStatus.valueOf(result.s));			
				requestFinishedListener.error(result);
			}
		}//if
		else
		{
			Log.e(tag, "RESULT NULL");			
			// error receives null here, so listeners must handle a null response.
			requestFinishedListener.error(result);
		}
	}
	
	/**
	 * Works on dbAdapter.mDb directly, so the adapter must already be open.
	 */
	public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull CustomerPropertiesResponse result)
	{
		// The old rows are read before the table is cleared, so their userValue can be attached to
		// the new rows.
		SparseArray<CustomerPropertyDbObj> priceCatalogDbObjSparseArray = CustomerPropertyDbAdapter.fetchDbDataMap(dbAdapter.mDb, null, null, null);
		dbAdapter.delete("tCustomerProperty", null);

		
		int customerPropSize = result.l != null ? result.l.size() : 0;
		int customerPropDbObjArraySize = priceCatalogDbObjSparseArray != null ? priceCatalogDbObjSparseArray.size() : 0;
		
		
		
		if(customerPropSize > 0)
		{
			for(CustomerPropertyObj customerPropertyObj : result.l)
			{
				CustomerPropertyDbObj currentCustomerPropertyDbObj = customerPropDbObjArraySize > 0 ? priceCatalogDbObjSparseArray.get(customerPropertyObj.id) : null;

				long insertedId = -1;
				if(currentCustomerPropertyDbObj != null)
				{
					insertedId = CustomerPropertyDbAdapter.insertNewRow(dbAdapter.mDb, customerPropertyObj, result.mv, currentCustomerPropertyDbObj.userValue);
					// Matched ids are removed, so only local rows without a server counterpart
					// remain in the array.
					priceCatalogDbObjSparseArray.remove(customerPropertyObj.id);
				}
				else
					insertedId = CustomerPropertyDbAdapter.insertNewRow(dbAdapter.mDb, customerPropertyObj, result.mv, null);
				
				Log.d(tag, "inserted:" + insertedId);
			}
		}
		
		// Example: local ids {1,2,3} and server ids {2,4}: id 2 keeps its old userValue, id 4 gets
		// null, then ids 1 and 3 are inserted again with the new mv.
		customerPropDbObjArraySize = priceCatalogDbObjSparseArray != null ? priceCatalogDbObjSparseArray.size() : 0;
		if(customerPropDbObjArraySize > 0)
		{
			Log.v(tag, "restore data size: " + customerPropDbObjArraySize);
			
			for(int i = 0; i < customerPropDbObjArraySize; i++)
			{
				CustomerPropertyDbObj customerPropertyDbObj = priceCatalogDbObjSparseArray.get(priceCatalogDbObjSparseArray.keyAt(i));
				if(customerPropertyDbObj != null)
				{
					long insertedId = CustomerPropertyDbAdapter.insertNewRow(dbAdapter.mDb, customerPropertyDbObj.toCustomerPropertyObj(), result.mv, customerPropertyDbObj.userValue);
					Log.v(tag, "restored:" + insertedId);				
				}
			}
		}
		
		// Records the applied version in row _id=1 of tStatus.
		dbAdapter.updateIntRowValue("tStatus", "CustomerPropertyMv", result.mv, "_id=1");
		Log.d(tag, "update mv:" + result.mv);
	}	
}
