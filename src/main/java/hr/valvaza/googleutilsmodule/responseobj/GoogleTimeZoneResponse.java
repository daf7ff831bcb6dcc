/*
 * Holds a time zone lookup result: status, optional error message, offsets, and zone id and name,
 * all kept as unparsed strings and read from XML with a pull parser. readData may start at the
 * document start or on an element. Unlike the other response types here, it does not implement
 * Serializable.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

public class GoogleTimeZoneResponse
{
    String status;
    /**
     * Stays null when the response has no error_message element.
     */
    String error_message;
    /**
     * Both offsets are stored exactly as read, as text, so any arithmetic on them needs parsing
     * first. Each is null when absent.
     */
    String dstOffset;
    String rawOffset;
    String timeZoneId;
    String timeZoneName;

    /**
     * Stores the six values as given, with no checks.
     */
    public GoogleTimeZoneResponse(String status, String error_message, String dstOffset, String rawOffset, String timeZoneId, String timeZoneName)
    {
        this.status = status;
        this.error_message = error_message;
        this.dstOffset = dstOffset;
        this.rawOffset = rawOffset;
        this.timeZoneId = timeZoneId;
        this.timeZoneName = timeZoneName;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getError_message()
    {
        return error_message;
    }

    public void setError_message(String error_message)
    {
        this.error_message = error_message;
    }

    public String getDstOffset()
    {
        return dstOffset;
    }

    public void setDstOffset(String dstOffset)
    {
        this.dstOffset = dstOffset;
    }

    public String getRawOffset()
    {
        return rawOffset;
    }

    public void setRawOffset(String rawOffset)
    {
        this.rawOffset = rawOffset;
    }

    public String getTimeZoneId()
    {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId)
    {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneName()
    {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName)
    {
        this.timeZoneName = timeZoneName;
    }

    /**
     * Reads each known child with nextText, and a repeated tag keeps its last value. Returns with
     * the parser on the first END_TAG the loop meets.
     */
    public static GoogleTimeZoneResponse readData(org.xmlpull.v1.XmlPullParser parser) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException
    {
        // Every value starts as null, so a missing tag leaves its field null in the result.
        String status = null, error_message = null, dstOffset = null, rawOffset = null, timeZoneId = null, timeZoneName = null;
        // For example, at START_DOCUMENT getDepth() returns 0 and max yields 1, while on the root
        // start tag getDepth() is already 1, so skipElement gets the same depth either way.
        int startDepth = Math.max(parser.getDepth(), 1); // the root tag's depth, also at START_DOCUMENT
        // Non-tag events such as START_DOCUMENT or whitespace text take the else branch and are
        // stepped past. Only an END_TAG stops the loop.
        while (parser.getEventType() != org.xmlpull.v1.XmlPullParser.END_TAG)
        {
            if (parser.getEventType() == org.xmlpull.v1.XmlPullParser.START_TAG)
            {
                switch (parser.getName())
                {
                    case "status":
                        status = parser.nextText();
                        Log.v("readData", "status:" + status);
                        break;
                    case "error_message":
                        error_message = parser.nextText();
                        Log.v("readData", "error_message:" + error_message);
                        break;
                    case "dstOffset":
                        dstOffset = parser.nextText();
                        Log.v("readData", "dstOffset:" + dstOffset);
                        break;
                    case "rawOffset":
                        rawOffset = parser.nextText();
                        Log.v("readData", "rawOffset:" + rawOffset);
                        break;
                    case "timeZoneId":
                        timeZoneId = parser.nextText();
                        Log.v("readData", "timeZoneId:" + timeZoneId);
                        break;
                    case "timeZoneName":
                        timeZoneName = parser.nextText();
                        Log.v("readData", "timeZoneName:" + timeZoneName);
                        break;

                    default:
                        Log.w("readData", "tag:" + parser.getName() + " NOT HANDLED!");
                        GoogleGeocodingResponse.skipElement(parser, startDepth);
                        break;
                }

            } else
            {
                Log.v("readData", "continue getEventType:" + parser.getEventType());
            }

            // Steps off the event just handled, including the end tag that nextText leaves the
            // parser on.
            parser.next();
        }

        // Returns the values with no check of status, so an error response still yields an object
        // in which error_message may be set and the other fields may be null.
        return new GoogleTimeZoneResponse(status, error_message, dstOffset, rawOffset, timeZoneId, timeZoneName);
    }

}
