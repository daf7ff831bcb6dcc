/*
 * Holds the inputs for one route request between an origin and a destination, as a mutable,
 * serializable bean. Origin and destination come either as two lat/lng pairs or as place
 * identifiers plus addresses, and the four constructors split along that line. The short forms set
 * travel mode, alternatives, language and units, while the long forms also set waypoints, avoid,
 * both times and the traffic and transit options. Every constructor passes apiKey, clientId and
 * signingKey to BaseRequestObj first, and fields a constructor does not take stay null. Getters
 * and setters read and replace each instance field directly.
 */
package hr.valvaza.googleutilsmodule.requestobj;

import hr.valvaza.googleutilsmodule.enums.GoogleMetricEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleRouteAvoidEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleRouteTravelModesEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleTrafficModelEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleTransitModeEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleTransitRoutingPreferencesEnum;

import java.io.Serializable;

public class RouteRequestObj extends BaseRequestObj implements Serializable
{
	/**
	 * Fixed serialization version: changing it stops instances serialized earlier from
	 * deserializing.
	 */
	private static final long serialVersionUID = -2487193005933058363L;
	
	// lat/lng for origin point
	private Double originLat;
	/**
	 * Boxed so that the identifier and address constructors can leave all four coordinates null;
	 * the coordinate constructors autobox their double arguments, so all four are set after those.
	 */
	private Double originLng;
	
	// lat/lng for destination point
	private Double destinationLat;
	private Double destinationLng;
	
	//OR google place Id combo (origin Id and destination Id)
	private String originId;
	/**
	 * These identifiers and the two addresses below are filled together by the string
	 * constructors, and each argument may independently be null; the coordinate constructors leave
	 * all four null.
	 */
	private String destinationId;
	
	// address combo (origin addr and destination addr)
	private String originAddr;
	private String destinationAddr;
	
	/**
	 * Set by every constructor, but null is accepted and nothing here substitutes a default.
	 */
	private GoogleRouteTravelModesEnum mode;
	
	/**
	 * Specifies intermediate stops. Waypoints alter a route by
	 * routing it through the specified location(s).
	 */
	private String waypoints;
	
	/**
	 * Indicates that the calculated route(s) should contain alternatives routes
	 * in addition to the main route.
	 */
	private boolean alternatives;
	
	/**
	 * Indicates that the calculated route should avoid the indicated features.
	 */
	private GoogleRouteAvoidEnum avoid;
	
	/**
	 * Specifies the language in which to return results.
	 */
	private String language;
	
	/**
	 * Specifies the unit system to use when displaying results.
	 */
	private GoogleMetricEnum units;
	
	/**
	 * Specifies the desired time of arrival.
	 */
	private String arrival_time;
	
	/**
	 * Specifies the desired time of departure.
	 */
	private String departure_time;
	
	/**
	 * Specifies the assumptions to use when calculating time in traffic.
	 */
	private GoogleTrafficModelEnum traffic_model;
	
	/**
	 * Specifies the preferred mode of transit.
	 */
	private GoogleTransitModeEnum transit_mode;
	
	/**
	 * Specifies preferences for transit routes.
	 */
	private GoogleTransitRoutingPreferencesEnum transit_routing_preference;
	
	/**
	 * Short coordinate form: sets both points, mode, alternatives, language and units; waypoints,
	 * avoid, both times, traffic_model, transit_mode and transit_routing_preference stay null, as
	 * do the identifier and address fields.
	 */
	public RouteRequestObj(double originLat, double originLng,
			double destinationLat, double destinationLng, String apiKey,
			String clientId, String signingKey,
			GoogleRouteTravelModesEnum mode,
			boolean alternatives, String language, GoogleMetricEnum units)
	{
		super(apiKey, clientId, signingKey);
		
		this.originLat = originLat;
		this.originLng = originLng;
		this.destinationLat = destinationLat;
		this.destinationLng = destinationLng;
		this.mode = mode;
		this.alternatives = alternatives;
		this.language = language;
		this.units = units;
	}

	
	/**
	 * Short identifier form: takes origin and destination both as place identifiers and as
	 * addresses in one call, so a caller holding only one kind passes null for the other; the
	 * coordinate fields stay null.
	 */
	public RouteRequestObj(String originId, String destinationId, String originAddr,
			String destinationAddr, String apiKey,
			String clientId, String signingKey,
			GoogleRouteTravelModesEnum mode,
			boolean alternatives, String language, GoogleMetricEnum units)
	{
		super(apiKey, clientId, signingKey);
		
		this.originId = originId;
		this.destinationId = destinationId;
		this.originAddr = originAddr;
		this.destinationAddr = destinationAddr;
		this.mode = mode;
		this.alternatives = alternatives;
		this.language = language;
		this.units = units;
	}
	

	/**
	 * Long identifier form: like the short one, plus every optional route setting; arrival_time
	 * and departure_time are plain strings stored without parsing, so their format is left to
	 * whatever reads them.
	 */
	public RouteRequestObj(String originId, String destinationId, String originAddr,
			String destinationAddr, String apiKey,
			String clientId, String signingKey,
			GoogleRouteTravelModesEnum mode, String waypoints,
			boolean alternatives, GoogleRouteAvoidEnum avoid, String language,
			GoogleMetricEnum units, String arrival_time, String departure_time,
			GoogleTrafficModelEnum traffic_model,
			GoogleTransitModeEnum transit_mode,
			GoogleTransitRoutingPreferencesEnum transit_routing_preference)
	{
		super(apiKey, clientId, signingKey);
		
		this.originId = originId;
		this.destinationId = destinationId;
		this.originAddr = originAddr;
		this.destinationAddr = destinationAddr;
		this.mode = mode;
		this.waypoints = waypoints;
		this.alternatives = alternatives;
		this.avoid = avoid;
		this.language = language;
		this.units = units;
		this.arrival_time = arrival_time;
		this.departure_time = departure_time;
		this.traffic_model = traffic_model;
		this.transit_mode = transit_mode;
		this.transit_routing_preference = transit_routing_preference;
	}
	

