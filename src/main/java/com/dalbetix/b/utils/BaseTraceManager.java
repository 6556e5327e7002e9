/*
 * Keeps device requests in a persistent queue, saved in SharedPreferences as a JSON array under
 * "queue_task", and sends them to Remote later. enqueue appends a task and saves the queue.
 * flushTasks sends a snapshot of every queued task after a 2-second delay; each task that succeeds
 * is removed and the queue saved again, so failed tasks stay for the next flush. loadTasks parses
 * the saved JSON once and caches it in pendingTasks, which all reads and writes then share.
 */
package com.dalbetix.b.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.http.Remote;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class BaseTraceManager {
    private final String queueKey = "queue_task";
    private List<QueueTask> pendingTasks;
    /**
     * Set while a flush is in flight, so a second flushTasks call returns at once. The subscriber
     * clears it on success or failure.
     */
    private boolean running = false;

    /**
     * Malformed JSON gives an empty list. Callers also check the result for null.
     */
    private List<QueueTask> loadTasks() {
        if (pendingTasks == null) {
            String tasks = SharedPreferencesUtils.getInstance().getString(queueKey, "");
            try {
                List<QueueTask> data = JSON.parseArray(tasks, QueueTask.class);
                pendingTasks = data;
            } catch (JSONException e) {
                pendingTasks = new ArrayList<>();
            }
        }
        return pendingTasks;
    }

    private void onTaskDoneType1(QueueTask task, Void status) {
        removeTask(task);
    }

    private void onTaskDoneType2(QueueTask task, Void status) {
        removeTask(task);
    }

    /**
     * Type 1 calls fetchDeviceStatus and every other type calls fetchDeviceState. doOnNext removes
     * the task only after a response arrives.
     */
    private Observable sendTask(QueueTask task) {
        if (task.getType() == 1) {
            return Remote.getInstance().fetchDeviceStatus(task.getParams())
                    .doOnNext(status -> onTaskDoneType1(task, status))
                    .compose(SchedulersCompat.jobExecutorTransformerOf());
        } else {
            return Remote.getInstance().fetchDeviceState(task.getParams())
                    .doOnNext(status -> onTaskDoneType2(task, status))
                    .compose(SchedulersCompat.jobExecutorTransformerOf());
        }

    }

    private synchronized void removeTask(QueueTask removeTask) {
        List<QueueTask> tasks = loadTasks();
        // List.remove matches with equals. The flush snapshot holds the same instances as this
        // cached list, so the sent entry is the one found.
        tasks.remove(removeTask);
        saveTasks(JSON.toJSONString(tasks));
    }

    private synchronized void saveTasks(String tasks) {
        SharedPreferencesUtils.getInstance().putString(queueKey, tasks);
    }

    public synchronized void flushTasks() {
        if (running) {
            return;
        }
        List<QueueTask> tasks = loadTasks();
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        running = true;
        // Iterates over a copy because removeTask edits the cached list while emission is still
        // running. flatMap runs the requests concurrently, and toList reports once, either after
        // all finish or at the first error.
        Observable.from(new ArrayList<QueueTask>(tasks))
                .delaySubscription(2000, TimeUnit.MILLISECONDS)
                .flatMap(this::sendTask)
                .toList()
                .subscribe(new AwesomeSubscriber<List<Void>>() {
                    @Override
                    public void onFailure(int code, String response) {
                        KLog.b("执行任务失败");
                        running = false;
                    }

                    @Override
                    public void onSuccess(List<Void> voids) {
                        KLog.b("执行任务成功");
                        running = false;
                    }
                });
    }

    public synchronized void enqueue(int type, String params) {
        QueueTask task = new QueueTask(type, params);
        List<QueueTask> tasks = loadTasks();
        // A list created here is saved but not put into pendingTasks, so the next loadTasks
        // re-reads the saved JSON.
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(task);
        saveTasks(JSON.toJSONString(tasks));
    }
}
