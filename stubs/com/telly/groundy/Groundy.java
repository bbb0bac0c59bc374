// Stand-in for Groundy (library not served by Maven): queues GroundyTasks on one background
// thread, in order, and reports each result on the main thread to the callback object's
// @OnSuccess / @OnFailure methods for that task class.
package com.telly.groundy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Groundy {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Groundy");
            t.setDaemon(true);
            return t;
        }
    });

    private final Class<? extends GroundyTask> taskClass;
    private final Bundle args = new Bundle();
    private Object callback;

    private Groundy(Class<? extends GroundyTask> taskClass) {
        this.taskClass = taskClass;
    }

    public static Groundy create(Class<? extends GroundyTask> taskClass) {
        return new Groundy(taskClass);
    }

    public Groundy arg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public Groundy arg(String key, boolean value) {
        args.putBoolean(key, value);
        return this;
    }

    public Groundy callback(Object handler) {
        this.callback = handler;
        return this;
    }

    /**
     * Unlike Groundy, which runs tasks in an Android service, this stub runs them on one shared
     * daemon thread in this process. Tasks from every Groundy instance therefore run one at a
     * time, in the order they were queued. Results reach the callback only while the process
     * lives.
     */
    public void queueUsing(final Context context) {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                GroundyTask task;
                try {
                    task = taskClass.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                task.init(context, args);
                final TaskResult result = task.doInBackground();
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(result);
                        }
                    });
                }
            }
        });
    }

    private void deliver(TaskResult result) {
        for (Method method : callback.getClass().getMethods()) {
            Class<?> target = null;
            if (result.isSuccess() && method.isAnnotationPresent(OnSuccess.class)) {
                target = method.getAnnotation(OnSuccess.class).value();
            } else if (!result.isSuccess() && method.isAnnotationPresent(OnFailure.class)) {
                target = method.getAnnotation(OnFailure.class).value();
            }
            if (target != taskClass) {
                continue;
            }
            Annotation[][] paramAnnotations = method.getParameterAnnotations();
            Object[] values = new Object[paramAnnotations.length];
            for (int i = 0; i < values.length; i++) {
                for (Annotation a : paramAnnotations[i]) {
                    if (a instanceof Param) {
                        values[i] = result.getData().get(((Param) a).value());
                    }
                }
            }
            try {
                method.invoke(callback, values);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
