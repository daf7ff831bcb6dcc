/*
 * Asks the dispatch server for a drive price quote for a pickup address and an optional dropoff
 * address, and wraps the outcome in a CalculateDrivePriceResObj. The constructor only stores the
 * request object. execute makes one blocking call through a fresh connection from ServerClient and
 * maps each way that call can end to a ResponseStatus. Those endings are an HTTP status error, a
 * network IOException, any other failure or an empty reply, a non-OK server status, and success.
 * Success carries the server response together with the request's own distance and ETA.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsLocation;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CalculatePriceResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.CalculateDrivePriceReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.CalculateDrivePriceResObj;

import java.io.IOException;
import java.util.Date;

public class CalculateDrivePriceRequest {

    private static final String tag = CalculateDrivePriceRequest.class.getSimpleName();

    /*Message codes*/
    public static final int WHAT = 10190;
    /*============*/

    private CalculateDrivePriceReqObj reqObj;

    public CalculateDrivePriceRequest(CalculateDrivePriceReqObj reqObj) {
        this.reqObj = reqObj;
    }

    /**
     * Failures are reported only through the status of the returned object, never by throwing.
     * Each of the three catch blocks either returns at once or falls through to the response check
     * below.
     */
    public CalculateDrivePriceResObj execute(final Context context) {
        Log.d(tag, "---START " + reqObj.toString());
        CalculatePriceResponse response = null;

        try {

            // When getDropoffAddress() is null, the dropoff POI id is sent as 0 and every other
            // dropoff field as null, so a price can be asked for with a pickup alone. The pickup
            // address is read without such a check and must not be null. Both coordinates pass
            // through getCoordinateFormatted, and the timestamp is turned into a Date as epoch
            // milliseconds.
            response = ServerClient.getNewDispatchSpHttpURLConnection(context)
                    .calculatePriceNew(
                            reqObj.getDispSysId(),
                            reqObj.getPickPoiId(),
                            reqObj.getPickupAddress().getStreet(),
                            reqObj.getPickupAddress().getHouseNumber(),
                            reqObj.getPickupAddress().getPostalCode(),
                            reqObj.getPickupAddress().getCityName(),
                            reqObj.getPickupAddress().getCityPolygonId(),
                            reqObj.getPickupAddress().getCountry(),
                            AndroidUtilsLocation.getCoordinateFormatted(reqObj.getPickupAddress().getLat()),
                            AndroidUtilsLocation.getCoordinateFormatted(reqObj.getPickupAddress().getLon()),
                            reqObj.getDropoffAddress()!=null ? reqObj.getDropOffPoiId() : 0,
                            reqObj.getDropoffAddress()!=null ? reqObj.getDropoffAddress().getStreet() : null,
                            reqObj.getDropoffAddress()!=null ? reqObj.getDropoffAddress().getHouseNumber() : null,
                            reqObj.getDropoffAddress()!=null ? reqObj.getDropoffAddress().getPostalCode() : null,
                            reqObj.getDropoffAddress()!=null ? reqObj.getDropoffAddress().getCityName() : null,
                            reqObj.getDropoffAddress()!=null ? reqObj.getDropoffAddress().getCountry() : null,
                            reqObj.getDropoffAddress()!=null ? AndroidUtilsLocation.getCoordinateFormatted(reqObj.getDropoffAddress().getLat()) : null,
                            reqObj.getDropoffAddress()!=null ? AndroidUtilsLocation.getCoordinateFormatted(reqObj.getDropoffAddress().getLon()) : null,
                            new Date(reqObj.getTimeStamp()),
                            reqObj.getNumOfPerson(),
                            reqObj.getAdditionalServicesSelected(),
                            reqObj.getEtaInSeconds(),
                            reqObj.getDistanceInMeters(),
                            reqObj.getPaymentTypeId()
                    );

        } catch (StatusException e) {
            // The code carried by the exception becomes the result's code, so the caller can see
            // which HTTP status the server sent.
            Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
            return new CalculateDrivePriceResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null);
        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            // -1 stands in the code slot whenever no HTTP status is known.
            return new CalculateDrivePriceResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null);
        } catch (Exception e) {
            // Any other exception is only logged. response stays null, so the check below turns it
            // into ResponseStatus.ERROR.
            Log.e(tag, "Exception:", e);
        }

        //CHECK RESPONSE
        if (response == null) {
            Log.e(tag, "generic error!");
            return new CalculateDrivePriceResObj(ResponseStatus.ERROR, -1, null);

        } else {
            // A reply arrived, but its s field differs from the OK value. The server's
            // ResourceStatus is kept in the result so the caller can react to the specific reason.
            if (response.s != ResourceStatus.OK.getIntValue()) {
                Log.e(tag, "server error " + ResourceStatus.valueOf(response.s));
                return new CalculateDrivePriceResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(response.s));
            } else {
                Log.d(tag, "---END customerId:" + response.price + " base_price:" + response.base_price + " minimum_fare:" + response.minimum_fare + " total_price:" + response.total_price +
                        " distance" + reqObj.getDistanceInMeters()+"m eta:"+reqObj.getEtaInSeconds());
                // Only success gets code 200 and the full response. Distance and ETA are copied
                // from the request object, not read from the reply.
                return new CalculateDrivePriceResObj(ResponseStatus.OK, 200, ResourceStatus.OK, response, reqObj.getDistanceInMeters(),reqObj.getEtaInSeconds());
            }
        }

    }

}