	/**
	 * Long coordinate form, mirroring the long identifier form but taking the four coordinates;
	 * the identifier and address fields stay null.
	 */
	public RouteRequestObj(double originLat, double originLng,
			double destinationLat, double destinationLng, String apiKey,
			String clientId, String signingKey,
			GoogleRouteTravelModesEnum mode,
			String waypoints, boolean alternatives,
			GoogleRouteAvoidEnum avoid, String language, GoogleMetricEnum units,
			String arrival_time, String departure_time,
			GoogleTrafficModelEnum traffic_model,
			GoogleTransitModeEnum transit_mode,
			GoogleTransitRoutingPreferencesEnum transit_routing_preference)
	{
		super(apiKey, clientId, signingKey);
		
		this.originLat = originLat;
		this.originLng = originLng;
		this.destinationLat = destinationLat;
		this.destinationLng = destinationLng;
		this.mode = mode;
		this.waypoints = waypoints;
		this.alternatives = alternatives;
		this.avoid = avoid;
		this.language = language;
		this.units = units;
		this.arrival_time = arrival_time;
		this.departure_time = departure_time;
		this.traffic_model = traffic_model;
		this.transit_mode = transit_mode;
		this.transit_routing_preference = transit_routing_preference;
	}
	
	
	public Double getOriginLat()
	{
		return originLat;
	}
	/**
	 * The coordinate setters accept null and do no range check, so a coordinate can be cleared, or
	 * set outside latitude and longitude bounds, after construction.
	 */
	public void setOriginLat(Double originLat)
	{
		this.originLat = originLat;
	}
	public Double getOriginLng()
	{
		return originLng;
	}
	public void setOriginLng(Double originLng)
	{
		this.originLng = originLng;
	}
	public Double getDestinationLat()
	{
		return destinationLat;
	}
	public void setDestinationLat(Double destinationLat)
	{
		this.destinationLat = destinationLat;
	}
	public Double getDestinationLng()
	{
		return destinationLng;
	}
	public void setDestinationLng(Double destinationLng)
	{
		this.destinationLng = destinationLng;
	}

	public String getOriginId()
	{
		return originId;
	}

	public void setOriginId(String originId)
	{
		this.originId = originId;
	}

	public String getDestinationId()
	{
		return destinationId;
	}

	public void setDestinationId(String destinationId)
	{
		this.destinationId = destinationId;
	}

	public String getOriginAddr()
	{
		return originAddr;
	}

	public void setOriginAddr(String originAddr)
	{
		this.originAddr = originAddr;
	}

	public String getDestinationAddr()
	{
		return destinationAddr;
	}

	public void setDestinationAddr(String destinationAddr)
	{
		this.destinationAddr = destinationAddr;
	}

	public GoogleRouteTravelModesEnum getMode()
	{
		return mode;
	}
	public void setMode(GoogleRouteTravelModesEnum mode)
	{
		this.mode = mode;
	}
	public String getWaypoints()
	{
		return waypoints;
	}
	public void setWaypoints(String waypoints)
	{
		this.waypoints = waypoints;
	}
	/**
	 * alternatives is a primitive boolean, so unlike the other options it cannot be null; every
	 * constructor sets it explicitly.
	 */
	public boolean isAlternatives()
	{
		return alternatives;
	}
	public void setAlternatives(boolean alternatives)
	{
		this.alternatives = alternatives;
	}
	public GoogleRouteAvoidEnum getAvoid()
	{
		return avoid;
	}
	public void setAvoid(GoogleRouteAvoidEnum avoid)
	{
		this.avoid = avoid;
	}
	public String getLanguage()
	{
		return language;
	}
	public void setLanguage(String language)
	{
		this.language = language;
	}
	public GoogleMetricEnum getUnits()
	{
		return units;
	}
	public void setUnits(GoogleMetricEnum units)
	{
		this.units = units;
	}
	public String getArrival_time()
	{
		return arrival_time;
	}
	/**
	 * Stored as given; no check here keeps arrival_time and departure_time from both being set.
	 */
	public void setArrival_time(String arrival_time)
	{
		this.arrival_time = arrival_time;
	}
	public String getDeparture_time()
	{
		return departure_time;
	}
	public void setDeparture_time(String departure_time)
	{
		this.departure_time = departure_time;
	}
	public GoogleTrafficModelEnum getTraffic_model()
	{
		return traffic_model;
	}
	public void setTraffic_model(GoogleTrafficModelEnum traffic_model)
	{
		this.traffic_model = traffic_model;
	}
	public GoogleTransitModeEnum getTransit_mode()
	{
		return transit_mode;
	}
	public void setTransit_mode(GoogleTransitModeEnum transit_mode)
	{
		this.transit_mode = transit_mode;
	}
	public GoogleTransitRoutingPreferencesEnum getTransit_routing_preference()
	{
		return transit_routing_preference;
	}
	/**
	 * Like the other setters, this replaces the field directly with no validation, so callers can
	 * switch transit preferences after construction.
	 */
	public void setTransit_routing_preference(
			GoogleTransitRoutingPreferencesEnum transit_routing_preference)
	{
		this.transit_routing_preference = transit_routing_preference;
	}
	

}
