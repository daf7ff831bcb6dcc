/*
 * Holds a transit line's names, colors, link, icon, agencies and vehicle, and builds them from XML
 * with a pull parser. readData starts from the parser's current event and reads text children with
 * nextText. Each agencies element is collected through GoogleTransitAgency.readData, and the
 * vehicle is read through GoogleTransitVehicle.readData. The loop stops at the first END_TAG it
 * meets; because every handled child is consumed up to its own end tag and then stepped past, that
 * is the enclosing element's closing tag in well-formed input.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRouteTransitLine implements Serializable
{
    private static final long serialVersionUID = 4905934852319894252L;

    String name;
    String short_name;
    /**
     * Colors are kept as the raw text read from XML, with no parsing or validation.
     */
    String color;
    /**
     * One entry per agencies element, in document order. For example, two agencies elements give a
     * list of size 2.
     */
    ArrayList<GoogleTransitAgency> agencies;
    String url;
    String icon;
    String text_color;
    GoogleTransitVehicle vehicle;

    /**
     * Stores the given references as they are; the agencies list is not copied.
     */
    public GoogleRouteTransitLine(String name, String short_name, String color, ArrayList<GoogleTransitAgency> agencies, String url, String icon, String text_color, GoogleTransitVehicle vehicle)
    {
        this.name = name;
        this.short_name = short_name;
        this.color = color;
        this.agencies = agencies;
        this.url = url;
        this.icon = icon;
        this.text_color = text_color;
        this.vehicle = vehicle;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getShort_name()
    {
        return short_name;
    }

    public void setShort_name(String short_name)
    {
        this.short_name = short_name;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public ArrayList<GoogleTransitAgency> getAgencies()
    {
        return agencies;
    }

    public void setAgencies(ArrayList<GoogleTransitAgency> agencies)
    {
        this.agencies = agencies;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getText_color()
    {
        return text_color;
    }

    public void setText_color(String text_color)
    {
        this.text_color = text_color;
    }

    public GoogleTransitVehicle getVehicle()
    {
        return vehicle;
    }

    public void setVehicle(GoogleTransitVehicle vehicle)
    {
        this.vehicle = vehicle;
    }

    /**
     * Does not check or skip the event the parser is on at entry. Tags that never appear leave
     * their fields null, and a repeated scalar tag keeps the last value read.
     */
    public static GoogleRouteTransitLine readData(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        String name = null;
        String short_name = null;
        String color = null;
        ArrayList<GoogleTransitAgency> agencies = new ArrayList<>();
        String url = null;
        String icon = null;
        String text_color = null;
        GoogleTransitVehicle vehicle = null;
        // The depth at entry, passed to skipElement for unhandled children.
        int startDepth = parser.getDepth();

        // Non-tag events such as whitespace text go to the else branch. The loop ends only on an
        // END_TAG.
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
                    case "short_name":
                        short_name = parser.nextText();
                        Log.v("readData", "short_name:" + short_name);
                        break;
                    case "color":
                        color = parser.nextText();
                        Log.v("readData", "color:" + color);
                        break;
                    case "agencies":
                        // The agency reader stops on the first END_TAG it meets, the agency
                        // element's closing tag, and the next() below then moves past it.
                        agencies.add(GoogleTransitAgency.readData(parser));
                        Log.v("readData", "agencies added");
                        break;
                    case "url":
                        url = parser.nextText();
                        Log.v("readData", "url:" + url);
                        break;
                    case "icon":
                        icon = parser.nextText();
                        Log.v("readData", "icon:" + icon);
                        break;
                    case "text_color":
                        text_color = parser.nextText();
                        Log.v("readData", "text_color:" + text_color);
                        break;
                    case "vehicle":
                        // A second vehicle element would replace the first, because only one is
                        // kept.
                        vehicle = GoogleTransitVehicle.readData(parser);
                        Log.v("readData", "vehicle");
                        break;
                    default:
                        Log.w("readData", "tag:" + parser.getName() + " NOT HANDLED!");
                        // Skip the whole unknown element so the parser stops on its closing tag.
                        GoogleGeocodingResponse.skipElement(parser, startDepth);
                        break;
                }


            } else
            {
                Log.v("readData", "continue getEventType:" + parser.getEventType());
            }

            // Steps off the current event, including the end tag left by nextText or a nested
            // readData.
            parser.next();
        }

        // agencies is never null here; it is empty when no agencies element was seen.
        return new GoogleRouteTransitLine(name, short_name, color, agencies, url, icon, text_color, vehicle);
    }
}
