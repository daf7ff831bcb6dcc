/*
 * Carries a source point and a list of candidate vehicles, so a closest vehicle can be picked from
 * them, plus a request id. All fields are set only in the constructor and read through getters.
 * Being Serializable, the whole object serializes only if every VehicleObj in the list does too.
 */
package hr.valvaza.yuber.servercom.obj;

import hr.valvaza.dispatchsp.services.obj.VehicleObj;

import java.io.Serializable;
import java.util.ArrayList;

public class GetClosestVehicleReqObj implements Serializable {

    private static final long serialVersionUID = -3322038540635853024L;
    private double srcLat;
    private double srcLon;
    /**
     * The list is stored and returned as given, not copied, so changes the caller makes later show
     * through getCloseVehicles.
     */
    private ArrayList<VehicleObj> closeVehicles;
    private int requestId;


    public GetClosestVehicleReqObj(double srcLat, double srcLon, ArrayList<VehicleObj> closeVehicles, int requestId) {
        this.srcLat = srcLat;
        this.srcLon = srcLon;
        this.closeVehicles = closeVehicles;
        this.requestId = requestId;
    }

    public double getSrcLat() {
        return srcLat;
    }

    public double getSrcLon() {
        return srcLon;
    }

    public ArrayList<VehicleObj> getCloseVehicles() {
        return closeVehicles;
    }

    public int getRequestId() {
        return requestId;
    }
}
