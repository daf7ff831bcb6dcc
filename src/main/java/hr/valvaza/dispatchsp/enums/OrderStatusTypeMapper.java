/*
 * Translates between single OrderStatus values and the OrderStatusType groups used to list orders,
 * and formats status lists as id strings. mapOrderStatus sorts one status into ORDERS_ACTIVE,
 * ORDERS_FINISHED or ORDERS_RESERVATION, mapOrderTypeStatus expands a group back into its
 * statuses, and getOrderStatusIds joins a list, such as one from mapOrderTypeStatus, into
 * comma-separated int codes. All methods are static and keep no state. Each of the first two
 * methods holds its own copy of the status lists, so a status added to only one of them is grouped
 * one way and queried another.
 */
package hr.valvaza.dispatchsp.enums;

import java.util.ArrayList;

public class OrderStatusTypeMapper {
    
    /**
     * Picks the group by checking the status against fixed lists, and iOrderDTed decides whether
     * an active status counts as active or as a reservation. A null orderStatus throws
     * NullPointerException, because its equals is called first in either branch.
     */
    public static OrderStatusType mapOrderStatus(OrderStatus orderStatus, long iOrderDTed) {
        OrderStatusType orderStatusType = null;
        
        // Zero or below gives the three-way split, while a positive iOrderDTed skips the active
        // list. So STARTED with iOrderDTed 0 gives ORDERS_ACTIVE but with 5 gives
        // ORDERS_RESERVATION, and ENDED gives ORDERS_FINISHED for both.
        if( iOrderDTed <= 0) {
            if( orderStatus.equals(OrderStatus.ARRIVED_ON_LOCATION) ||
                    orderStatus.equals(OrderStatus.ASSIGNMENT_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.ASSIGNMENT_INSERTED) ||
                    orderStatus.equals(OrderStatus.C_CANCELMENT_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.C_CANCELMENT_INSERTED) ||
                    orderStatus.equals(OrderStatus.C_CANCELMENT_REJECTED) ||
                    orderStatus.equals(OrderStatus.C_DS_CANCELING) ||
                    orderStatus.equals(OrderStatus.C_DS_CANCELMENT_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.C_DS_CANCELMENT_REJECTED) ||
                    orderStatus.equals(OrderStatus.DS_ASSIGNING) ||
                    orderStatus.equals(OrderStatus.DS_ASSIGNMENT_ACCEPTED)||
                    orderStatus.equals(OrderStatus.DS_CANCELING) ||
                    orderStatus.equals(OrderStatus.DS_DISPATCHED) ||
                    orderStatus.equals(OrderStatus.STARTED) ||
                    orderStatus.equals(OrderStatus.STOPPED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_IN_INITIALIZATION) ||
                    orderStatus.equals(OrderStatus.PAYMENT_INITIALIZED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_IN_PROGRESS) ||
                    orderStatus.equals(OrderStatus.NEAR_BY)){
                // These twenty statuses are the same set mapOrderTypeStatus returns for
                // ORDERS_ACTIVE, though listed there in a different order.
                orderStatusType = OrderStatusType.ORDERS_ACTIVE;
            }else if(orderStatus.equals(OrderStatus.ASSIGNMENT_REJECTED) ||
                    orderStatus.equals(OrderStatus.C_DS_CANCELED) ||
                    orderStatus.equals(OrderStatus.DS_ASSIGNMENT_REJECTED) ||
                    orderStatus.equals(OrderStatus.DS_CANCELED) ||
                    orderStatus.equals(OrderStatus.ENDED) ||
                    orderStatus.equals(OrderStatus.UNDEFINED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_DECLINED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_EXPIRED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_CANCELED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_ERROR) ||
                    orderStatus.equals(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_DECLINED) ||
                    orderStatus.equals(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_ERROR) ||
                    orderStatus.equals(OrderStatus.REJECTED_ORDER_PAYMENT_REFUND_DECLINED) ||
                    orderStatus.equals(OrderStatus.REJECTED_ORDER_PAYMENT_REFUND_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.REJECTED_ORDER_PAYMENT_REFUND_ERROR) ||
                    orderStatus.equals(OrderStatus.PAYMENT_ACCEPTED_ENDED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_PREAUTHORIZATION_DECLINED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_PREAUTHORIZATION_EXPIRED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_PREAUTHORIZATION_CANCELED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_PREAUTHORIZATION_ERROR) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_DECLINED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_EXPIRED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_CANCELED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_ERROR)){
                // These 26 statuses are the 24 that mapOrderTypeStatus lists under ORDERS_FINISHED
                // plus the two it lists under ORDERS_CANCELED, so this method never returns
                // ORDERS_CANCELED.
                orderStatusType = OrderStatusType.ORDERS_FINISHED;
            }else{
                // Any status in neither list lands here, so a status missing from both lists is
                // grouped as a reservation rather than rejected.
                orderStatusType = OrderStatusType.ORDERS_RESERVATION;
            }
        }else {
            //reservation
            if( orderStatus.equals(OrderStatus.ASSIGNMENT_REJECTED) ||
                    orderStatus.equals(OrderStatus.C_DS_CANCELED) ||
                    orderStatus.equals(OrderStatus.DS_ASSIGNMENT_REJECTED) ||
                    orderStatus.equals(OrderStatus.DS_CANCELED) ||
                    orderStatus.equals(OrderStatus.ENDED) ||
                    orderStatus.equals(OrderStatus.UNDEFINED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_DECLINED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_EXPIRED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_CANCELED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_ERROR) ||
                    orderStatus.equals(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_DECLINED) ||
                    orderStatus.equals(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_ERROR) ||
                    orderStatus.equals(OrderStatus.REJECTED_ORDER_PAYMENT_REFUND_DECLINED) ||
                    orderStatus.equals(OrderStatus.REJECTED_ORDER_PAYMENT_REFUND_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.REJECTED_ORDER_PAYMENT_REFUND_ERROR) ||
                    orderStatus.equals(OrderStatus.PAYMENT_ACCEPTED_ENDED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_PREAUTHORIZATION_DECLINED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_PREAUTHORIZATION_EXPIRED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_PREAUTHORIZATION_CANCELED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_PREAUTHORIZATION_ERROR) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_DECLINED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_ACCEPTED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_EXPIRED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_CANCELED) ||
                    orderStatus.equals(OrderStatus.PAYMENT_FOR_CANCEL_ERROR)){
                // The finished list here repeats the one in the other branch, so a finished status
                // is grouped the same whatever iOrderDTed holds.
                orderStatusType = OrderStatusType.ORDERS_FINISHED;
            }else{
                // Every non-finished status, active ones included, becomes a reservation here,
                // matching mapOrderTypeStatus, which returns the active list for
                // ORDERS_RESERVATION.
                orderStatusType = OrderStatusType.ORDERS_RESERVATION;
            }
        }
        
        // Every branch above assigns a group, so the result is never null.
        return orderStatusType;
    }
    
    /**
     * Builds the list by appending up to three fixed blocks in order: 20 active statuses, then 24
     * finished ones, then the 2 canceled ones. ALL matches all three blocks and gets 46 entries. A
     * null type, or one matched by no block, gets an empty list, because each check calls equals
     * on the constant rather than on the argument.
     */
    public static ArrayList<OrderStatus> mapOrderTypeStatus(OrderStatusType orderStatusType) {
        // A new list is made on each call, so callers may add to or remove from it without
        // affecting later calls.
        ArrayList<OrderStatus> orderStatuses = new ArrayList<>();

        // ORDERS_ACTIVE, ORDERS_RESERVATION, ALL_ACTIVE and ALL all get this list. ALL also gets
        // the finished and canceled statuses below.
        if (OrderStatusType.ORDERS_ACTIVE.equals(orderStatusType) || OrderStatusType.ORDERS_RESERVATION.equals(orderStatusType)
                || OrderStatusType.ALL_ACTIVE.equals(orderStatusType) || OrderStatusType.ALL.equals(orderStatusType)) {
            orderStatuses.add(OrderStatus.ARRIVED_ON_LOCATION);
            orderStatuses.add(OrderStatus.ASSIGNMENT_ACCEPTED);
            orderStatuses.add(OrderStatus.ASSIGNMENT_INSERTED);
            orderStatuses.add(OrderStatus.C_CANCELMENT_ACCEPTED);
            orderStatuses.add(OrderStatus.C_CANCELMENT_INSERTED);
            orderStatuses.add(OrderStatus.C_CANCELMENT_REJECTED);
            orderStatuses.add(OrderStatus.C_DS_CANCELING);
            orderStatuses.add(OrderStatus.C_DS_CANCELMENT_ACCEPTED);
            orderStatuses.add(OrderStatus.C_DS_CANCELMENT_REJECTED);
            orderStatuses.add(OrderStatus.DS_ASSIGNING);
            orderStatuses.add(OrderStatus.DS_ASSIGNMENT_ACCEPTED);
            orderStatuses.add(OrderStatus.DS_CANCELING);
            orderStatuses.add(OrderStatus.DS_DISPATCHED);
            orderStatuses.add(OrderStatus.STARTED);
            // STOPPED is in the active list of mapOrderStatus, so that method groups it as
            // ORDERS_ACTIVE when iOrderDTed is zero or below.
            orderStatuses.add(OrderStatus.STOPPED);
            orderStatuses.add(OrderStatus.NEAR_BY);
            orderStatuses.add(OrderStatus.PAYMENT_IN_INITIALIZATION);
            orderStatuses.add(OrderStatus.PAYMENT_INITIALIZED);
            orderStatuses.add(OrderStatus.PAYMENT_ACCEPTED);
            orderStatuses.add(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_IN_PROGRESS);
        }

        // C_DS_CANCELED and DS_CANCELED are left out here, although mapOrderStatus groups them as
        // ORDERS_FINISHED. They are returned only for ORDERS_CANCELED and ALL.
        if (OrderStatusType.ORDERS_FINISHED.equals(orderStatusType) || OrderStatusType.ALL.equals(orderStatusType)) {
            orderStatuses.add(OrderStatus.ASSIGNMENT_REJECTED);
            orderStatuses.add(OrderStatus.DS_ASSIGNMENT_REJECTED);
            orderStatuses.add(OrderStatus.ENDED);
            orderStatuses.add(OrderStatus.UNDEFINED);
            orderStatuses.add(OrderStatus.PAYMENT_DECLINED);
            orderStatuses.add(OrderStatus.PAYMENT_EXPIRED);
            orderStatuses.add(OrderStatus.PAYMENT_CANCELED);
            orderStatuses.add(OrderStatus.PAYMENT_ERROR);
            orderStatuses.add(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_DECLINED);
            orderStatuses.add(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_ACCEPTED);
            orderStatuses.add(OrderStatus.CANCELED_ORDER_PAYMENT_REFUND_ERROR);
            orderStatuses.add(OrderStatus.REJECTED_ORDER_PAYMENT_REFUND_DECLINED);
            orderStatuses.add(OrderStatus.REJECTED_ORDER_PAYMENT_REFUND_ACCEPTED);
            orderStatuses.add(OrderStatus.REJECTED_ORDER_PAYMENT_REFUND_ERROR);
            orderStatuses.add(OrderStatus.PAYMENT_ACCEPTED_ENDED);
            orderStatuses.add(OrderStatus.PAYMENT_PREAUTHORIZATION_DECLINED);
            orderStatuses.add(OrderStatus.PAYMENT_PREAUTHORIZATION_EXPIRED);
            orderStatuses.add(OrderStatus.PAYMENT_PREAUTHORIZATION_CANCELED);
            orderStatuses.add(OrderStatus.PAYMENT_PREAUTHORIZATION_ERROR);
            orderStatuses.add(OrderStatus.PAYMENT_FOR_CANCEL_DECLINED);
            orderStatuses.add(OrderStatus.PAYMENT_FOR_CANCEL_ACCEPTED);
            orderStatuses.add(OrderStatus.PAYMENT_FOR_CANCEL_EXPIRED);
            orderStatuses.add(OrderStatus.PAYMENT_FOR_CANCEL_CANCELED);
            orderStatuses.add(OrderStatus.PAYMENT_FOR_CANCEL_ERROR);
        }

        // ORDERS_CANCELED matches only this block, so it yields just these two statuses.
        if (OrderStatusType.ORDERS_CANCELED.equals(orderStatusType) || OrderStatusType.ALL.equals(orderStatusType)) {
            orderStatuses.add(OrderStatus.C_DS_CANCELED);
            orderStatuses.add(OrderStatus.DS_CANCELED);
        }

        return orderStatuses;
    }
    
    /**
     * Joins the int codes of the statuses with commas and no spaces, in list order, so statuses
     * whose codes are 3 and 7 give "3,7". A null or empty list gives an empty string, and a null
     * element throws NullPointerException when its code is read.
     */
    public static String getOrderStatusIds(ArrayList<OrderStatus> orderStatuses){
        String strOrderStatusIds = "";
        StringBuilder sb = new StringBuilder();
        if(orderStatuses != null && orderStatuses.size() > 0){
            for(int i = 0; i < orderStatuses.size(); i ++){
                int iId = orderStatuses.get(i).getIntValue();
                // The comma goes before every element but the first, so the result has no leading
                // or trailing comma, and a single status gives just its code.
                if(i == 0){
                    sb.append(String.valueOf(iId));
                }else{
                    sb.append(",");
                    sb.append(String.valueOf(iId));
                }
            }
        }
        strOrderStatusIds = sb.toString();
        return strOrderStatusIds;
    }
}
