// Stand-in for Groundy's TaskResult (library not served by Maven): success flag plus the values
// handed to the callback's @Param parameters.
package com.telly.groundy;

import java.util.HashMap;
import java.util.Map;

public class TaskResult {

    private final boolean success;
    private final Map<String, Object> data = new HashMap<String, Object>();

    TaskResult(boolean success) {
        this.success = success;
    }

    public TaskResult add(String key, int value) {
        data.put(key, value);
        return this;
    }

    boolean isSuccess() {
        return success;
    }

    Map<String, Object> getData() {
        return data;
    }
}
