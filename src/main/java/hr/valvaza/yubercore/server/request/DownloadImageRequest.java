/*
 * Downloads an image by HTTP GET from the URL in the request object and stores it in the local
 * orders database on the row whose OrderID matches the request. Along with the bytes, it writes
 * the URL and sets IsDownloadDriverImgInProgress to 0. Any exception, including a non-200 status,
 * ends as a GetOrderResObj with ERROR. Every other path returns OK with code -1, whether or not a
 * row was changed.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.commonutilsmodule.android.obj.HttpData;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.DownloadImageReqObj;
import hr.valvaza.yubercore.server.response.obj.GetOrderResObj;

import java.io.IOException;

public class DownloadImageRequest {

    private static final String tag = DownloadImageRequest.class.getSimpleName();

    /*Message codes*/
    public static final int WHAT = 30000;
    /*============*/

    private DownloadImageReqObj reqObj;

    public DownloadImageRequest(DownloadImageReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public GetOrderResObj execute(final Context context) {
        try {
            Log.d(tag, "---START orderId:" + reqObj.getOrderId());
            boolean updated=false;

            HttpData httpData= null;

            httpData = AndroidUtilsNet.httpGetRequest(reqObj.getImageUrl(),0,0,null,null);



            //CHECK RESPONSE
            if (httpData.getStatusCode() != 200) {
                throw new IOException("Could not download icon status code:"+httpData.getStatusCode());
            }

            byte[] imgBytes=httpData.getContent();

            // An empty or null body skips the database write completely but still ends with status
            // OK.
            if(imgBytes!=null && imgBytes.length>0) {
                OrdersDbAdapter dbOrdersAdapter = new OrdersDbAdapter(context);
                dbOrdersAdapter.open();
                ContentValues contentValues = new ContentValues();
                contentValues.put("DriverPicture", imgBytes);
                contentValues.put("DriverPictureUrl", reqObj.getImageUrl());
                contentValues.put("IsDownloadDriverImgInProgress", Integer.valueOf(0));
                // The order id is placed inside quotes in the where clause. updated reports
                // whether updateValues saw a change, and it is only logged, not returned.
                updated = dbOrdersAdapter.updateValues(contentValues, "OrderID='" + reqObj.getOrderId() + "'");
                dbOrdersAdapter.close();
            }

            Log.d(tag, "---STOP updated:"+updated);
            // The result carries neither the image nor the updated flag, so the caller must read
            // the picture back from the database.
            return new GetOrderResObj(ResponseStatus.OK, -1, null, null);
        } catch (Exception e) {
            Log.e(tag,"FATAL Exception:",e);
            return new GetOrderResObj(ResponseStatus.ERROR, -1, null, null);
        }
    }

}
