package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DispatchSystemResponse extends RootResponse implements Serializable {	
	private static final long serialVersionUID = -2383383896388419813L;
	
	/**
	 * LinkedHashMap keeps insertion order.
	 */
	public Map<Integer,DispatchSystemObj> l = new LinkedHashMap<Integer,DispatchSystemObj>();
}
