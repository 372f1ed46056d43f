/*
 * Picks incoming SMS messages that mention "Unica App", pulls the first four-digit run out of each
 * as a one-time code, and hands it to the app through a local broadcast with action ACTION_OTP and
 * extra "otp_message". Other messages in the same delivery are still examined, so one delivery can
 * send several broadcasts. Any failure while reading the messages is printed and ends processing
 * of that delivery.
 */
package com.lanraro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {
    public static final String ACTION_OTP = "otp";
    private static final String TAG = "SmsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data != null) {
            Object[] pdus;
            try {
                // The standard SMS broadcast carries its raw messages under "pdus"; if the extra
                // is missing, the loop throws and the catch below ends processing.
                pdus = (Object[]) data.get("pdus");
                for (Object pdu : pdus) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                    String sender = message.getDisplayOriginatingAddress();
                    String messageBody = message.getDisplayMessageBody();

                    // Only messages containing "Unica App" are forwarded; a message without it
                    // is skipped, and later PDUs are still checked.
                    if ((messageBody.contains("Unica App")))
                    {
                        // An empty string comes back when no four digits are present, and the
                        // broadcast is still sent with that empty value.
                        String otp =  getVerificationCode(messageBody);
                        Intent intent1 = new Intent(ACTION_OTP);
                        intent1.putExtra("otp_message", otp);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pattern has no word boundaries, so the first four consecutive digits win: for "code
     * 123456", find() stops at "1234". A message with no four-digit run returns "".
     */
    private String getVerificationCode(String message) {
        String code = "";
        Pattern pattern = Pattern.compile("(\\d{4})");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            code = matcher.group(0);
        }
        return code;
    }
}
