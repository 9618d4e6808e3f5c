/*
 * Checks that ActivityTransitionReceiver sends no event for an intent without a transition result,
 * and one event per transition otherwise. EventSender's static list of sent events is counted
 * before and after each call.
 */
package com.bradania.android.sdk.BroadcastReceivers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.bradania.android.sdk.events.EventSender;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTransitionReceiverTest {

    @Test
    public void sendsOneEventPerTransition() {
        Context context = RuntimeEnvironment.getApplication();
        // Every count below is relative to this starting size, because the static list may already
        // hold events.
        int before = EventSender.getSentEvents().size();

        new ActivityTransitionReceiver().onReceive(context, new Intent("no.result"));
        assertEquals(before, EventSender.getSentEvents().size());

        Intent intent = new Intent("transition");
        // The extra as Play services writes it.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Arrays.asList(
                        new ActivityTransitionEvent(7, 0, 100L), new ActivityTransitionEvent(3, 1, 200L))),
                intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        new ActivityTransitionReceiver().onReceive(context, intent);

        List<Bundle> events = EventSender.getSentEvents();
        assertEquals(before + 2, events.size());
        // Events keep the order of the transitions, so index before + 1 is the second one.
        Bundle second = events.get(before + 1);
        // The keys carry the activity type ("at"), the transition type ("tt") and the elapsed time
        // ("ertn") of each transition.
        assertEquals("ARE", second.getString("state"));
        assertEquals(3, second.getInt("at"));
        assertEquals(1, second.getInt("tt"));
        assertEquals(200L, second.getLong("ertn"));
        assertEquals(7, events.get(before).getInt("at"));
    }
}
