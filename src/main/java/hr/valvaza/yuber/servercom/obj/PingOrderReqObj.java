/*
 * Holds an order id, the PingOrderUntil condition that says how long to keep pinging, and a ping
 * frequency. All are fixed at construction and read through getters.
 */
package hr.valvaza.yuber.servercom.obj;

import hr.valvaza.yuber.enums.PingOrderUntil;

public class PingOrderReqObj {

    private int orderId;
    private PingOrderUntil pingOrderUntil;
    private long pingFrequency;

    public PingOrderReqObj(int orderId, PingOrderUntil pingOrderUntil, long pingFrequency) {
        this.orderId = orderId;
        this.pingOrderUntil = pingOrderUntil;
        this.pingFrequency = pingFrequency;
    }

    public int getOrderId() {
        return orderId;
    }

    public PingOrderUntil getPingOrderUntil() {
        return pingOrderUntil;
    }

    public long getPingFrequency() {
        return pingFrequency;
    }

    @Override
    public String toString() {
        // Prints all three values on one line, e.g. "orderId: 5 pingOrderUntil: <enum name>
        // pingFrequency: 3000".
        return "orderId: " + orderId + " pingOrderUntil: " + pingOrderUntil + " pingFrequency: " + pingFrequency;
    }
}
