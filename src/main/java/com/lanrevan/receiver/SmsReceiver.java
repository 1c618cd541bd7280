package com.lanrevan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.PayOrder;
import com.lanrevan.sms.flow.PayManager;
import com.lanrevan.sms.flow.SmsPayHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Waits for the carrier's SMS of an SMS order (registered only when the number was read without
 * typing): only a message from the transaction's short code is answered, with the reply it asks
 * for, and ends the order as pending.
 */
public class SmsReceiver extends BroadcastReceiver {
    /** "Reply YES ...", "Balas YA ...", "Ketik Y ...": the word to send back. */
    private static final Pattern REPLY = Pattern.compile("(?i)\\b(?:reply|balas|ketik)\\s+(\\w+)");
    final PayOrder order;
    private boolean registered;

    public SmsReceiver(PayOrder payOrder) {
        order = payOrder;
    }

    public void register() {
        order.getActivity().getApplicationContext().registerReceiver(this,
                new IntentFilter(SmsPayHandler.SMS_RECEIVED_ACTION));
        registered = true;
    }

    /** Safe to call again once the receiver is gone. */
    public void unregister(SmsReceiver receiver) {
        if (receiver.registered) {
            receiver.registered = false;
            order.getActivity().getApplicationContext().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = REPLY.matcher(String.valueOf(message.getMessageBody()));
            if (String.valueOf(message.getOriginatingAddress()).equals(order.getShortCode()) && matcher.find()) {
                unregister(this);
                SmsManager.getDefault().sendTextMessage(message.getOriginatingAddress(), null,
                        matcher.group(1), null, null);
                PayManager.payHandler.notifyResult(14, ErrorCode.ORDER_CREATED, 0, order);
                return;
            }
        }
    }
}
