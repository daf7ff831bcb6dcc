/*
 * Adds mv and a map of LanguageObj values keyed by integer to the fields inherited from
 * RootResponse.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LanguageListResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -6298702079752643463L;
	/**
	 * Stays at -1 until something sets it.
	 */
	public int mv = -1;
	/**
	 * Starts as an empty map, not null.
	 */
	public Map<Integer, LanguageObj> l = new HashMap<Integer, LanguageObj>();

}
