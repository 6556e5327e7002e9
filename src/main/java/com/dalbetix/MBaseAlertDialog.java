/*
 * An AlertDialog whose show hands it to DialogQueueManager for its activity, and whose dismiss
 * asks that manager to schedule the next dispatch. showDirectly and dismissNow go straight to the
 * base dialog without the manager.
 */
package com.dalbetix;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mivira.framework.manager.ActivityPageManager;

/**
 * 弹框弹出逻辑委托给DialogQueueManager管理<p>
 */
public class MBaseAlertDialog extends AlertDialog implements DialogQueueI {

    private final Context context;
    /**
     * Stays 1, since no code here changes it.
     */
    private int priority = 1;

    protected MBaseAlertDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The activity is chosen in this order: the owner activity, then the construction context when
     * it is an Activity, otherwise the current top activity.
     */
    private void removeFromQueue() {
        if (getOwnerActivity() != null) {
            DialogQueueManager.getInstance().scheduleDelayedDispatch(getOwnerActivity());
        } else if (this.context instanceof Activity) {
            DialogQueueManager.getInstance().scheduleDelayedDispatch((Activity)this.context);
        } else {
            DialogQueueManager.getInstance().scheduleDelayedDispatch(ActivityPageManager.getInstance().getTopActivity());
        }
    }

    private void showInQueue(boolean isL1Level) {
        if (getOwnerActivity() != null) {
            DialogQueueManager.getInstance().enqueueOrShow(getOwnerActivity(), this, isL1Level);
        } else if (this.context instanceof Activity) {
            DialogQueueManager.getInstance().enqueueOrShow((Activity) this.context, this, isL1Level);
        } else {
            // apply context failed
            super.show();
        }
    }

    // 用于Dialog的弹框调度管理
    // 1: default
    @Override
    public int getPriority() {
        return priority;
    }

    public void showDirectly() {
        super.show();
    }

    @Override
    public void dismiss() {
        // With nextCheck null, a dialog that is not showing returns here without notifying the
        // queue, so a repeated dismiss schedules only one dispatch.
        if (nextCheck == null && !isShowing()) return;
        removeFromQueue();
        super.dismiss();
    }

    @Override
    public void dismissNow() {
        super.dismiss();
    }

    @Override
    public void show() {
        showInQueue(true);
    }

    public interface checkAndShowNextInterface{

    }
    private checkAndShowNextInterface nextCheck;
}
