/*
 * Fetches the payment type list from the dispatch server, downloads each type's icon, and hands
 * the result to a listener. A separate static saveData() writes such a result into the local
 * database. run() retries the list call; on an OK status it calls downloadIcons() and reports
 * success, and otherwise it reports error with an empty icon set. Before success, the configured
 * server version replaces the response's mv, so saveData() later stores that value in tStatus. The
 * list retry loop and each icon retry loop are bounded by the same maxRequestAttempt value.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.commonutilsmodule.android.obj.HttpData;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeFinancialInstitutionObj;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeListResponseNew;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeObj;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.FinancialInstitutionDbAdapter;
import hr.valvaza.yubercore.db.PaymentTypeDbAdapter;
import hr.valvaza.yubercore.db.PaymentTypeFinancialInstitutionDbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.request.obj.PaymentTypeListResponseNewData;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Gets payment type list.
 *
 */
public class GetPaymentTypesRequest implements Runnable
{
	private static final String tag = GetPaymentTypesRequest.class.getSimpleName();
	
	private Context context;
	private RequestFinishedListener requestFinishedListener;
	private ConfigReqObj reqObj;
	
	
	GetPaymentTypesRequest(@NonNull Context context,
			@NonNull RequestFinishedListener requestFinishedListener, @NonNull ConfigReqObj reqObj)
	{
		this.context = context;
		this.requestFinishedListener = requestFinishedListener;
		this.reqObj = reqObj;
	}
	
	@Override
	public void run()
	{
		// Stays null until a call returns without throwing. Any non-null response ends the loop
		// whatever its status, which is checked only after the loop.
		PaymentTypeListResponseNew paymentTypesResponse = null;

		int attemptNum = 0;
		try
		{
			Log.v(tag,"---START serverVersion:"+reqObj.serverVersion+" maxRequestAttempt:"+reqObj.maxRequestAttempt);
			// A do-while makes at least one request even when maxRequestAttempt is zero or
			// negative. With maxRequestAttempt 3 and every call throwing, three calls and three
			// one-second waits happen before the loop ends.
			do
			{
				try
				{
					paymentTypesResponse = ServerClient.getNewDispatchSpHttpURLConnection(context).getPaymentTypeListNew();
				}
				catch (Exception e)
				{
					Log.e(tag,"Exception:",e);
					
					//wait for a second on error
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e1)
					{
						Log.e(tag,"InterruptedException:"+e.getMessage());
					}
				}
				attemptNum++;
			}while(paymentTypesResponse == null && attemptNum<reqObj.maxRequestAttempt);
		}
		catch (Exception e)
		{
			Log.e(tag,"Exception "+e.getMessage(),e);
		}

