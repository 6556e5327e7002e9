/*
 * A DialogFragment whose three show methods hand it to DialogQueueManager instead of committing it
 * to a FragmentManager. When it is dismissed, it tells the manager to schedule the next dialog
 * unless dismissNow was used. showNowDirect bypasses the queue.
 */
package com.dalbetix;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivira.framework.manager.ActivityPageManager;

/**
 * 弹框弹出逻辑委托给DialogQueueManager管理<p>
 * 如果要关闭且不通知队列，则需要使用：dismissNow（）
 */
public class MBaseDialogFragment extends DialogFragment implements DialogQueueI {

    private int priority;
    private boolean dismissedNow;
    private Activity activity;
    private String dialogTag;

    /**
     * Without a stored activity, the current top activity receives the dispatch.
     */
    private void removeFromQueue() {
        if (activity != null) {
            DialogQueueManager.getInstance().scheduleDelayedDispatch(activity);
        } else
            DialogQueueManager.getInstance().scheduleDelayedDispatch(ActivityPageManager.getInstance().getTopActivity());
    }


    @Override
    public int getPriority() {
        return priority;
    }

    public void showNowDirect(@NonNull FragmentManager manager, @Nullable String tag){
        super.showNow(manager,tag);
    }

    public String getDialogTag(){
        return dialogTag;
    }

    @Override
    public void dismissNow() {
        // Setting the flag before dismiss lets onDismiss skip notifying the queue.
        dismissedNow = true;
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(nextCheck == null && !dismissedNow){
            removeFromQueue();
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // The transaction and tag are ignored, and 0 is returned in place of a back-stack id.
        DialogQueueManager.getInstance().show(activity,this);
        // Clearing the flag on each show keeps an earlier dismissNow from silencing the next
        // normal dismissal.
        dismissedNow = false;
        return 0;
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        DialogQueueManager.getInstance().show(activity,this);
        dismissedNow = false;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        DialogQueueManager.getInstance().show(activity,this);
        dismissedNow = false;
    }

    private MBaseAlertDialog.checkAndShowNextInterface nextCheck;
}
