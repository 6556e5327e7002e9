/*
 * Runs an action only once the user is logged in. When logged out, it remembers what to resume and
 * opens SignInOrUpActivity, and handleLoginResult, called after sign-in, resumes it. Resumption is
 * either the stored ICallBack or a click replayed on a weakly held View.
 */
package com.dalbetix.b.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.base.BaseApplication;

import java.lang.ref.WeakReference;

public class LoginActionUtils {

    /**
     * Held weakly so a remembered View does not keep its screen alive while the sign-in screen is
     * open.
     */
    private WeakReference pendingTarget;
    private ICallBack callBack;

    public interface ICallBack {
        void onComplete();
    }

    /**
     * A null context falls back to the application context. When already logged in, the callback
     * runs at once and nothing is stored.
     */
    public void requireLogin(Context context, ICallBack callBack) {
        context = resolveContext(context);
        if (AccountRepository.getInstance().isLoggedIn()) {
            if (null != callBack)
                callBack.onComplete();
        } else {
            this.callBack = callBack;
            startSignIn(context, callBack);
        }
    }

    /**
     * A live View target has its click replayed unless it belongs to SignInOrUpActivity itself; in
     * both cases pendingTarget is cleared. With no live target, the stored callback runs once and
     * is cleared, so a repeated call does nothing.
     */
    public void handleLoginResult() {
        if (null != pendingTarget && null != pendingTarget.get()) {
            if(pendingTarget.get() instanceof View) {
                View target = (View) pendingTarget.get();
                Context targetContext = target.getContext();
                if (targetContext != null && targetContext instanceof SignInOrUpActivity) {
                    pendingTarget = null;
                } else {
                    target.callOnClick();
                    pendingTarget = null;
                }
            } else {
                pendingTarget = null;
            }
        } else {
            if (null != callBack) {
                callBack.onComplete();
            }
            callBack = null;
        }
    }

    private Context resolveContext(Context context) {
        return context == null ? BaseApplication.getContext() : context;
    }

    public static LoginActionUtils getInstance() {
        return Holder.instance;
    }

    /**
     * ICallBack targets go to callBack, and anything else, null included, is held weakly in
     * pendingTarget. Starting from an application context needs FLAG_ACTIVITY_NEW_TASK, because
     * Android starts an activity from a non-activity context only in a new task.
     */
    private <T> void startSignIn(Context context, T target) {
        context = resolveContext(context);

        if (target instanceof ICallBack) {
            callBack = (ICallBack) target;
        } else {
            pendingTarget = new WeakReference(target);
        }

        Intent intent;
        if (context instanceof Application) {
            intent = new Intent(BaseApplication.getContext(), SignInOrUpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
        } else {
            intent = new Intent(context, SignInOrUpActivity.class);
            context.startActivity(intent);
        }
    }

    private LoginActionUtils() { }

    private static class Holder {
        private static final LoginActionUtils instance = new LoginActionUtils();
    }
}
