/*
 * Stand-in for Google Play services' activity transition event (not served here): the activity
 * type, the transition type and when it happened.
 */
package q3;

import java.io.Serializable;

public class TransitionEvent implements Serializable {

    private final int activityType;
    private final int transitionType;
    private final long elapsedNanos;

    public TransitionEvent(int activityType, int transitionType, long elapsedNanos) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedNanos = elapsedNanos;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public long getElapsedNanos() {
        return elapsedNanos;
    }
}
