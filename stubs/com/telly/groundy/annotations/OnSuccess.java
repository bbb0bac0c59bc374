// Stand-in for Groundy's @OnSuccess (library not served by Maven): marks a callback method that Groundy
// calls on the main thread when a task of the given class succeeds.
package com.telly.groundy.annotations;

import com.telly.groundy.GroundyTask;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnSuccess {
    Class<? extends GroundyTask> value();
}
