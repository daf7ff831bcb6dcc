/*
 * Carries the inputs for one reverse-lookup request as a mutable, serializable holder: a location,
 * given either as a lat/lng pair or as a place identifier, plus an optional language and two
 * optional result filters. Every constructor first hands apiKey, clientId and signingKey to
 * BaseRequestObj, then fills only the fields its parameters cover, so everything else stays null.
 * The getters and setters read and replace each instance field directly, so any code reading the
 * object later sees exactly what was last stored.
 */
package hr.valvaza.googleutilsmodule.requestobj;

import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingAddressTypesEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingLocationTypeEnum;

import java.io.Serializable;

public class ReverseGeocodingReqObj extends BaseRequestObj implements Serializable
{
	/**
	 * Fixed serialization version: changing it makes instances serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7607007659490706670L;
	
	//lat/lng combo
	private Double lat;
	/**
	 * Boxed Doubles, so null can mean "no coordinates": the place-Id constructors leave both null,
	 * while the coordinate constructors autobox their primitive arguments, so the pair is set
	 * after those.
	 */
	private Double lng;
	
	//OR google place Id
	private String placeId;
	
	//localization of result
	private String language;
	
	//optional parameter to target certain results (e.g., only address from 'administrative_area_level_4', 'administrative_area_level_2', etc.)
	private GoogleGeocodingAddressTypesEnum resultAddrType;
	
	//type of location (authoritative address or approximation)
	private GoogleGeocodingLocationTypeEnum locationType;

	/**
	 * Constructor taking coordinates.
	 */
	public ReverseGeocodingReqObj(double lat, double lng, String apiKey, String clientId, String signingKey)
	{
		super(apiKey, clientId, signingKey);
		
		this.lat = lat;
		this.lng = lng;
	}
	
	/**
	 * Constructor taking a google place Id instead of coordinates.
	 */
	public ReverseGeocodingReqObj(String placeId, String apiKey, String clientId, String signingKey)
	{
		super(apiKey, clientId, signingKey);
		
		// Only placeId is set here; lat, lng, language and both filters remain null.
		this.placeId = placeId;
	}
	
	/**
	 * Full coordinate form: sets the pair together with language and both filters, and placeId
	 * stays null.
	 */
	public ReverseGeocodingReqObj(double lat, double lng, String apiKey, String clientId, String signingKey, 
			String language, GoogleGeocodingAddressTypesEnum resultAddrType, 
			GoogleGeocodingLocationTypeEnum locationType)
	{
		super(apiKey, clientId, signingKey);
		
		this.lat = lat;
		this.lng = lng;
		this.language = language;
		this.resultAddrType = resultAddrType;
		this.locationType = locationType;
	}
	

	/**
	 * Overload of the place Id constructor that allows locale.
	 */
	public ReverseGeocodingReqObj(String placeId, String apiKey, String clientId, String signingKey, 
			String language, GoogleGeocodingAddressTypesEnum resultAddrType, 
			GoogleGeocodingLocationTypeEnum locationType)
	{
		super(apiKey, clientId, signingKey);
		
		this.placeId = placeId;
		this.language = language;
		this.resultAddrType = resultAddrType;
		this.locationType = locationType;
	}

	/**
	 * Overload of the coordinates constructor that allows locale.
	 */
	public ReverseGeocodingReqObj(double lat, double lng, String apiKey, String clientId, String signingKey, String language)
	{
		// Sets coordinates and language only; resultAddrType, locationType and placeId remain
		// null.
		super(apiKey, clientId, signingKey);
		
		this.lat = lat;
		this.lng = lng;
		this.language = language;
	}

	public Double getLat()
	{
		return lat;
	}

	public void setLat(Double lat)
	{
		this.lat = lat;
	}

	public Double getLng()
	{
		return lng;
	}

	public void setLng(Double lng)
	{
		this.lng = lng;
	}
	
	public String getPlaceId()
	{
		return placeId;
	}

	/**
	 * No check ties placeId to lat/lng, so the setters can leave both kinds of location filled, or
	 * neither.
	 */
	public void setPlaceId(String placeId)
	{
		this.placeId = placeId;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public GoogleGeocodingAddressTypesEnum getResultAddrType()
	{
		return resultAddrType;
	}

	public void setResultAddrType(GoogleGeocodingAddressTypesEnum resultAddrType)
	{
		this.resultAddrType = resultAddrType;
	}

	public GoogleGeocodingLocationTypeEnum getLocationType()
	{
		return locationType;
	}

	public void setLocationType(GoogleGeocodingLocationTypeEnum locationType)
	{
		this.locationType = locationType;
	}
}
