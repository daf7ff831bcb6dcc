/*
 * Wraps the still-encoded points string of one polyline element, read by readData from its points
 * child; any other child tag is logged and passed to GoogleGeocodingResponse.skipElement, and the
 * string stays null if no points tag occurs.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRoutePoints implements Serializable
{
	private static final long serialVersionUID = -6053144059477147803L;
	String						points;
	
	public GoogleRoutePoints(String points)
	{
		super();
		this.points = points;
	}
	
	public String getPoints()
	{
		return points;
	}
	
	public void setPoints(String points)
	{
		this.points = points;
	}
	
	public static GoogleRoutePoints readData(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		String tag;
		String points = null;
		int startDepth = parser.getDepth();
		
		while (true) {
			if (parser.getEventType() == XmlPullParser.END_TAG)
				break;
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				Log.v("readData", "continue getEventType:" + parser.getEventType());
			} else {
				tag = parser.getName();
				if (tag.equals("points"))
				{
					// Stored exactly as read; GoogleRouteRoute decodes step polylines later with
					// GoogleUtils.decodePoints.
					points = parser.nextText();
					Log.v("readData", "points:" + points);
				}
				else
				{
					Log.w("readData", "tag:" + tag + " NOT HANDLED!");
					GoogleGeocodingResponse.skipElement(parser, startDepth);
				}
			}
			parser.next();
		}
		return new GoogleRoutePoints(points);
	}
}
