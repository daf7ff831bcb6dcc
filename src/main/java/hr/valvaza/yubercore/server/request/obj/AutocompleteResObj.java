/*
 * Result of an autocomplete search: the shared BaseResObj statuses, plus the request id and the
 * list of suggestion items for the adapter. Both extra values are fixed at construction.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;
import hr.valvaza.yubercore.ui.adapters.obj.AutocompleteAdapterObj;

import java.io.Serializable;
import java.util.ArrayList;

public class AutocompleteResObj extends BaseResObj implements Serializable {

	private static final long serialVersionUID = -7593832811904028628L;

	/**
	 * An int of the same kind as the one in AutocompleteReqObj, passed through unchanged.
	 */
	private int requestId;
	private ArrayList<AutocompleteAdapterObj> autocompleteAdapterObjList;
	
	public AutocompleteResObj(ResponseStatus responseStatus, int httpStatusCode, ResourceStatus resourceStatus, 
			int requestId, ArrayList<AutocompleteAdapterObj> autocompleteAdapterObjList) {
		super(responseStatus, httpStatusCode, resourceStatus);
		this.requestId = requestId;
		this.autocompleteAdapterObjList = autocompleteAdapterObjList;
	}

	public int getRequestId() {
		return requestId;
	}

	public ArrayList<AutocompleteAdapterObj> getAutocompleteAdapterObjList() {
		return autocompleteAdapterObjList;
	}

	/**
	 * Only the request id is added to the base text; the suggestion list is left out, so large
	 * result sets do not lengthen log lines.
	 */
	@Override
	public String toString() {
		return super.toString() + " requestId: " + requestId;
	}

}
