/*
 * Stand-in for Google Play services' activity-recognition transition result (not served here, and
 * no Play services exist): the result travels in the intent as one serializable extra.
 */
package q3;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityTransitionResult implements Serializable {

    /** The intent extra that carries the result. */
    public static final String EXTRA_TRANSITION_RESULT = "q3.extra.TRANSITION_RESULT";

    private final ArrayList<TransitionEvent> transitionEvents;

    public ActivityTransitionResult(List<TransitionEvent> transitionEvents) {
        this.transitionEvents = new ArrayList<>(transitionEvents);
    }

    public static boolean hasTransitionResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TRANSITION_RESULT);
    }

    public static ActivityTransitionResult getTransitionResult(Intent intent) {
        if (!hasTransitionResult(intent)) {
            return null;
        }
        return (ActivityTransitionResult) intent.getSerializableExtra(EXTRA_TRANSITION_RESULT);
    }

    public List<TransitionEvent> getTransitionEvents() {
        return transitionEvents;
    }
}
