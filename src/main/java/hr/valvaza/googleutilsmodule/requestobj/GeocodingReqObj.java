package hr.valvaza.googleutilsmodule.requestobj;

import java.io.Serializable;

/**
 * Holds the data for a forward geocoding request: the address and the optional filters, which go
 * into the URL as given (components as "country:HR|postal_code:10000", bounds as
 * "swLat,swLng|neLat,neLng", region as a ccTLD).
 */
public class GeocodingReqObj extends BaseRequestObj implements Serializable
{
	private static final long serialVersionUID = 7330284726804944966L;

	private String address;
	private String components;

	//localization of result
	private String language;
	private String bounds;
	private String region;

	public GeocodingReqObj(String address, String key, String referer, String clientId)
	{
		super(key, referer, clientId);

		this.address = address;
	}

	public GeocodingReqObj(String address, String components, String language, String bounds, String region,
			String key, String referer, String clientId)
	{
		super(key, referer, clientId);

		this.address = address;
		this.components = components;
		this.language = language;
		this.bounds = bounds;
		this.region = region;
	}

	public String getAddress()
	{
		return address;
	}

	public String getComponents()
	{
		return components;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getBounds()
	{
		return bounds;
	}

	public String getRegion()
	{
		return region;
	}
}