		if(paymentTypesResponse != null && paymentTypesResponse.s == ResourceStatus.OK.getIntValue())
		{
			SparseArray<byte[]> icons = downloadIcons(paymentTypesResponse);
			
			// The returned mv is replaced by the configured server version, so saveData() persists
			// the requested version rather than the one the server reported.
			paymentTypesResponse.mv = reqObj.serverVersion;

			PaymentTypeListResponseNewData result = new PaymentTypeListResponseNewData(paymentTypesResponse, icons);

			Log.v(tag,"---END ");
			requestFinishedListener.success(result);
		}
		else
		{
			if(paymentTypesResponse != null)
			{
				Log.e(tag,"returned version:"+paymentTypesResponse.mv+" status: "+ResourceStatus.valueOf(paymentTypesResponse.s));
			}
			else
			{
				Log.e(tag,"RESULT NULL");
			}
			
			// The error path passes the response as it is, which can be null, together with an
			// empty icon array.
			requestFinishedListener.error(new PaymentTypeListResponseNewData(paymentTypesResponse, new SparseArray<byte[]>()));
		}
	}

	/**
	 * Returns icons keyed by payment type id. Only types whose icon URL is valid and whose
	 * download returned HTTP 200 within maxRequestAttempt tries get an entry. Types without an
	 * entry get a null icon when saved, and a later type with a repeated id overwrites the earlier
	 * icon.
	 */
	private SparseArray<byte[]> downloadIcons(@NonNull PaymentTypeListResponseNew paymentTypesResponse)
	{
		SparseArray<byte[]> icons = new SparseArray<>();
		if(paymentTypesResponse.pt != null && paymentTypesResponse.pt.size() > 0)
		{
			for(PaymentTypeObj paymentType : paymentTypesResponse.pt)
			{
				if(AndroidUtilsNet.isValidUrl(paymentType.getIcon()))
				{
					byte[] iconData = null;
					int attemptNum = 0;
					// Icon retries run back to back with no pause, and no attempt is made at all
					// when maxRequestAttempt is zero or less.
					while(iconData == null && attemptNum<reqObj.maxRequestAttempt)
					{
						attemptNum++;
						
						try
						{
							HttpData httpData = AndroidUtilsNet.httpGetRequest(paymentType.icon, 0, 0, null,null);
							
							if(httpData.getStatusCode() == HttpURLConnection.HTTP_OK)
							{
								iconData = httpData.getContent();
							}
							else
							{
								// A non-200 status is turned into an IOException so it goes
								// through the same log-and-retry path as a network failure.
								throw new IOException("Could not download iconStatusCode:"+httpData.getStatusCode());
							}
						}
						catch (IOException e)
						{
							Log.e(tag,"icon skip for: "+paymentType.getId()+" "+paymentType.getName()+" err: "+e.getMessage());
							iconData = null;
						}
					}
					
					if(iconData != null)
					{
						icons.put(paymentType.getId(),iconData);
						Log.d(tag,"icon for:"+paymentType.getId()+" name: "+paymentType.getName());
					}
				}
			}
		}

		return icons;
	}

	/**
	 * Replaces the stored payment types with those in the result; the response inside must be
	 * non-null. The table is emptied before inserting, so a null or empty pt list leaves no
	 * payment types while mv is still updated.
	 */
	public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull PaymentTypeListResponseNewData paymentTypesData)
	{
		PaymentTypeListResponseNew paymentTypesResponse = paymentTypesData.getResponse();

		// Only tPaymentType is emptied here; the financial institution and relation rows are
		// inserted without a prior delete in this method.
		dbAdapter.delete("tPaymentType", null);

		if(paymentTypesResponse.pt != null && paymentTypesResponse.pt.size() > 0)
		{
			for(PaymentTypeObj paymentType : paymentTypesResponse.pt)
			{
				PaymentTypeDbAdapter.insertNewRow(dbAdapter.mDb, paymentType, paymentTypesData.getIcons().get(paymentType.getId()));
				
				Log.v(tag,"inserted id:"+paymentType.getId()+" name:"+paymentType.getName());

				List<PaymentTypeFinancialInstitutionObj> fis = paymentType.getFis();
				if(fis != null && fis.size()>0)
				{
					for(PaymentTypeFinancialInstitutionObj fi : fis)
					{
						// insert into finacial institution table
						FinancialInstitutionDbAdapter.insertNewRow(dbAdapter.mDb, fi.getId(), fi.getName());

						// insert into payment type financial institution relation table
						PaymentTypeFinancialInstitutionDbAdapter.insertNewRow(dbAdapter.mDb, paymentType.getId(), fi.getId(), paymentType.defaultFlag);
						
						Log.v(tag,"PaymentTypeFinancialInstitutionObj inserted id:"+fi.getId()+" name:"+fi.getName());
					}
				}
			}
		}
		// Writes the version to the status row with _id 1; this runs even when no payment type
		// rows were inserted.
		dbAdapter.updateIntRowValue("tStatus", "PaymentTypeMv", paymentTypesResponse.mv, "_id=1");
		Log.d(tag,"update mv:"+paymentTypesResponse.mv);
	}
}
