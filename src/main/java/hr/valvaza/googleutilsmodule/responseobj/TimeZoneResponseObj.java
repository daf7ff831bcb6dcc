/*
 * Pairs the base request status with a parsed GoogleTimeZoneResponse.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;

public class TimeZoneResponseObj extends BaseResponseObj
{
    private GoogleTimeZoneResponse googleTimeZoneResponse;
    
    public TimeZoneResponseObj(int httpStatusCode, RequestResponseCodes requestResponseCode, GoogleTimeZoneResponse googleTimeZoneResponse, String expectionMessage)
    {
        super(httpStatusCode, requestResponseCode,  expectionMessage);
        this.googleTimeZoneResponse = googleTimeZoneResponse;
    }
    
    /**
     * The getter is named getTimeZoneResponse while the setter is setGoogleTimeZoneResponse, so
     * renaming either one changes the names callers use.
     */
    public GoogleTimeZoneResponse getTimeZoneResponse()
    {
        return googleTimeZoneResponse;
    }
    
    public void setGoogleTimeZoneResponse(GoogleTimeZoneResponse googleTimeZoneResponse)
    {
        this.googleTimeZoneResponse = googleTimeZoneResponse;
    }

    /**
     * Like the other response wrappers, this takes the payload last, while the constructor takes
     * it third.
     */
    public void setData(int httpStatusCode, RequestResponseCodes requestResponseCode, String expectionMessage, GoogleTimeZoneResponse googleTimeZoneResponse)
    {
        super.setData(httpStatusCode,requestResponseCode, expectionMessage);
        this.googleTimeZoneResponse = googleTimeZoneResponse;
    }
}
