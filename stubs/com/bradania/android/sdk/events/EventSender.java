/*
 * Stand-in for the speed-test SDK's telemetry sender (not served here; its service is not rebuilt):
 * it keeps each event it is sent and logs it, and sends nothing.
 */
package com.bradania.android.sdk.events;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventSender {

    private static final List<Bundle> sentEvents = new ArrayList<>();

    public static synchronized void sendEvent(Context context, Bundle event) {
        sentEvents.add(new Bundle(event));
        Log.i("EventSender", "event " + event);
    }

    /** The events kept so far, oldest first. */
    public static synchronized List<Bundle> getSentEvents() {
        return new ArrayList<>(sentEvents);
    }
}
