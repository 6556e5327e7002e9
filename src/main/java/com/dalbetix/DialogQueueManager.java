/*
 * Shows at most one dialog at a time and holds the rest in a queue per activity, ordered so that
 * priority 2 entries come ahead of the others. currentDialog and currentActivity record what is on
 * screen. enqueueOrShow shows a dialog at once, queues it, or lets a priority 2 dialog push a
 * lower one on screen back into the queue. Queued dialogs come out only through dispatchOnResume,
 * which acts for hostActivity alone. Showing and queueing run under the instance lock; removeQueue
 * and setHostActivity do not take it.
 */
package com.dalbetix;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DialogQueueManager {
    private Activity currentActivity;
    /**
     * Checked only when a dialog that is not priority 2 joins a non-empty queue. Sizes 0 to 5
     * accept, so that path stops growing at 6 entries; priority 2 inserts ignore the limit.
     */
    private final int maxQueueSize = 5;
    private final Map<Activity, Queue<DialogQueueI>> queueMap;
    /**
     * The dialog on screen and the activity it belongs to. showDialog sets both together, and
     * every reset clears both together.
     */
    private DialogQueueI currentDialog;
    private Activity hostActivity;

    private DialogQueueManager() {

        queueMap = new HashMap<>();
    }

    private void enqueue(Activity activity, DialogQueueI item, boolean mustFirst) {
        if (queueMap.containsKey(activity)) {
            Queue<DialogQueueI> dialogQueue = queueMap.get(activity);
            if (dialogQueue != null && dialogQueue.size() != 0) {
                // With mustFirst, a dialog already waiting is not added twice; this check is
                // skipped when the queue is empty.
                if (dialogQueue.contains(item) && mustFirst) {
                    return;
                }
                // Priority 2 rebuilds the queue and puts the item just before the first entry
                // whose priority is not 2, or at the end if there is none. Example: [A2, B1, C2]
                // plus D2 gives [A2, D2, B1, C2]. The new queue replaces the old one in the map.
                if (item.getPriority() == 2) {
                    ConcurrentLinkedQueue<DialogQueueI> queue = new ConcurrentLinkedQueue<>();
                    boolean add = false;
                    for (DialogQueueI next : dialogQueue) {
                        if (next.getPriority() == 2) {
                            queue.add(next);
                        } else {
                            // Insert the item before the first lower-priority entry.
                            if (!add) {
                                queue.add(item);
                                add = true;
                            }
                            queue.add(next);
                        }
                    }
                    if (!add) {
                        queue.add(item);
                    }
                    queueMap.put(activity, queue);
                } else {
                    if (dialogQueue.size() <= maxQueueSize) {
                        dialogQueue.add(item);
                    }
                }


            } else {
                if (dialogQueue == null) {
                    dialogQueue = new ConcurrentLinkedQueue<>();
                    queueMap.put(activity, dialogQueue);
                }
                dialogQueue.add(item);
            }
        } else {
            Queue<DialogQueueI> dialogQueue = new ConcurrentLinkedQueue<>();
            dialogQueue.add(item);
            queueMap.put(activity, dialogQueue);
        }
    }

    /**
     * Puts the shown dialog back into its activity's queue at the point a priority 2 dialog would
     * take, whatever its own priority, so it returns ahead of later lower entries. Example: a
     * shown B1 going back into [A2, C1] gives [A2, B1, C1].
     */
    private void enqueueCurrent() {
        if (currentDialog != null && currentActivity != null) {
            if (queueMap.containsKey(currentActivity)) {
                Queue<DialogQueueI> dialogQueue = queueMap.get(currentActivity);
                if (dialogQueue != null && dialogQueue.size() != 0) {
                    ConcurrentLinkedQueue<DialogQueueI> queue = new ConcurrentLinkedQueue<>();
                    boolean add = false;
                    for (DialogQueueI next : dialogQueue) {
                        if (next.getPriority() == 2) {
                            queue.add(next);
                        } else {
                            // Same insertion point as in enqueue.
                            if (!add) {
                                queue.add(currentDialog);
                                add = true;
                            }
                            queue.add(next);
                        }
                    }
                    if (!add) {
                        queue.add(currentDialog);
                    }
                    queueMap.put(currentActivity, queue);
                } else {
                    if (dialogQueue == null) {
                        dialogQueue = new ConcurrentLinkedQueue<>();
                        queueMap.put(currentActivity, dialogQueue);
                    }
                    dialogQueue.add(currentDialog);
                }
            } else {
                Queue<DialogQueueI> dialogQueue = new ConcurrentLinkedQueue<>();
                dialogQueue.add(currentDialog);
                queueMap.put(currentActivity, dialogQueue);
            }
        }
    }

    /**
     * Acts only for hostActivity. When nothing is shown, or what is shown belongs to another
     * activity, the next queued dialog is shown. When a priority 1 dialog is shown and the queue
     * head is priority 2, the shown one is requeued and the head takes its place; otherwise the
     * shown dialog stays.
     */
    private void dispatchOnResume(Activity activity) {
        if (hostActivity != null && activity == hostActivity) {
            if (isOtherActivity(activity)) {
                showNext(activity);
            } else {
                if (currentDialog != null) {
                    if (currentDialog.getPriority() == 1) {
                        if (queueMap.containsKey(activity)) {
                            Queue<DialogQueueI> queue = queueMap.get(activity);
                            if (queue != null && queue.size() > 0) {
                                DialogQueueI peekDialog = queue.peek();
                                if (peekDialog != null && peekDialog.getPriority() == 2) {
                                    dismissCurrent();
                                    showNext(activity);
                                }
                            }
                        }
                    }
                } else {
                    showNext(activity);
                }
            }
        }
    }

    /**
     * Requeues before dismissing because enqueueCurrent reads currentDialog and currentActivity,
     * which are cleared afterwards. Both callers check that currentDialog is non-null first.
     */
    private void dismissCurrent() {
        enqueueCurrent();
        currentDialog.dismissNow();
        currentDialog = null;
        currentActivity = null;
    }

    private static final class InstanceHolder {
        private static final DialogQueueManager instance = new DialogQueueManager();
    }

    public static synchronized DialogQueueManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Forgets the shown dialog without dismissing it, then runs the resume dispatch; the emitted
     * value is not used.
     */
    private void resetAndDispatch(Activity what, Object o) {
        currentActivity = null;
        currentDialog = null;
        dispatchOnResume(what);
    }

    /**
     * True when nothing is shown or the shown dialog belongs to a different activity, so a dialog
     * for this activity may appear without waiting.
     */
    private boolean isOtherActivity(Activity activity) {
        if (currentActivity == null && currentDialog == null) {
            return true;
        }
        if (currentActivity != activity) {
            return true;
        }
        return false;
    }

    /**
     * Only MBaseAlertDialog and MBaseDialogFragment are handled. A fragment needs a
     * FragmentActivity, and an alert dialog that is already showing is left alone. The current
     * fields change only when a dialog is actually shown.
     */
    private void showDialog(Activity activity, DialogQueueI item) {
        if (item instanceof MBaseAlertDialog) {
            MBaseAlertDialog alertDialog = (MBaseAlertDialog) item;
            if (!alertDialog.isShowing()) {
                alertDialog.showDirectly();
                currentActivity = activity;
                currentDialog = alertDialog;
            }
        } else if (item instanceof MBaseDialogFragment) {
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragChatActivity = (FragmentActivity) activity;
                MBaseDialogFragment mBaseDialogFragment = (MBaseDialogFragment) item;
                mBaseDialogFragment.showNowDirect(fragChatActivity.getSupportFragmentManager(), mBaseDialogFragment.getDialogTag());
                currentActivity = activity;
                currentDialog = mBaseDialogFragment;
            }
        }
    }

    private synchronized void showNext(Activity activity) {
        if (isOtherActivity(activity)) {
            // Nothing is shown into a destroyed activity, and its queue is left as it is.
            if (activity.isDestroyed()) {
                return;
            }
            if (queueMap.containsKey(activity)) {
                Queue<DialogQueueI> dialogQueue = queueMap.get(activity);
                if (dialogQueue != null && dialogQueue.size() > 0) {
                    // poll removes the head, so the dialog leaves the queue once it is handed to
                    // showDialog.
                    showDialog(activity, dialogQueue.poll());
                } else {
                    currentActivity = null;
                    currentDialog = null;
                }
            }
        }
    }

    public void removeQueue(Activity activity) {
        queueMap.remove(activity);
    }

    public synchronized void onActivityResume(Activity activity) {
        dispatchOnResume(activity);
    }

    public synchronized void scheduleDelayedDispatch(Activity chatActivity) {
        if (chatActivity == null) {
            return;
        }
        // Emits once after 100 ms on the main thread, then resets the current dialog and
        // dispatches for this activity.
        Observable observable = Observable.just(null)
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        if (chatActivity instanceof RxAppCompatActivity) {
            observable.compose(((RxAppCompatActivity) chatActivity)
                    .bindUntilEvent(ActivityEvent.DESTROY));
        }
        observable.subscribe(o -> resetAndDispatch(chatActivity, o));

    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void show(Activity chatActivity, DialogQueueI item) {
        enqueueOrShow(chatActivity, item, true);
    }

    /**
     * Null arguments are ignored, and with sameDialogNoEnqueue the dialog already shown is not
     * taken again. If nothing is shown, or the shown dialog belongs to another activity, the new
     * one appears at once. A priority 2 dialog on screen makes the new one wait. A new priority 2
     * dialog replaces a lower one on screen, which goes back into the queue. Otherwise the new one
     * waits.
     */
    public synchronized void enqueueOrShow(Activity activity, DialogQueueI alertDialog, boolean sameDialogNoEnqueue) {
        if (activity != null && alertDialog != null) {
            if (currentDialog == alertDialog && sameDialogNoEnqueue) {
                return;
            }
            if (isOtherActivity(activity)) {
                showDialog(activity, alertDialog);
            } else {
                if (currentDialog != null) {
                    if (2 == currentDialog.getPriority()) {
                        enqueue(activity, alertDialog, sameDialogNoEnqueue);
                    } else {
                        if (alertDialog.getPriority() == 2) {
                            dismissCurrent();
                            showDialog(activity, alertDialog);
                        } else {
                            enqueue(activity, alertDialog, sameDialogNoEnqueue);
                        }
                    }
                } else {
                    showDialog(activity, alertDialog);
                }
            }
        }
    }
}
