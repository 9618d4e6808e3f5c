/*
 * Blocks work that needs a battery that is not low: it matches specs by that constraint and reads
 * the shared battery tracker, where false means the work waits.
 */
package app.constraints;

import android.content.Context;

import executor.TaskExecutor;
import model.WorkSpec;
import trackers.TrackerSet;

public class BatteryNotLowController
extends ConstraintController {
    public BatteryNotLowController(Context context, TaskExecutor taskExecutor) {
        super(TrackerSet.getInstance(context, taskExecutor).getBatteryNotLowTracker());
    }

    @Override
    boolean matchesWorkSpec(WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow();
    }

    @Override
    boolean isStateMet(Object value) {
        return this.negate((Boolean)value);
    }

    boolean negate(Boolean batteryNotLow) {
        return batteryNotLow == false;
    }
}
