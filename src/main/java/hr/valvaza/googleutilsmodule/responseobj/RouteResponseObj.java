/*
 * Carries the result of a route request: the status data kept by BaseResponseObj together with the
 * parsed GoogleRouteResponse.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;

import java.io.Serializable;

public class RouteResponseObj extends BaseResponseObj implements Serializable{

    private static final long serialVersionUID = -8885758805704292565L;
    private GoogleRouteResponse googleRouteResponse;

    /**
     * Takes the route response third, while setData takes it last.
     */
    public RouteResponseObj(int httpStatusCode, RequestResponseCodes requestResponseCode, GoogleRouteResponse googleRouteResponse, String expectionMessage) {
        super(httpStatusCode, requestResponseCode,  expectionMessage);
        this.googleRouteResponse = googleRouteResponse;
    }

    public GoogleRouteResponse getGoogleRouteResponse() {
        return googleRouteResponse;
    }

    public void setGoogleRouteResponse(GoogleRouteResponse googleRouteResponse) {
        this.googleRouteResponse = googleRouteResponse;
    }

    /**
     * Resets status, code and message through the base class and replaces the route payload, so
     * one instance can be reused for a new result.
     */
    public void setData(int httpStatusCode, RequestResponseCodes requestResponseCode, String expectionMessage, GoogleRouteResponse googleRouteResponse) {
        super.setData(httpStatusCode,requestResponseCode, expectionMessage);
        this.googleRouteResponse = googleRouteResponse;
    }

}
