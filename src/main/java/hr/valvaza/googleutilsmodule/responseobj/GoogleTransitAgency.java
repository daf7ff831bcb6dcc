/*
 * Holds a transit agency's name, link and phone number as raw strings, read from an XML element's
 * children with a pull parser. GoogleRouteTransitLine.readData calls this reader once per agencies
 * element and appends each result to its list.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serializable so that it can travel inside a serialized transit line.
 */
public class GoogleTransitAgency implements Serializable
{
    private static final long serialVersionUID = 8098120844434436042L;

    String name;
    String url;
    String phone;

    /**
     * Stores the three strings as given; any of them may be null.
     */
    public GoogleTransitAgency(String name, String url, String phone)
    {
        this.name = name;
        this.url = url;
        this.phone = phone;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * Fills name, url and phone via nextText, and a repeated tag overwrites the earlier value.
     * Returns with the parser on the first END_TAG the loop meets, which is the agency element's
     * closing tag in well-formed input.
     */
    public static GoogleTransitAgency readData(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        String name = null;
        String url = null;
        String phone = null;
        // The depth at entry, passed to skipElement for tags this reader does not handle.
        int startDepth = parser.getDepth();

        // Whitespace and other non-tag events go to the else branch. Only an END_TAG ends the
        // loop.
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
                    case "url":
                        url = parser.nextText();
                        Log.v("readData", "url:" + url);
                        break;
                    case "phone":
                        phone = parser.nextText();
                        Log.v("readData", "phone:" + phone);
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

            // Moves past the END_TAG left by nextText, so a child's end tag never ends the loop.
            parser.next();
        }

        // Fields whose tags were absent are null in the returned agency.
        return new GoogleTransitAgency(name, url, phone);
    }

}
