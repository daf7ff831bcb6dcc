/*
 * Caches every payment type by id and, separately, the types with PaymentEnabledInApp=1 ordered by
 * ascending Priority. Both are read through PaymentTypeDbAdapter when the shared instance is built
 * or reloaded. Callers look types up by id, read the ordered in-app list, or ask whether that list
 * has any entries.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.services.obj.PaymentTypeObj;
import hr.valvaza.yubercore.db.PaymentTypeDbAdapter;

import java.util.ArrayList;
import java.util.Map;

public class PaymentTypeDbStore {
    private static final String tag = PaymentTypeDbStore.class.getSimpleName();

    private static PaymentTypeDbStore instance;
    private Map<Integer, PaymentTypeObj> paymentTypesMap;
    private ArrayList<PaymentTypeObj> enabledInAppPaymentTypes;

    public static PaymentTypeDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PaymentTypeDbStore.class) {
                if (instance == null) {
                    instance = new PaymentTypeDbStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Refills both collections on the existing instance together, so the map and the in-app list
     * always come from the same load.
     */
    public synchronized static PaymentTypeDbStore reloadInstance(Context context) {
        Log.d(tag, "reload Configuration");
        if (instance == null) {
            instance = new PaymentTypeDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }
        return instance;
    }

    private PaymentTypeDbStore(Context context) {
        loadInstanceData(this, context);
    }

    private static void loadInstanceData(@NonNull PaymentTypeDbStore instance, @NonNull Context context) {
        PaymentTypeDbAdapter paymentTypeDbAdapter = new PaymentTypeDbAdapter(context);
        paymentTypeDbAdapter.open();
        instance.paymentTypesMap = paymentTypeDbAdapter.fetchDbDataMap(null, null, null);
        // The list keeps the order given by the Priority column, so the first element has the
        // lowest Priority value.
        instance.enabledInAppPaymentTypes = paymentTypeDbAdapter.fetchDataList("PaymentEnabledInApp=1", null, "Priority ASC");
        paymentTypeDbAdapter.close();
    }

    /**
     * Returns null when the map is not loaded, when the id is null, or when no payment type has
     * that id.
     */
    public PaymentTypeObj getPaymentTypeByPaymentTypeId(Integer paymentTypeEnumIntValue) {
        if (paymentTypesMap != null && paymentTypeEnumIntValue != null) {
            return paymentTypesMap.get(paymentTypeEnumIntValue);
        }
        return null;
    }

    // true when any payment type is enabled for in-app payment
    public boolean isCreditCardUsed() {
        return (enabledInAppPaymentTypes != null && enabledInAppPaymentTypes.size() > 0);
    }

    /**
     * Returns the cached list itself in Priority order; changes made by a caller stay until the
     * next reload.
     */
    public ArrayList<PaymentTypeObj> getEnabledInAppPaymentTypes() {
        return enabledInAppPaymentTypes;
    }
}
