/*
 * Watches incoming SMS for an activation token while registration is waiting for one. onReceive
 * passes the broadcast extras to an SmsHandler thread, which does the database reads and writes
 * off the main thread. The handler reads the registration status from row 1 of tStatus, decodes
 * each PDU, and checks the sender against the CountryActPhoneNumDbAdapter table. For a listed
 * sender, the message body is stored as Token in row 1 and EnterTokenActivity_ is started with it.
 */
package hr.valvaza.yuber.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtils;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.activity.EnterTokenActivity_;
import hr.valvaza.yubercore.db.CountryActPhoneNumDbAdapter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without extras there are no PDUs to read, so the broadcast is dropped after a log line.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logf.w(SmsBroadcastReceiver.class.getSimpleName(), "SMS bundle empty!", 1, context);
            return;
        }

        // database work is done off the main thread
        SmsHandler smsHandler = new SmsHandler(context, bundle);
        // onReceive returns right after starting the thread; all further work and its errors stay
        // inside SmsHandler.
        smsHandler.start();
    }

    /**
     * Using thread to handle sms in own thread
     */
    private class SmsHandler extends Thread {
        /**
         * The context and extras captured from the broadcast, used by run() once the thread
         * starts.
         */
        Context context;
        Bundle bundle;

        SmsHandler(Context context, Bundle bundle) {
            this.context = context;
            this.bundle = bundle;
        }

        @Override
        public void run() {
            handleSms(context, bundle);
        }

        private void handleSms(Context context, Bundle bundle) {
            try {
                // The "pdus" extra is an array whose elements are each a byte[] holding one raw
                // SMS PDU.
                final Object pdu[] = (Object[]) bundle.get("pdus");
                if (pdu == null) {
                    //No pdus
                    return;
                }
                DbAdapter dbAdapter = new DbAdapter(context);
                dbAdapter.open();
                // Row _id 1 holds the app's registration state; only WAITING_FOR_SMS_TOKEN leads
                // to token handling, and any other state is just logged.
                int appStatusInt = dbAdapter.fetchIntData("tStatus",
                        "RegisterStatus", "_id=" + 1);
                ApplicationStatusEnum appStatus = ApplicationStatusEnum
                        .valueOf(appStatusInt);
                dbAdapter.close();
                if (ApplicationStatusEnum.WAITING_FOR_SMS_TOKEN.equals(appStatus)) {
                    // Each PDU is decoded and matched on its own. When several PDUs come from a
                    // listed sender, each one writes its body as the token and starts the
                    // activity, so the last one processed is what stays stored.
                    for (Object pdus : pdu) {
                        SmsMessage smssms;
                        // Before Marshmallow, the single-argument decoder is used. From
                        // Marshmallow on, the "format" extra (3GPP or 3GPP2) tells the decoder how
                        // to parse the bytes.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            smssms = SmsMessage.createFromPdu((byte[]) pdus);
                        } else {
                            String format = bundle.getString("format");
                            Log.d(SmsBroadcastReceiver.class.getSimpleName(),
                                    "sms format:" + format);
                            smssms = SmsMessage.createFromPdu((byte[]) pdus, format);
                        }

                        String origAdr = smssms.getDisplayOriginatingAddress();
                        String originAddress = smssms.getOriginatingAddress();
                        String message = smssms.getDisplayMessageBody();
                        // The validity checks only log; an invalid-looking sender still goes on to
                        // the table lookup.
                        if (!AndroidUtils.isPhoneNumberValid("" + origAdr)){
                            Log.w(SmsBroadcastReceiver.class.getSimpleName(),
                                    "NOT VALID "
                            + "getDisplayOriginatingAddress:" + origAdr);
                        }
                        if (!AndroidUtils.isPhoneNumberValid("" + originAddress)){
                            Log.w(SmsBroadcastReceiver.class.getSimpleName(),
                                    "NOT VALID "
                                            + "getOriginatingAddress:" + originAddress);
                        }

                        Log.d(SmsBroadcastReceiver.class.getSimpleName(),
                                "displayedNumber:" + origAdr
                                        + " originAddress:" + originAddress
                                        + " getServiceCenterAddress:"
                                        + smssms.getServiceCenterAddress());

                        CountryActPhoneNumDbAdapter countryActPhoneNumDbAdapter =
                                new CountryActPhoneNumDbAdapter(context);
                        countryActPhoneNumDbAdapter.open();
                        // quotes in the sender address are escaped for the SQL literal
                        int countryId = countryActPhoneNumDbAdapter.fetchIntData(
                                "CountryId", "PhoneNum='" + String.valueOf(origAdr).replace("'", "''") + '\'');
                        if (countryId <= 0 && originAddress != null){
                            countryId = countryActPhoneNumDbAdapter.fetchIntData(
                                    "CountryId", "PhoneNum='" + originAddress.replace("'", "''") + '\'');
                        }
                        countryActPhoneNumDbAdapter.close();

                        if (countryId > 0) {
                            StatusDbAdapter sda = new StatusDbAdapter(context);
                            sda.open();
                            // The whole message body becomes the token. The activity is opened
                            // only if the database row was actually updated; otherwise the user
                            // has to enter the token manually.
                            boolean updated = sda.updateStringRowValue(
                                    "Token", message, "_id=" + 1);
                            sda.close();
                            if (updated) {
                                Intent smsIntent = new Intent(context,
                                        EnterTokenActivity_.class);
                                // NEW_TASK is required because the context here is not an
                                // activity.
                                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                smsIntent.putExtra("ACTIVATION_TOKEN", message);
                                context.startActivity(smsIntent);
                            } else {
                                Log.e(SmsBroadcastReceiver.class.getSimpleName(),
                                        "Update in DB failed -> enter manually");
                            }
                        } else {
                            Log.w(SmsBroadcastReceiver.class.getSimpleName(),
                                    "Number not listed in "
                                            + CountryActPhoneNumDbAdapter.class
                                            .getSimpleName());
                        }
                    }
                } else {
                    Log.d(SmsBroadcastReceiver.class.getSimpleName(),
                            "appStatus is:" + appStatus);
                }
            } catch (Exception ex) {
                Log.e(SmsBroadcastReceiver.class.getSimpleName(),
                        "Exception smsReceiver", ex);
            }
        }
    }

}
