/*
 * Keeps the customer properties read through CustomerPropertyDbAdapter as a SparseArray of values
 * keyed by property int ids, in one lazily created shared instance. saveUserData writes each field
 * of a UserDbObj as one property, keyed by its CustomerPropertiesEnum int value, and then reloads
 * the shared instance so getUserData reflects the saved values. getServerCustomerProperties is a
 * static read straight from the adapter that neither uses nor changes the cache.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.dispatchsp.enums.GenderEnum;
import hr.valvaza.dispatchsp.enums.PaymentTypeEnum;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;
import hr.valvaza.yubercore.db.model.UserDbObj;

import java.util.Map;

public class UserDbStore {
    private static final String tag = UserDbStore.class.getSimpleName();

    private static UserDbStore instance;
    /**
     * Values are typed as Object because different properties hold different kinds of value;
     * callers cast them according to the property id.
     */
    private SparseArray<Object> userDbObj;

    public static UserDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDbStore.class) {
                if (instance == null) {
                    instance = new UserDbStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Refills the existing instance in place, or creates it if no instance has been built yet.
     */
    public synchronized static UserDbStore reloadUserDbStore(Context context) {
        Log.d(tag, "reloadUserDbStore");
        if (instance == null) {
            instance = new UserDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }
        return instance;
    }

    private UserDbStore(Context context) {
        loadInstanceData(this, context);
    }

    private static void loadInstanceData(@NonNull UserDbStore instance, @NonNull Context context) {
        CustomerPropertyDbAdapter customerPropertyDbAdapter = new CustomerPropertyDbAdapter(context);
        customerPropertyDbAdapter.open();
        instance.userDbObj = customerPropertyDbAdapter.fetchDbDataValues(null, null, null);
        customerPropertyDbAdapter.close();
    }

    public SparseArray<Object> getUserData() {
        return userDbObj;
    }

    /**
     * Opens and closes its own adapter on each call, and returns whatever map
     * fetchDbDataServerValues builds rather than cached data.
     */
    public static Map<Integer, String> getServerCustomerProperties(Context context) {
        CustomerPropertyDbAdapter customerPropertyDbAdapter = new CustomerPropertyDbAdapter(context);
        customerPropertyDbAdapter.open();
        Map<Integer, String> userMap = customerPropertyDbAdapter.fetchDbDataServerValues();
        customerPropertyDbAdapter.close();
        return userMap;
    }

    /**
     * Writes every property on each call, passing null string fields through to
     * insertOrUpdateValue as they are. It returns true whenever it reaches the end, because no
     * write result is checked; an exception from a write propagates to the caller.
     */
    public static boolean saveUserData(Context context, UserDbObj userDbObj) {
        CustomerPropertyDbAdapter customerPropertyDbAdapter = new CustomerPropertyDbAdapter(context);
        customerPropertyDbAdapter.open();
        customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.NAME.getIntValue(), userDbObj.getFirstName());
        customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.SURNAME.getIntValue(), userDbObj.getLastName());
        // A null gender is stored as GenderEnum.UNKNOWN's int value instead of being skipped, so a
        // gender property is always written.
        if (userDbObj.getGender() != null) {
            customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.GENDER.getIntValue(), userDbObj.getGender().getIntValue());
        } else
            customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.GENDER.getIntValue(), GenderEnum.UNKNOWN.getIntValue());
        customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.CUSTOMER_PICTURE.getIntValue(), userDbObj.getUserPicture());
        customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PHONE_NUMBER.getIntValue(), userDbObj.getPhone());
        customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.USER_NAME.getIntValue(), userDbObj.getUserName());
        customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PASS.getIntValue(), userDbObj.getPass());
        // The same default applies here: a null preferred payment is saved as
        // PaymentTypeEnum.UNKNOWN's int value.
        if (userDbObj.getPreferedPaymentEnum() != null) {
            customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PREFERRED_PAYMENT_TYPE.getIntValue(), userDbObj.getPreferedPaymentEnum().getIntValue());
        } else
            customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PREFERRED_PAYMENT_TYPE.getIntValue(), PaymentTypeEnum.UNKNOWN.getIntValue());
        customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PREFERRED_ADD_SERVICE.getIntValue(), userDbObj.getPreferedAddServ());
        customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.AGE.getIntValue(), userDbObj.getAge());
        // The adapter is closed before the reload, which opens its own adapter through
        // loadInstanceData.
        customerPropertyDbAdapter.close();
        // Refreshes the shared cache so getUserData returns the values just written; if no
        // instance existed yet, this call creates one.
        reloadUserDbStore(context);
        return true;
    }
}
