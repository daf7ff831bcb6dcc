/*
 * Holds a time entry as three raw strings (display text, value and time zone). readData fills them
 * from an XML element's children with a pull parser and stops at the first END_TAG the loop meets.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.Serializable;

public class GoogleTime implements Serializable
{
    private static final long serialVersionUID = -1957383538968813538L;


    String text;
    /**
     * Kept as the text read from XML, with no numeric conversion, so callers must parse it
     * themselves. It is null when the value tag is absent.
     */
    String value;
    String time_zone;

    public GoogleTime(String text, String value, String time_zone)
    {
        this.text = text;
        this.value = value;
        this.time_zone = time_zone;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getTime_zone()
    {
        return time_zone;
    }

    public void setTime_zone(String time_zone)
    {
        this.time_zone = time_zone;
    }

    /**
     * Reads text, value and time_zone via nextText, and a repeated tag overwrites the earlier one.
     * Fields whose tags are missing stay null in the returned object.
     */
    public static GoogleTime readData(org.xmlpull.v1.XmlPullParser parser) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException
    {
        String text = null;
        String value = null;
        String time_zone = null;
        // The depth at entry, used when skipping unknown child elements.
        int startDepth = parser.getDepth();
        while (parser.getEventType() != org.xmlpull.v1.XmlPullParser.END_TAG)
        {
            if (parser.getEventType() == org.xmlpull.v1.XmlPullParser.START_TAG)
            {
                switch (parser.getName())
                {
                    case "text":
                        text = parser.nextText();
                        Log.v("readData", "text:" + text);
                        break;
                    case "value":
                        value = parser.nextText();
                        Log.v("readData", "value:" + value);
                        break;
                    case "time_zone":
                        time_zone = parser.nextText();
                        Log.v("readData", "time_zone:" + time_zone);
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

            // Moves off the END_TAG that nextText leaves behind, so only the enclosing element's
            // end tag stops the loop.
            parser.next();
        }

        return new GoogleTime(text, value, time_zone);
    }
}
