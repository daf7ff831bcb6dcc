/*
 * Response extending RootResponse with a list of PromocodeObj entries.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromocodeListResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -2996188725925776255L;

	/**
	 * Starts as an empty ArrayList, so callers can iterate or add without a null check.
	 */
	public List<PromocodeObj> promocodes = new ArrayList<PromocodeObj>();

}
