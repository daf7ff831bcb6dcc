/*
 * Sends a driver rating and message for one trip to the server. Only after the server answers OK
 * does it copy them into local storage: the rating table gets a DRIVER_RATING row for the trip,
 * updated if one exists and inserted otherwise, and the order row gets DriverRatedRating and
 * DriverRatedMsg. Failures map to ResponseStatus values. A StatusException gives
 * HTTP_STATS_CODE_ERROR with the HTTP code, an IOException gives INTERNET_CONN_PROBLEM, any other
 * exception gives ERROR, and a non-OK reply gives SERVER_ERROR with the decoded status.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.RatingTypeEnum;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.db.OrderRatingDbAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.RateDriverReqObj;
import hr.valvaza.yubercore.server.request.obj.RateDriverResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;
import java.net.HttpURLConnection;

public class RateDriverRequest  {

    private static final String tag = RateDriverRequest.class.getSimpleName();
    private RateDriverReqObj reqObj;

    public RateDriverRequest(RateDriverReqObj rateDriverReqObj) {
        reqObj = rateDriverReqObj;
    }

    public static final int WHAT = 10270;

    public RateDriverResObj execute(Context context) {
        Log.d(tag, "---START tripId:" + reqObj.getTripId()  +" rating:"+reqObj.getRating() +" msg:"+reqObj.getMessage());
        RootResponse res = null;
        try {
            res = ServerClient.getNewDispatchSpHttpURLConnection(context).rate(reqObj.getTripId(), reqObj.getRating(), reqObj.getMessage());

        } catch (StatusException hcce) {
            Log.e(tag, "StatusException message http status code:" + hcce.getHttpStatusCode());
            return new RateDriverResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, hcce.getHttpStatusCode(), null);

        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            return new RateDriverResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null);
        } catch (Exception e) {
            // Other exceptions are only logged and leave res null, so they reach the ERROR branch
            // below.
            Log.e(tag, "Exception:", e);
        }
        if (res == null) {
            Log.e(tag, "generic error!");
            return new RateDriverResObj(ResponseStatus.ERROR, -1, null);
        } else if (res.s != ResourceStatus.OK.getIntValue()) {

            Log.e(tag, "server error " + ResourceStatus.valueOf(res.s));
            return new RateDriverResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(res.s));
        } else {

            OrderRatingDbAdapter itemsDbAdapter = new OrderRatingDbAdapter(context);
            itemsDbAdapter.open();

            // check if already rated
            String val = itemsDbAdapter.fetchStringData("RatingVal",
                    "OrderID='"+reqObj.getTripId()+"' AND RatingType="+ RatingTypeEnum.DRIVER_RATING.getIntValue());

            long insertedId = -1;
            boolean updated = false;
            // When a driver rating row for this trip already exists, its value is overwritten, so
            // this code adds no second driver rating row for a trip that is already rated.
            if(val != null){
                // update rating
                updated = itemsDbAdapter.updateStringRowValue("RatingVal", reqObj.getRating() + "", "OrderID='"+reqObj.getTripId()+"' AND RatingType="+ RatingTypeEnum.DRIVER_RATING.getIntValue());
                Log.d(tag, "rated already -> update value updated:" + updated);
            } else {
                // A null rating is passed through as null, because calling floatValue on it would
                // throw.
                insertedId = itemsDbAdapter.insertNew(""+reqObj.getTripId(), RatingTypeEnum.DRIVER_RATING, reqObj.getRating() == null ? null : reqObj.getRating().floatValue());
                Log.d(tag, "Insert new rating -> insertedId:"+insertedId);
            }
            itemsDbAdapter.close();


            // update
            OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(context);
            ordersDbAdapter.open();
            ContentValues values = new ContentValues();
            values.put("DriverRatedRating", reqObj.getRating());
            values.put("DriverRatedMsg", reqObj.getMessage());

            // Only the orders update decides the result; the rating table outcome (updated or
            // insertedId) is logged but never checked. DATABASE_ERROR still carries HTTP_OK and
            // ResourceStatus.OK because the server call itself succeeded.
            boolean done = ordersDbAdapter.updateValues(values, "OrderID='"+reqObj.getTripId()+"'");
            ordersDbAdapter.close();

            Log.d(tag, "---END updated: "+done);

            if(done){
                return new RateDriverResObj(ResponseStatus.OK, HttpURLConnection.HTTP_OK, ResourceStatus.OK);
            } else {
                return new RateDriverResObj(ResponseStatus.DATABASE_ERROR, HttpURLConnection.HTTP_OK, ResourceStatus.OK);
            }
        }
    }


}
