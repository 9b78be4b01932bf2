package com.soldelor.ask.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soldelor.ask.activity.CallActivity;

/**
 * 来电广播
 * MainActivity registers this receiver for "com.soldelor.ask.call" while a user is logged in and
 * sends that broadcast for an incoming call when the screen is off. The receiver opens the call
 * screen with the same CALL_INFO and CALL_TYPE extras; CallActivity itself wakes the screen.
 */
public class CallBroadcast extends BroadcastReceiver {

    private static final String TAG = "zhp.CallBroadcast";
    public static final String ACTION_CALL = "com.soldelor.ask.call";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_CALL.equals(intent.getAction())) return;
        Log.i(TAG, "onReceive: " + intent.getStringExtra("CALL_INFO"));
        Intent callIntent = new Intent(context, CallActivity.class);
        callIntent.putExtra("CALL_INFO", intent.getStringExtra("CALL_INFO"));
        callIntent.putExtra("CALL_TYPE", intent.getStringExtra("CALL_TYPE"));
        // A receiver's context is not an activity, so the call screen needs a task of its own.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }
}
