package hr.valvaza.yuber.enums;

/**
 * When pinging Order we use this enum to identify how long should we ping. What is the goal. When should ping stop.
 */
public enum PingOrderUntil {
    /**
     * when we want to ping order just once
     */
    ONCE,
    /**
     * we want ping until we get response that order is complete
     */
    UNTIL_FINISHED
}
