/*
 * Fetches one order from the dispatch server on the calling thread and writes its current state
 * into the local orders row, creating the row if none exists. The order's message is saved or
 * updated in the messages table. New pickup and destination addresses are merged with the copies
 * already stored so that blank fields keep their old values. A separate thread downloads the
 * driver picture when needed. Every outcome, including failures, is returned as a GetOrderResObj
 * instead of being thrown.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.OrderStatus;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.OrderResponse;
import hr.valvaza.yubercore.db.MessagesDbAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.request.obj.DownloadImageReqObj;
import hr.valvaza.yubercore.server.request.obj.GetOrderReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.GetOrderResObj;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetOrderRequest {

	public static final int WHAT = 10140;

	private static final String tag = GetOrderRequest.class.getSimpleName();

	private GetOrderReqObj reqObj;

	public GetOrderRequest(GetOrderReqObj reqObj) {
		this.reqObj = reqObj;
	}

	/**
	 * Blocks on network and database work, so it must not run on the UI thread. The outer catch
	 * turns any unexpected exception, for example a null order object inside the response, into an
	 * ERROR result.
	 */
	public GetOrderResObj execute(final Context context) {
		try {
			Log.d(tag, "---START orderId:" + reqObj.getOrderId());

			Integer eta;
			OrderResponse orderResponse = null;
			try {
				// A StatusException returns its HTTP code, and an IOException returns
				// INTERNET_CONN_PROBLEM with -1. Any other exception is only logged, which leaves
				// orderResponse null, so the next check reports the generic ERROR.
				orderResponse = ServerClient.getNewDispatchSpHttpURLConnection(context).getOrder(reqObj.getOrderId());
			} catch (StatusException e) {
				Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
				return new GetOrderResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null);
			} catch (IOException e) {
				Log.e(tag, "IOException:", e);
				return new GetOrderResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
			} catch (Exception e) {
				Log.e(tag, "Exception:", e);
			}
			if (orderResponse == null) {
				Log.e(tag, "generic error!");
				return new GetOrderResObj(ResponseStatus.ERROR, -1, null, null);
			} else {
				// A transport-level success can still carry a non-OK resource status from the
				// server. That status is passed back with SERVER_ERROR so the caller can tell the
				// cases apart.
				if (orderResponse.s != ResourceStatus.OK.getIntValue()) {
					Log.e(tag, "server error " + ResourceStatus.valueOf(orderResponse.s));

					return new GetOrderResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(orderResponse.s), null);
				} else {

					// update messages table
					if (orderResponse.msg != null && orderResponse.msg.length() > 0) {
						MessagesDbAdapter messagesDbAdapter = new MessagesDbAdapter(context);
						messagesDbAdapter.open();
						long newMsgId = -1;
						boolean msgUpdated = false;
						// Keeps one message row per order: if stored content is found for this
						// order id it is overwritten, otherwise a new row is inserted.
						String message = messagesDbAdapter.fetchStringData("MessageContent",
								"MessageOrderID='" + reqObj.getOrderId() + "'");
						if (message != null) {
							msgUpdated = messagesDbAdapter.updateStringRowValue("MessageContent", orderResponse.msg,
									"MessageOrderID='" + reqObj.getOrderId() + "'");
						} else {
							newMsgId = messagesDbAdapter.insertNewMessage(orderResponse.msg, reqObj.getOrderId() + "", null,
									"2", false);
						}
						messagesDbAdapter.close();
						Log.d(tag, "msgUpdated:" + msgUpdated + " msg:" + orderResponse.msg + " newMsgId:" + newMsgId);
					}

					ContentValues values = new ContentValues();

					values.put("Status", orderResponse.o.status);

					try {
						// v_eta_updated takes priority over v_eta. The value is divided by 60 and
						// truncated toward zero, so "150" gives 2.5 and is stored as "2". A value
						// that cannot be parsed, or two empty fields, give a NULL ETA column.
						if (!TextUtils.isEmpty(orderResponse.o.v_eta_updated)) {
							eta = (int) (Float.valueOf(orderResponse.o.v_eta_updated) / 60f);
						} else if (!TextUtils.isEmpty(orderResponse.o.v_eta)) {
							eta = (int) (Float.valueOf(orderResponse.o.v_eta) / 60f);
						} else {
							eta = null;
						}
					} catch (Exception e) {
						Log.e(tag, "eta Exception", e);
						eta = null;
					}

					String timeString = null;
					if (eta != null) {
						timeString = eta + "";
					}

					values.put("DriverName", orderResponse.o.v_driver_name);
					values.put("DriverPhoneNumber", orderResponse.o.v_driver_phonenumber);
					values.put("ETA", timeString);
					values.put("VehicleNumber", orderResponse.o.v_num);
					values.put("VehicleModel", orderResponse.o.v_model);

					// A decimal comma is swapped for a dot, so "45,81" becomes "45.81". The field
					// on the response object itself is rewritten, so the returned orderResponse
					// also carries the dot form. A missing or empty value is stored as SQL NULL.
					if (orderResponse.o.v_gps_lat != null && orderResponse.o.v_gps_lat.length() > 0) {
						orderResponse.o.v_gps_lat = orderResponse.o.v_gps_lat.replace(",", ".");
						values.put("TaxiPositionLat", orderResponse.o.v_gps_lat);
					} else {
						values.putNull("TaxiPositionLat");
					}

					if (orderResponse.o.v_gps_lon != null && orderResponse.o.v_gps_lon.length() > 0) {
						orderResponse.o.v_gps_lon = orderResponse.o.v_gps_lon.replace(",", ".");
						values.put("TaxiPositionLon", orderResponse.o.v_gps_lon);
					} else {
						values.putNull("TaxiPositionLon");
					}

					// A missing bearing becomes "0", so TaxiPositionBearing is never NULL after
					// this request.
					if (orderResponse.o.v_gps_bearing != null && orderResponse.o.v_gps_bearing.length() > 0) {
						orderResponse.o.v_gps_bearing = orderResponse.o.v_gps_bearing.replace(",", ".");

					} else {
						orderResponse.o.v_gps_bearing = "0";
					}

					values.put("TaxiPositionBearing", orderResponse.o.v_gps_bearing);

					values.put("DriverAverageRating", orderResponse.o.average_rating);

					Log.v(tag, "bearing: " + orderResponse.o.v_gps_bearing + " eta: " + orderResponse.o.v_eta);

					// The pickup place is always built. If a coordinate is null or not numeric,
					// the exception is caught and only lat/lon stay at their PlaceObject defaults.
					// The remaining fields are still filled.
					PlaceObject srcAdressInfo = new PlaceObject();
					srcAdressInfo.addLocality(orderResponse.o.sa_city);
					srcAdressInfo.cityPolygonId = orderResponse.o.sa_city_id;
					srcAdressInfo.country = orderResponse.o.sa_country;
					srcAdressInfo.houseNumber = orderResponse.o.sa_hnr;
					try {
						orderResponse.o.sa_gps_lat = orderResponse.o.sa_gps_lat.replace(",", ".");
						orderResponse.o.sa_gps_lon = orderResponse.o.sa_gps_lon.replace(",", ".");

						srcAdressInfo.lat = Double.valueOf(orderResponse.o.sa_gps_lat);
						srcAdressInfo.lon = Double.valueOf(orderResponse.o.sa_gps_lon);
					} catch (Exception e) {
						Log.e(tag, "SRC LNG/LAT Exception:", e);
					}
					srcAdressInfo.postalCode = orderResponse.o.sa_postcode;
					srcAdressInfo.street = orderResponse.o.sa_name;


					PlaceObject destAdressInfo = null;
					// destination is set only when coordinates and name are present
					if (orderResponse.o.da_gps_lat != null && orderResponse.o.da_gps_lon != null && orderResponse.o.da_name != null) {
						destAdressInfo = new PlaceObject();
						destAdressInfo.addLocality(orderResponse.o.da_city);
						// Because this is -1 rather than null, mapMissingValues never replaces the
						// destination city polygon with the stored one.
						destAdressInfo.cityPolygonId = -1;
						destAdressInfo.country = orderResponse.o.da_country;
						destAdressInfo.houseNumber = orderResponse.o.da_hnr;
						try {
							orderResponse.o.da_gps_lat = orderResponse.o.da_gps_lat.replace(",", ".");
							orderResponse.o.da_gps_lon = orderResponse.o.da_gps_lon.replace(",", ".");

							destAdressInfo.lat = Double.valueOf(orderResponse.o.da_gps_lat);
							destAdressInfo.lon = Double.valueOf(orderResponse.o.da_gps_lon);
						} catch (Exception e) {
							Log.i(tag, "DEST LNG/LAT Exception:", e);
						}
						destAdressInfo.postalCode = orderResponse.o.da_postcode;
						destAdressInfo.street = orderResponse.o.da_name;

						Log.i(tag, "SUCCESS DEST destAdressInfo.city:" + destAdressInfo.getCityName()
								+ " destAdressInfo.cityPolygonId:"
								+ destAdressInfo.cityPolygonId
								+ " destAdressInfo.country:" + destAdressInfo.country + " destAdressInfo.houseNumber:"
								+ destAdressInfo.houseNumber + " destAdressInfo.lat:" + destAdressInfo.lat
								+ " destAdressInfo.lon:"
								+ destAdressInfo.lon + " destAdressInfo.postalCode:" + destAdressInfo.postalCode
								+ " destAdressInfo.street:"
								+ destAdressInfo.street);
					}

					String paymentHtml = orderResponse.o.paymentHtml;
					values.put("PaymentHtml", paymentHtml);

					// A missing distance is stored as "0", not NULL.
					if(	orderResponse.o.travel_distance != null && orderResponse.o.travel_distance.length() > 0) {
						values.put("TravelDistance", orderResponse.o.travel_distance);
					} else {
						values.put("TravelDistance", "0");
					}

					values.put("Points", orderResponse.o.points);

					values.put("ReservationTime", orderResponse.o.schedule_timestamp);
					values.put("NumOfPassengers", orderResponse.o.num_of_persons);
					values.put("NoticeSend", orderResponse.o.s_notice);
					values.put("NoticeCancel", orderResponse.o.c_notice);

					values.put("AddServiceId", orderResponse.o.as_selected);

					// Uses the same comma-to-dot normalisation as the coordinates, for example
					// "12,50" becomes "12.50".
					if (orderResponse.o.price != null && orderResponse.o.price.length() > 0) {
						orderResponse.o.price = orderResponse.o.price.replace(",", ".");
						values.put("Price", orderResponse.o.price);
					} else {
						values.putNull("Price");
					}
					if (orderResponse.o.priceCurrency != null && orderResponse.o.priceCurrency.length() > 0) {
						values.put("Currency", orderResponse.o.priceCurrency);
					} else {
						values.putNull("Currency");
					}

					Log.d(tag, "SUCCESS orderId:" + reqObj.getOrderId() + " v_driver_name:" + orderResponse.o.v_driver_name
							+ " timeString:"
							+ timeString + " v_num:" + orderResponse.o.v_num + " status:"
							+ OrderStatus.valueOf(orderResponse.o.status) + " schedule_timestamp:"
							+ orderResponse.o.schedule_timestamp + " srcAdressInfo.city:"
							+ srcAdressInfo.getCityName() + " srcAdressInfo.cityPolygonId:"
							+ srcAdressInfo.cityPolygonId + " srcAdressInfo.country:"
							+ srcAdressInfo.country + " srcAdressInfo.houseNumber:"
							+ srcAdressInfo.houseNumber + " srcAdressInfo.lat:" + srcAdressInfo.lat
							+ " srcAdressInfo.lon:"
							+ srcAdressInfo.lon + " srcAdressInfo.postalCode:" + srcAdressInfo.postalCode
							+ " srcAdressInfo.street:"
							+ srcAdressInfo.street + " schedule_timestamp:" + orderResponse.o.schedule_timestamp
							+ " num_of_persons:"
							+ orderResponse.o.num_of_persons + " send_notice:" + orderResponse.o.s_notice
							+ " cancel_notice:"
							+ orderResponse.o.c_notice + " vlat:" + orderResponse.o.v_gps_lat + " vlon:"
							+ orderResponse.o.v_gps_lon + " price:" + orderResponse.o.price + " currency:"
							+ orderResponse.o.priceCurrency + " as:" + orderResponse.o.as_selected
							+ " average_rating:" + orderResponse.o.average_rating + " msg:" + orderResponse.msg);

					boolean updated = false;
					long inserted = 0;

					final OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(context);
					ordersDbAdapter.open();

					// stored address info is used to fill in what the new one is missing
					PlaceObject srcAddressInfo = (PlaceObject) ordersDbAdapter.fetchBlobData("OrderSrcAddressInfo",
							"OrderID='" + reqObj.getOrderId() + "'");
					PlaceObject destAddressInfo = (PlaceObject) ordersDbAdapter.fetchBlobData("OrderDestAddressInfo",
							"OrderID='" + reqObj.getOrderId() + "'");

					final byte[] driverPicture = ordersDbAdapter.fetchByteData("DriverPicture",
							"OrderID='" + reqObj.getOrderId() + "'");
					final String driverPictureUrl = ordersDbAdapter.fetchStringData("DriverPictureUrl",
							"OrderID='" + reqObj.getOrderId() + "'");
					final boolean isDownloadImgInProgress = ordersDbAdapter.fetchBooleanData(
							"IsDownloadDriverImgInProgress", "OrderID='"
									+ reqObj.getOrderId() + "'");

					// A null picture URL clears both picture columns. Otherwise a download starts
					// when no picture is stored at all, even if one is already in progress. It
					// also starts when the URL differs from the stored one and no download is
					// flagged in progress. The in-progress flag is written with the same row
					// update.
					if (orderResponse.o.v_driver_picture == null) {
						values.putNull("DriverPicture");
						values.putNull("DriverPictureUrl");
					} else {
						if (driverPicture == null
								|| (!orderResponse.o.v_driver_picture.equals(driverPictureUrl) && !isDownloadImgInProgress)) {
							DownloadImg downloadImg = new DownloadImg(context, reqObj.getOrderId(), orderResponse.o.v_driver_picture);
							downloadImg.start();
							values.put("IsDownloadDriverImgInProgress", 1);
						}
					}

					// Only the new objects are changed; blank fields in them are filled from the
					// stored copy before serialising.
					if (srcAddressInfo != null) {
						mapMissingValues(srcAddressInfo, srcAdressInfo);
					}
					if (destAddressInfo != null && destAdressInfo != null) {
						mapMissingValues(destAddressInfo, destAdressInfo);
					}

					values.put("OrderSrcAddressInfo", OrdersDbAdapter.getBytesFromObject(srcAdressInfo));
					if (destAdressInfo != null) {
						values.put("OrderDestAddressInfo", OrdersDbAdapter.getBytesFromObject(destAdressInfo));
					}

					// An id of 0 or less means no row exists for this order. In that case OrderID
					// is added and a row is inserted, and success means a positive row id.
					// Otherwise the existing row is updated in place.
					long alreadyExistId = ordersDbAdapter.fetchLongData("_id",
							"OrderID='" + reqObj.getOrderId() + "'");

					if (alreadyExistId <= 0) {
						values.put("OrderID", reqObj.getOrderId());
						inserted = ordersDbAdapter.insertNewData(values);
						updated = inserted > 0;
						Log.w(tag, "NO ORDER WITH GIVEN ID INSERT ONE inserted:" + inserted);
					} else {
						updated = ordersDbAdapter.updateValues(values, "OrderID='" + reqObj.getOrderId() + "'");
					}

					ordersDbAdapter.close();

					Log.d(tag, "---STOP updated:" + updated + " inserted orderID:" + inserted);
					// On a database failure the call still reports HTTP_OK, a resource status of
					// OK and the parsed response, with only ResponseStatus set to DATABASE_ERROR.
					if (updated) {
						return new GetOrderResObj(ResponseStatus.OK, HttpURLConnection.HTTP_OK, ResourceStatus.OK, orderResponse);
					} else {
						return new GetOrderResObj(ResponseStatus.DATABASE_ERROR, HttpURLConnection.HTTP_OK, ResourceStatus.OK, orderResponse);
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag, "FATAL Exception:", e);
			return new GetOrderResObj(ResponseStatus.ERROR, -1, null, null);
		}
	}

	/**
	 * If new info is missing maps it from old one
	 * 
	 * @param oldPlace
	 * @param newPlace
	 */
	private void mapMissingValues(PlaceObject oldPlace, PlaceObject newPlace) {

		// foundUsingPolygon is always taken from the stored place, whatever the new value is. For
		// the other fields, strings count as missing when null or empty, and the Integer ids count
		// as missing only when null.
		newPlace.foundUsingPolygon = oldPlace.foundUsingPolygon;

		// city polygon
		if (newPlace.cityPolygonId == null) {
			newPlace.cityPolygonId = oldPlace.cityPolygonId;
		}

		// country
		if (newPlace.country == null || newPlace.country.length() == 0) {
			newPlace.country = oldPlace.country;
		}

		// country short code
		if (newPlace.countryShortCode == null || newPlace.countryShortCode.length() == 0) {
			newPlace.countryShortCode = oldPlace.countryShortCode;
		}

		// county
		if (newPlace.countyId == null) {
			newPlace.countyId = oldPlace.countyId;
		}

		// house number
		if (newPlace.houseNumber == null || newPlace.houseNumber.length() == 0) {
			newPlace.houseNumber = oldPlace.houseNumber;
		}

		// postal code
		if (newPlace.postalCode == null || newPlace.postalCode.length() == 0) {
			newPlace.postalCode = oldPlace.postalCode;
		}

		// street
		if (newPlace.street == null || newPlace.street.length() == 0) {
			newPlace.street = oldPlace.street;
		}

		// locality
		if (newPlace.getCityName() == null || newPlace.getCityName().length() == 0) {
			// A stored city is added only when the new place has none, so an existing new locality
			// is never duplicated or overwritten.
			if (oldPlace.getCityName() != null && oldPlace.getCityName().length() > 0) {
				newPlace.addLocality(oldPlace.getCityName());
			}
		}
	}

	/**
	 * Download driver img
	 * 
	 */
	private class DownloadImg extends Thread {
		/**
		 * The context is kept for the whole thread run.
		 */
		private Context context;
		private int orderId;
		private String url;

		DownloadImg(Context context, int orderId, String url) {
			this.context = context;
			this.orderId = orderId;
			this.url = url;
		}

		@Override
		public void run() {
			// Runs the image request on this thread and discards its result. execute does not wait
			// for it, so the order row is normally written before the picture arrives.
			new DownloadImageRequest(new DownloadImageReqObj(orderId, url)).execute(context);
		}
	}

}
