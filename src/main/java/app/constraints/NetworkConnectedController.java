/*
 * Blocks work that needs a connected network: specs asking for CONNECTED are matched, and a state
 * from the shared network tracker blocks them unless it is both connected and validated.
 */
package app.constraints;

import android.content.Context;

import androidx.work.NetworkType;

import executor.TaskExecutor;
import model.WorkSpec;
import state.NetworkState;
import trackers.TrackerSet;

public class NetworkConnectedController
extends ConstraintController {
    public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
        super(TrackerSet.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWorkSpec(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isStateMet(Object value) {
        return this.isNotConnectedOrValidated((NetworkState)value);
    }

    boolean isNotConnectedOrValidated(NetworkState networkState) {
        // For example, a state that is connected but not validated gives true, so the work waits.
        return !networkState.isConnected() || !networkState.isValidated();
    }
}
