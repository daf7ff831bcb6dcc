/*
 * Serializable reply naming one vehicle, with its estimated arrival time in seconds and a distance
 * as a whole number. All values are fixed at construction.
 */
package hr.valvaza.yuber.servercom.obj;

import java.io.Serializable;

public class GetClosestVehicleResObj implements Serializable {

    private static final long serialVersionUID = -1538160104376225090L;
    private String vehicleId;
    private long etaSeconds;
    private long distance;


    public GetClosestVehicleResObj(String vehicleId, long etaSeconds, long distance) {
        this.vehicleId = vehicleId;
        this.etaSeconds = etaSeconds;
        this.distance = distance;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public long getEtaSeconds() {
        return etaSeconds;
    }

    public long getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        // Prints all three values on one line, e.g. "vehicleId: 12 etaSeconds: 90 distance: 450".
        return "vehicleId: " + vehicleId + " etaSeconds: " + etaSeconds + " distance: " + distance;
    }
}
