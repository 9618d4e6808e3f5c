/*
 * Keeps the ids of work specs that a subclass's rule matches and listens to one tracker while any
 * are kept. It reports the whole id list to a listener as met or not met, based on the last
 * tracked value. replaceWorkSpecs fills the list and starts or stops tracking. The tracker then
 * calls onConstraintChanged, which caches the value and notifies. reset empties the list and stops
 * tracking.
 */
package app.constraints;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.WorkSpec;
import state.ConstraintListener;
import trackers.ConstraintTracker;

public abstract class ConstraintController
implements ConstraintListener {
    /**
     * The listener receives this list object itself, not a copy, so later clears and additions
     * show through in any reference it keeps.
     */
    private final List matchedWorkSpecIds = new ArrayList();
    private Listener listener;
    /**
     * Null until the tracker first reports; reset does not clear it.
     */
    private Object lastValue;
    private ConstraintTracker tracker;

    ConstraintController(ConstraintTracker constraintTracker) {
        this.tracker = constraintTracker;
    }

    // Reports the matched ids to the listener according to the last tracked value
    private void notifyListener(Listener listener, Object value) {
        if (this.matchedWorkSpecIds.isEmpty() || listener == null) {
            return;
        }
        // isStateMet is true while the value blocks the work. A null value means nothing has been
        // tracked yet, and it is reported through onConstraintNotMet.
        if (value == null || this.isStateMet(value)) {
            listener.onConstraintNotMet(this.matchedWorkSpecIds);
            return;
        }
        listener.onConstraintMet(this.matchedWorkSpecIds);
    }

    @Override
    public void onConstraintChanged(Object value) {
        this.lastValue = value;
        this.notifyListener(this.listener, this.lastValue);
    }

    abstract boolean matchesWorkSpec(WorkSpec workSpec);

    abstract boolean isStateMet(Object value);

    public boolean isWorkSpecConstrained(String workSpecId) {
        Object value = this.lastValue;
        return value != null && this.isStateMet(value) && this.matchedWorkSpecIds.contains(workSpecId);
    }

    /**
     * Ids are appended in iteration order, and a repeated id is stored twice.
     */
    public void replaceWorkSpecs(Iterable iterable) {
        this.matchedWorkSpecIds.clear();
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            WorkSpec workSpec = (WorkSpec)iterator.next();
            if (!this.matchesWorkSpec(workSpec)) continue;
            this.matchedWorkSpecIds.add(workSpec.id);
        }
        if (!this.matchedWorkSpecIds.isEmpty()) {
            this.tracker.startTracking(this);
        } else {
            this.tracker.stopTracking(this);
        }
        // Notifies with the cached value right away, so a new set of ids learns its state without
        // waiting for the next tracker change.
        this.notifyListener(this.listener, this.lastValue);
    }

    public void reset() {
        if (!this.matchedWorkSpecIds.isEmpty()) {
            this.matchedWorkSpecIds.clear();
            this.tracker.stopTracking(this);
        }
    }

    public void setListener(Listener listener) {
        // Passing the current listener again does nothing; a null listener is stored and receives
        // nothing.
        if (this.listener != listener) {
            this.listener = listener;
            this.notifyListener(listener, this.lastValue);
        }
    }

    public static interface Listener {
        public void onConstraintMet(List workSpecIds);

        public void onConstraintNotMet(List workSpecIds);
    }

}
