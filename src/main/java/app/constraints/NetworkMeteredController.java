/*
 * Blocks work that needs a metered network; specs asking for METERED are matched against the
 * shared network state tracker.
 */
package app.constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.NetworkType;

import executor.TaskExecutor;
import model.WorkSpec;
import state.NetworkState;
import trackers.TrackerSet;

public class NetworkMeteredController
extends ConstraintController {
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        super(TrackerSet.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWorkSpec(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    boolean isStateMet(Object value) {
        return this.isNotMeteredState((NetworkState)value);
    }

    boolean isNotMeteredState(NetworkState networkState) {
        // True, meaning wait, when disconnected or when the link is not metered; only a connected,
        // metered state lets the work run. For example, connected on an unmetered link gives true.
        return !networkState.isConnected() || !networkState.isMetered();
    }

}
