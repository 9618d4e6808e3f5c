/*
 * Blocks work that must not run while roaming; specs asking for NOT_ROAMING are matched against
 * the shared network state tracker.
 */
package app.constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.NetworkType;

import executor.TaskExecutor;
import model.WorkSpec;
import state.NetworkState;
import trackers.TrackerSet;

public class NetworkNotRoamingController
extends ConstraintController {
    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(TrackerSet.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWorkSpec(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isStateMet(Object value) {
        return this.isNotRoamingState((NetworkState)value);
    }

    boolean isNotRoamingState(NetworkState networkState) {
        // True, meaning wait, when disconnected or when isNotRoaming is false; a connected state
        // that is not roaming is the only one that lets the work run.
        return !networkState.isConnected() || !networkState.isNotRoaming();
    }

}
