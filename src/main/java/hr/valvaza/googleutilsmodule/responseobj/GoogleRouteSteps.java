/*
 * Holds one step of a route read from an XML response, and builds it by walking the step element's
 * children with a pull parser. Text children go to nextText. Compound children (distance,
 * duration, start and end location, polyline, transit details) go to the matching type's own
 * readData. Nested step elements recurse into this same method, so a step can carry a tree of
 * sub-steps. Each delegate is expected to return with the parser on the end tag of the element it
 * consumed, and the loop's trailing next() then steps past that end tag.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so that a parsed step can be written out whole, with its sub-steps and child
 * objects. Java serialization fails at runtime if any non-null field holds an object whose class
 * is not serializable.
 */
public class GoogleRouteSteps implements Serializable
{

    /**
     * A fixed UID keeps previously serialized steps readable for as long as it stays unchanged.
     * Changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 5678663263136665747L;


    /**
     * Field names mirror the XML tag names matched in readData, underscores included. Any field is
     * null when its tag was absent.
     */
    String html_instructions;
    GoogleRouteDistance distance;
    GoogleRouteDuration duration;
    GoogleGeocodingLocation start_location;
    GoogleGeocodingLocation end_location;
    GoogleRoutePoints polyline;
    String travel_mode;
    /**
     * Sub-steps in document order, one entry per nested step element read by readData.
     */
    ArrayList<GoogleRouteSteps> steps;
    GoogleTransitDetails transit_details;

    /**
     * Stores the given references as they are, with no copying and no null checks.
     */
    public GoogleRouteSteps(String html_instructions, GoogleRouteDistance distance, GoogleRouteDuration duration, GoogleGeocodingLocation start_location, GoogleGeocodingLocation end_location, GoogleRoutePoints polyline, String travel_mode, ArrayList<GoogleRouteSteps> steps, GoogleTransitDetails transit_details)
    {
        this.html_instructions = html_instructions;
        this.distance = distance;
        this.duration = duration;
        this.start_location = start_location;
        this.end_location = end_location;
        this.polyline = polyline;
        this.travel_mode = travel_mode;
        this.steps = steps;
        this.transit_details = transit_details;
    }

    public String getHtml_instructions()
    {
        return html_instructions;
    }

    public void setHtml_instructions(String html_instructions)
    {
        this.html_instructions = html_instructions;
    }

    public GoogleRouteDistance getDistance()
    {
        return distance;
    }

    public void setDistance(GoogleRouteDistance distance)
    {
        this.distance = distance;
    }

    public GoogleRouteDuration getDuration()
    {
        return duration;
    }

    public void setDuration(GoogleRouteDuration duration)
    {
        this.duration = duration;
    }

    public GoogleGeocodingLocation getStart_location()
    {
        return start_location;
    }

    public void setStart_location(GoogleGeocodingLocation start_location)
    {
        this.start_location = start_location;
    }

    public GoogleGeocodingLocation getEnd_location()
    {
        return end_location;
    }

    public void setEnd_location(GoogleGeocodingLocation end_location)
    {
        this.end_location = end_location;
    }

    public GoogleRoutePoints getPolyline()
    {
        return polyline;
    }

    public void setPolyline(GoogleRoutePoints polyline)
    {
        this.polyline = polyline;
    }

    public String getTravel_mode()
    {
        return travel_mode;
    }

    public void setTravel_mode(String travel_mode)
    {
        this.travel_mode = travel_mode;
    }

    /**
     * Returns the same list object the step holds, so changes the caller makes to it show up in
     * this step.
     */
    public ArrayList<GoogleRouteSteps> getSteps()
    {
        return steps;
    }

    public void setSteps(ArrayList<GoogleRouteSteps> steps)
    {
        this.steps = steps;
    }

    public GoogleTransitDetails getTransit_details()
    {
        return transit_details;
    }

    public void setTransit_details(GoogleTransitDetails transit_details)
    {
        this.transit_details = transit_details;
    }

    /**
     * Accepts the parser either on the step's own start tag or already inside it. Returns with the
     * parser on the first END_TAG the loop meets, which in well-formed input is the step's closing
     * tag. A repeated scalar tag keeps its last value, while each repeated step tag adds one more
     * list entry.
     */
    public static GoogleRouteSteps readData(org.xmlpull.v1.XmlPullParser parser) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException
    {
        ArrayList<GoogleRouteSteps> steps = new ArrayList<>();
        String html_instructions = null;
        GoogleRouteDistance distance = null;
        GoogleRouteDuration duration = null;
        GoogleGeocodingLocation start_location = null;
        GoogleGeocodingLocation end_location = null;
        GoogleRoutePoints polyline = null;
        String travel_mode = null;
        GoogleTransitDetails transit_details = null;
        // Taken before the start tag is skipped, so it is the depth of the step element itself,
        // and that is the depth passed to skipElement for unknown children.
        int startDepth = parser.getDepth();
        // Entered on this step's own start tag: move past it so the loop reads its children.
        if (parser.getEventType() == org.xmlpull.v1.XmlPullParser.START_TAG && "step".equals(parser.getName()))
        {
            parser.next();
        }
        // Whitespace text and other non-tag events take the else branch and are stepped past. Only
        // an END_TAG ends the loop.
        while (parser.getEventType() != org.xmlpull.v1.XmlPullParser.END_TAG)
        {
            if (parser.getEventType() == org.xmlpull.v1.XmlPullParser.START_TAG)
            {
                switch (parser.getName())
                {
                    case "html_instructions":
                        // nextText leaves the parser on this child's END_TAG. The next() at the
                        // bottom of the loop moves off it, so the loop test never confuses it with
                        // the step's own end.
                        html_instructions = parser.nextText();
                        Log.v("readData", "html_instructions:" + html_instructions);
                        break;
                    case "distance":
                        distance = GoogleRouteDistance.readData(parser);
                        Log.v("readData", "distance added");
                        break;
                    case "duration":
                        duration = GoogleRouteDuration.readData(parser);
                        Log.v("readData", "duration added");
                        break;
                    case "start_location":
                        start_location = GoogleGeocodingLocation.readData(parser);
                        Log.v("readData", "start_location added");
                        break;
                    case "end_location":
                        end_location = GoogleGeocodingLocation.readData(parser);
                        Log.v("readData", "end_location added");
                        break;
                    case "polyline":
                        polyline = GoogleRoutePoints.readData(parser);
                        Log.v("readData", "polyline added");
                        break;
                    case "travel_mode":
                        travel_mode = parser.nextText();
                        Log.v("readData", "travel_mode:" + travel_mode);
                        break;
                    case "step":
                        // The nested call sees START_TAG "step", moves inside, and returns on the
                        // sub-step's end tag. For example, a step with two child step elements
                        // ends with a list of size 2, and each of those entries may hold its own
                        // sub-steps.
                        steps.add(GoogleRouteSteps.readData(parser));
                        Log.v("readData", "sub step added");
                        break;
                    case "transit_details":
                        transit_details = GoogleTransitDetails.readData(parser);
                        Log.v("readData", "transit_details added");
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

            // Moves past the current event, including any end tag left behind by nextText or a
            // delegate call.
            parser.next();
        }


        // The list passed here is never null; it is empty when the element had no step children.
        return new GoogleRouteSteps(html_instructions, distance, duration, start_location, end_location, polyline, travel_mode, steps, transit_details);
    }
}
