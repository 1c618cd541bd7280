package com.pelvobex.southeastasia.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Runs the tasks queued under one key one at a time, on the main thread: the next one starts after
 * finish(key).
 */
public class TaskQueue {
    private static TaskQueue instance;
    private final Map<String, LinkedList<Task>> queues = new HashMap<String, LinkedList<Task>>();
    /**
     * Keys with a task started and not yet finished. At most one task per key runs at a time.
     */
    private final Set<String> running = new HashSet<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Task {
        void run();
    }

    public static synchronized TaskQueue getInstance() {
        if (instance == null) instance = new TaskQueue();
        return instance;
    }

    public synchronized void enqueue(String key, Task task) {
        LinkedList<Task> queue = queues.get(key);
        if (queue == null) {
            queue = new LinkedList<Task>();
            queues.put(key, queue);
        }
        queue.add(task);
        // Posted rather than run here, so the task starts on the main thread even when it is
        // enqueued from another thread.
        post(key);
    }

    /** The task running under key is done; the next one may start. */
    public synchronized void finish(String key) {
        // With nothing running under key, this only posts a check for a waiting task.
        running.remove(key);
        post(key);
    }

    private void post(final String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runNext(key);
            }
        });
    }

    private void runNext(String key) {
        Task task;
        synchronized (this) {
            LinkedList<Task> queue = queues.get(key);
            // A task that never calls finish leaves its key blocked. Tasks under other keys are
            // not held up.
            if (running.contains(key) || queue == null || queue.isEmpty()) return;
            running.add(key);
            task = queue.poll();
        }
        // Runs outside the lock. A finish called inside the task starts the next one on a later
        // pass of the main loop, not nested inside this one.
        task.run();
    }
}
