/*
 * Request carrying a name and city id for a search; validate checks both before use and toString
 * gives a one-line log form.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class PoiSearchRequest implements Serializable {
	
	private static final long serialVersionUID = 1478691398855947431L;

	public String name;
	public int cityId;

    /**
     * Returns false when cityId is -1 or when Utils.checkString rejects name; any other city id,
     * including 0, passes.
     */
    public boolean validate() {
        if ((cityId == -1) || !Utils.checkString(name))
        	return false;
        return true;
    }

	@Override
	public String toString() {
        return "name:" + this.name + ";cityId:" + cityId;
	}

}
