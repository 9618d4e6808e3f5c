/*
 * Receives activity-transition broadcasts from the Google Play services location API and sends
 * each transition on through EventSender as a separate event. Each event is a Bundle with "state"
 * set to "ARE", plus the activity type, transition type and elapsed-realtime timestamp.
 */
package com.bradania.android.sdk.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradania.android.sdk.events.EventSender;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.List;

public class ActivityTransitionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Intents without transition data fall through, so unrelated broadcasts send nothing.
            if (ActivityTransitionResult.hasResult(intent)) {
                ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                List<ActivityTransitionEvent> transitionEvents = result.getTransitionEvents();
                for (ActivityTransitionEvent transitionEvent:transitionEvents){
                    // A new Bundle for each transition keeps one event's values out of the next,
                    // so a result with three transitions sends three events.
                    Bundle extra = new Bundle();
                    extra.putString("state", "ARE");

                    extra.putInt("at", transitionEvent.getActivityType());
                    extra.putInt("tt", transitionEvent.getTransitionType());
                    extra.putLong("ertn", transitionEvent.getElapsedRealTimeNanos());
                    // The application context is passed rather than the receiver's own context.
                    EventSender.sendEvent(context.getApplicationContext(), extra);
                }
            }
        } catch (Exception e) {
            // Ignored: a malformed transition intent is dropped silently
        }
    }
}
