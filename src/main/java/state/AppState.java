package state;

import android.content.Context;

/**
 * The app's state for its run, one instance; exit clears it with reset().
 */
public class AppState {

    private static AppState instance;

    public static synchronized AppState getInstance(Context context) {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * Drops this run's state; the next getInstance starts afresh.
     */
    public void reset() {
        synchronized (AppState.class) {
            instance = null;
        }
    }
}
