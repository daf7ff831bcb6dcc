/*
 * Declares one getter that returns an order id as an int.
 */
package hr.valvaza.yuber.ui.intf;

public interface OrderTracking {

    int getViewedOrderId();

}
