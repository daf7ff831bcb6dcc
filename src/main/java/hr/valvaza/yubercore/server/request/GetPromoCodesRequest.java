/*
 * Fetches the promo code list from the dispatch server, downloads each code's image, and reports
 * the result to a listener. A static saveData() writes such a result into the local database.
 * run() retries the list request; on an OK status it downloads images and calls success, and
 * otherwise it calls error with an empty image map. The configured server version travels in the
 * result object instead of being written into the response, and saveData() stores the result's
 * version in tStatus. Images are keyed by promo code string, which is how saveData() matches them
 * back to rows.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.commonutilsmodule.android.obj.HttpData;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.PromocodeListResponse;
import hr.valvaza.dispatchsp.services.obj.PromocodeObj;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.PromocodesDbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.request.obj.PromocodeListResponseData;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets promo code list.
 *
 */
class GetPromoCodesRequest implements Runnable
{
	private static final String tag = GetPromoCodesRequest.class.getSimpleName();
	
	private Context context;
	private RequestFinishedListener requestFinishedListener;
	private ConfigReqObj reqObj;
	
	
	GetPromoCodesRequest(@NonNull Context context,
						 @NonNull RequestFinishedListener requestFinishedListener, @NonNull ConfigReqObj reqObj)
	{
		this.context = context;
		this.requestFinishedListener = requestFinishedListener;
		this.reqObj = reqObj;
	}
	
	@Override
	public void run()
	{
		PromocodeListResponse promoCodeResponse = null;

		int attemptNum = 0;
		try
		{
			Log.v(tag,"---START serverVersion:"+reqObj.serverVersion+" maxRequestAttempt:"+reqObj.maxRequestAttempt);
			// Runs at least once. It stops at the first call that returns without throwing, or
			// after maxRequestAttempt calls, sleeping one second after each failed call.
			do
			{
				try
				{
					promoCodeResponse = ServerClient.getNewDispatchSpHttpURLConnection(context).getPromocodes();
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
			}while(promoCodeResponse == null && attemptNum<reqObj.maxRequestAttempt);
		}
		catch (Exception e)
		{
			Log.e(tag,"Exception "+e.getMessage(),e);
		}

		// A non-null response with a non-OK status is handled the same as no response, apart from
		// what is logged.
		if(promoCodeResponse != null && promoCodeResponse.s == ResourceStatus.OK.getIntValue())
		{
			Map<String, byte[]> icons = downloadIcons(promoCodeResponse);

			PromocodeListResponseData result = new PromocodeListResponseData(promoCodeResponse, icons, reqObj.serverVersion);

			Log.v(tag,"---END ");
			requestFinishedListener.success(result);
		}
		else
		{
			if(promoCodeResponse != null)
			{
				Log.e(tag,"returned status: "+ResourceStatus.valueOf(promoCodeResponse.s));
			}
			else
			{
				Log.e(tag,"RESULT NULL");
			}
			
			requestFinishedListener.error(new PromocodeListResponseData(promoCodeResponse, new HashMap<>(), reqObj.serverVersion));
		}
	}

	/**
	 * Returns image bytes keyed by promo code. Only codes whose image_url is valid and whose
	 * download returned HTTP 200 within maxRequestAttempt tries get an entry. A repeated code
	 * keeps the image of its last successful download.
	 */
	private Map<String, byte[]> downloadIcons(@NonNull PromocodeListResponse promoCodeResponse)
	{
		Map<String, byte[]> icons = new HashMap<>();
		if(promoCodeResponse.promocodes != null && promoCodeResponse.promocodes.size() > 0)
		{
			for(PromocodeObj promocodeObj : promoCodeResponse.promocodes)
			{
				byte[] iconData = null;

				if(AndroidUtilsNet.isValidUrl(promocodeObj.image_url))
				{
					int attemptNum = 0;
					while(iconData == null && attemptNum<reqObj.maxRequestAttempt)
					{
						attemptNum++;

						try
						{
							HttpData httpData = AndroidUtilsNet.httpGetRequest(promocodeObj.image_url, 0, 0, null, null);

							if (httpData.getStatusCode() == HttpURLConnection.HTTP_OK)
							{
								iconData = httpData.getContent();
							} else
							{
								// A non-200 status is turned into an IOException so it follows the
								// same retry path as a connection failure.
								throw new IOException("Could not download iconStatusCode:" + httpData.getStatusCode());
							}
						} catch (IOException e)
						{
							Log.e(tag, "icon skip for: " + promocodeObj.code + " err: " + e.getMessage());
							iconData = null;
						}
					}

				}
				if(iconData != null)
				{
					icons.put(promocodeObj.code,iconData);
					Log.d(tag,"icon for:"+promocodeObj.code+" ds_id: "+promocodeObj.ds_id);
				}
			}
		}

		return icons;
	}

	/**
	 * Replaces all promo codes and their add-service links with the contents of the result; the
	 * response inside must be non-null. The link table is cleared before the code table, and mv is
	 * written even when the list is null or empty.
	 */
	public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull PromocodeListResponseData promoCodesData)
	{
		PromocodeListResponse promoCodesResponse = promoCodesData.getResponse();

		dbAdapter.delete("tPromoCodesAddSrv", null);
		dbAdapter.delete("tPromocodes", null);

		long promoInserted = -1;
		if(promoCodesResponse.promocodes != null && promoCodesResponse.promocodes.size() > 0)
		{
			// One ContentValues instance is reused for every link row and cleared before each use,
			// so no column from a previous row carries over.
			ContentValues initialValues = new ContentValues();
			for(PromocodeObj promocodeObj : promoCodesResponse.promocodes)
			{
				promoInserted = PromocodesDbAdapter.insertNewRow(dbAdapter.mDb, promocodeObj, promoCodesData.getIcons().get(promocodeObj.code));
				// A return of -1 is treated as a failed insert, and then no add-service links are
				// written for that code.
				if(promoInserted != -1)
				{
					Log.v(tag,"inserted:"+promoInserted+" code:"+promocodeObj.code);

					long promoAddSrvInserted = -1;
					if(promocodeObj.add_service_ids != null && promocodeObj.add_service_ids.size() > 0)
					{
						for(Integer addSrvId : promocodeObj.add_service_ids)
						{
							initialValues.clear();
							initialValues.put("PromoCode", promocodeObj.code);
							initialValues.put("AddSrvId", addSrvId);

							// Each link row pairs the promo code string with one add service id,
							// so a code with ids 4 and 7 yields two rows.
							promoAddSrvInserted = dbAdapter.insertNewData("tPromoCodesAddSrv", initialValues);
							Log.d(tag, "promoAddSrvInserted:" + promoAddSrvInserted + " code:" + promocodeObj.code + " addSrvId:" + addSrvId);
						}
					}
					else
					{
						Log.w(tag, "no add_service_ids");
					}

				}
				else
				{
					Log.e(tag,"inserted error inserted:"+promoInserted+" code:"+promocodeObj.code);
				}
			}
		}

		// The version written here comes from the result object, not from the response.
		dbAdapter.updateIntRowValue("tStatus", "PromocodesMv", promoCodesData.getMv(), "_id=1");
		Log.d(tag,"update mv:"+promoCodesData.getMv());
	}
}
