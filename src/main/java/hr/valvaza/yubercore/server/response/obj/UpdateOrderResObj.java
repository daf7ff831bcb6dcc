/*
 * Returns an order update's new destination as a PlaceObject along with the inherited status
 * fields.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.location.PlaceObject;

public class UpdateOrderResObj extends BaseResObj{

	private PlaceObject newDestination;

    //** constructors
	public UpdateOrderResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, PlaceObject newDestination)
    {
        super(status, httpStatus, serverStatus);
        this.newDestination = newDestination;
    }

    //** getter setter
	public PlaceObject getPlace()
    {
        // getPlace and setPlace read and write newDestination, even though their names do not
        // match the field name.
        return newDestination;
    }

	public void setPlace(PlaceObject newDestination)
    {
        this.newDestination = newDestination;
    }
}
