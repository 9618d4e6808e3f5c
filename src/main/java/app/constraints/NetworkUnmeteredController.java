/*
 * Blocks work that needs an unmetered network, reading the shared network state tracker; the work
 * runs only on a state that is connected and not metered.
 */
package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import executor.TaskExecutor;
import model.WorkSpec;
import state.NetworkState;
import trackers.TrackerSet;

public class NetworkUnmeteredController
extends ConstraintController {
    public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(TrackerSet.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWorkSpec(WorkSpec workSpec) {
        // The && binds before ||, so TEMPORARILY_UNMETERED is matched only on SDK 30 and above,
        // while UNMETERED matches on any version.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED || Build.VERSION.SDK_INT >= 30 && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED;
    }

    @Override
    boolean isStateMet(Object value) {
        return this.isUnmeteredState((NetworkState)value);
    }

    boolean isUnmeteredState(NetworkState networkState) {
        return !networkState.isConnected() || networkState.isMetered();
    }
}
