/*
 * Holds an in-memory snapshot of customer payment types read through
 * CustomerPaymentTypesDbAdapter. The rows are split into a list and a map of the rows whose
 * StatusID equals the REGISTERED value, plus a map of all rows keyed by payment type id. One
 * shared instance is created lazily by getInstance, and reloadInstance re-reads the tables into
 * that same object, so references callers already hold see the new data. Lookups and the rotating
 * getNextPaymentType read only these cached collections and never touch the database.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.enums.CustomerPaymentTypeStatus;
import hr.valvaza.yubercore.db.CustomerPaymentTypesDbAdapter;
import hr.valvaza.yubercore.db.model.CustomerPaymentTypeDbObj;

import java.util.ArrayList;
import java.util.Map;

public class CustomerPaymentTypeDbStore {
    private static final String tag = CustomerPaymentTypeDbStore.class.getSimpleName();

    private static CustomerPaymentTypeDbStore instance;
    private ArrayList<CustomerPaymentTypeDbObj> customerRegisteredPaymentTypes;
    private Map<Integer, CustomerPaymentTypeDbObj> customerRegisteredPaymentTypesMap; //registered payment types
    private Map<Integer, CustomerPaymentTypeDbObj> customerPaymentTypesMap; //all payment types
    /**
     * Index of the element last returned by getNextPaymentType; -1 means the next call starts at
     * index 0. Reloading does not reset it.
     */
    private int lastPaymentTypePosition = -1;

    /**
     * The outer null test skips locking once the instance exists; the inner test under the class
     * lock keeps two racing threads from both constructing it.
     */
    public static CustomerPaymentTypeDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomerPaymentTypeDbStore.class) {
                if (instance == null) {
                    instance = new CustomerPaymentTypeDbStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Shares the class lock with the construction step in getInstance. When an instance exists it
     * is refilled in place rather than replaced.
     */
    public synchronized static CustomerPaymentTypeDbStore reloadInstance(Context context) {
        Log.d(tag, "reload CustomerPaymentTypeDbStore");
        if (instance == null) {
            instance = new CustomerPaymentTypeDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }
        return instance;
    }

    private CustomerPaymentTypeDbStore(Context context) {
        loadInstanceData(this, context);
    }

    private static void loadInstanceData(@NonNull CustomerPaymentTypeDbStore instance, @NonNull Context context) {
        CustomerPaymentTypesDbAdapter customerPaymentTypesDbAdapter = new CustomerPaymentTypesDbAdapter(context);
        customerPaymentTypesDbAdapter.open();
        String whereClause = "StatusID=" + CustomerPaymentTypeStatus.REGISTERED.getIntValue();
        // The same where clause feeds both the list and the registered map, so they describe the
        // same set of rows.
        instance.customerRegisteredPaymentTypes = customerPaymentTypesDbAdapter.fetchDbDataList(whereClause, null, null);
        instance.customerRegisteredPaymentTypesMap = customerPaymentTypesDbAdapter.fetchDbDataMap(whereClause, null, null);
        instance.customerPaymentTypesMap = customerPaymentTypesDbAdapter.fetchDbDataMap(null, null, null);
        customerPaymentTypesDbAdapter.close();
    }

    /**
     * Cycles through the registered list. With 3 items, calls return index 0, 1 and 2; the fourth
     * call raises the position to 3, which is not below size 3, so it resets to -1 and recurses
     * once to return index 0. The recursion only happens when the list is non-empty, so it always
     * ends in one step.
     */
    public CustomerPaymentTypeDbObj getNextPaymentType() {
        if (customerRegisteredPaymentTypes != null &&
                customerRegisteredPaymentTypes.size() > 0) {
            lastPaymentTypePosition++;
            if (customerRegisteredPaymentTypes.size() > lastPaymentTypePosition) {
                return customerRegisteredPaymentTypes.get(lastPaymentTypePosition);
            } else {
                lastPaymentTypePosition = -1;
                return getNextPaymentType();
            }
        }
        return null;
    }

    /**
     * Returns the cached list itself, so changes made by a caller alter the store until the next
     * reload.
     */
    public ArrayList<CustomerPaymentTypeDbObj> getCustomerRegisteredPaymentTypes() {
        return customerRegisteredPaymentTypes;
    }

    public boolean haveRegisteredCustomerPaymentTypes() {
        boolean result = false;
        if (customerRegisteredPaymentTypes != null &&
                customerRegisteredPaymentTypes.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Returns null when the map is not loaded, when the id is null, or when no registered row has
     * that id.
     */
    public CustomerPaymentTypeDbObj getRegistratedCustomerPaymentTypeByPaymentTypeId(Integer paymentTypeId) {
        if (customerRegisteredPaymentTypesMap != null && paymentTypeId != null) {
            return customerRegisteredPaymentTypesMap.get(paymentTypeId);
        }
        return null;
    }

    public CustomerPaymentTypeDbObj getCustomerPaymentTypeByPaymentTypeId(Integer paymentTypeId) {
        if (customerPaymentTypesMap != null && paymentTypeId != null) {
            return customerPaymentTypesMap.get(paymentTypeId);
        }
        return null;
    }

    /**
     * Scans the whole list and keeps the last entry whose status is REGISTERED. Later matches
     * overwrite earlier ones, and the result is null when nothing matches.
     */
    public CustomerPaymentTypeDbObj getRegisteredCustomerPaymentType() {
        CustomerPaymentTypeDbObj result = null;
        if (customerRegisteredPaymentTypes != null) {
            for (int i = 0; i < customerRegisteredPaymentTypes.size(); i++) {
                if (customerRegisteredPaymentTypes.get(i).getStatus() == CustomerPaymentTypeStatus.REGISTERED) {
                    result = customerRegisteredPaymentTypes.get(i);
                }
            }
        }
        return result;
    }
}
