/*
 * Carries a price calculation from the server along with the route distance in meters and duration
 * in seconds. All three are public fields that also have getters and setters. One constructor
 * takes only the status values and the other sets all fields.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CalculatePriceResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

import java.io.Serializable;

/**
 * Used in serialization and deserialization of response object received from server
 */
public class CalculateDrivePriceResObj extends BaseResObj implements Serializable
{
	private static final long	serialVersionUID	= 4787299953541146023L;
	public CalculatePriceResponse data;
	public long distanceInMeters;
	public long durationInSeconds;

	/**
	 * Only the status fields are set here. data stays null and distanceInMeters and
	 * durationInSeconds stay 0, so callers must check data before reading a price.
	 */
	public CalculateDrivePriceResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus)
	{
		super(status, httpStatus, serverStatus);
	}

	public CalculateDrivePriceResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, CalculatePriceResponse data, long distanceInMeters, long durationInSeconds)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
		this.distanceInMeters = distanceInMeters;
		this.durationInSeconds = durationInSeconds;
	}

	public CalculatePriceResponse getData()
	{
		return data;
	}

	public void setData(CalculatePriceResponse data)
	{
		this.data = data;
	}

	public long getDistanceInMeters()
	{
		return distanceInMeters;
	}

	public void setDistanceInMeters(long distanceInMeters)
	{
		this.distanceInMeters = distanceInMeters;
	}

	public long getDurationInSeconds()
	{
		return durationInSeconds;
	}

	public void setDurationInSeconds(long durationInSeconds)
	{
		this.durationInSeconds = durationInSeconds;
	}
}
