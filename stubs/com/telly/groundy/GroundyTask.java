// Stand-in for Groundy's GroundyTask (library not served by Maven): a unit of background work
// that reads its arguments and returns a TaskResult.
package com.telly.groundy;

import android.content.Context;
import android.os.Bundle;

public abstract class GroundyTask {

    private Context context;
    private Bundle args;

    void init(Context context, Bundle args) {
        this.context = context;
        this.args = args;
    }

    /** Runs on a background thread. */
    protected abstract TaskResult doInBackground();

    protected Context getContext() {
        return context;
    }

    protected int getIntArg(String key, int defaultValue) {
        return args.getInt(key, defaultValue);
    }

    protected boolean getBooleanArg(String key, boolean defaultValue) {
        return args.getBoolean(key, defaultValue);
    }

    protected TaskResult succeeded() {
        return new TaskResult(true);
    }

    protected TaskResult failed() {
        return new TaskResult(false);
    }
}
