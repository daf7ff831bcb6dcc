/*
 * Holds a transit stop's name and location, read from XML in the same loop style as the other
 * response types. readData takes the name via nextText and the location via
 * GoogleGeocodingLocation.readData, skips any other tag, and stops at the first END_TAG it meets.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRouteTransitStop implements Serializable
{
    private static final long serialVersionUID = -7894891278184404091L;

    String name;
    GoogleGeocodingLocation location;

    public GoogleRouteTransitStop(String name, GoogleGeocodingLocation location)
    {
        this.name = name;
        this.location = location;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public GoogleGeocodingLocation getLocation()
    {
        return location;
    }

    public void setLocation(GoogleGeocodingLocation location)
    {
        this.location = location;
    }

    /**
     * Either field comes back null when its tag is absent. A repeated tag keeps its last value.
     */
    public static GoogleRouteTransitStop readData(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        String name = null;
        GoogleGeocodingLocation location = null;
        // Depth at entry, handed to skipElement when an unhandled tag is met.
        int startDepth = parser.getDepth();

        while (parser.getEventType() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                switch (parser.getName())
                {
                    case "name":
                        name = parser.nextText();
                        Log.v("readData", "name:" + name);
                        break;
                    case "location":
                        // Returns on the location element's end tag, which the next() below steps
                        // past, so the loop does not stop there.
                        location = GoogleGeocodingLocation.readData(parser);
                        Log.v("readData", "location added");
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

            // Advances past whitespace, a consumed child's end tag, or the event just handled.
            parser.next();
        }

        return new GoogleRouteTransitStop(name, location);
    }
}
