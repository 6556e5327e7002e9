/*
 * Rx subscriber base that turns stream callbacks into onSuccess, onFailure and onFinished. onError
 * maps each known throwable type to a numeric code and a message, mostly from string resources,
 * and then calls onFailure. A TokenThrowable instead calls setNightMode(true) on the application
 * and skips onFailure. The three Subscriber methods are final, so subclasses implement only the
 * callbacks, and onFinished is not reached after an error.
 */
package com.dalbetix.b;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.dalbetix.dialog.NormalDialogAgent;
import com.dalbetix.throwable.AppThrowable;
import com.dalbetix.throwable.AwsThrowable;
import com.dalbetix.throwable.BleThrowable;
import com.dalbetix.throwable.FrequentThrowable;
import com.dalbetix.throwable.LocalThrowable;
import com.dalbetix.throwable.TokenThrowable;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.reaper.rxwifi.UserCancelWifiThrowable;
import com.mivira.framework.utils.Utils;
import com.socks.library.KLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 抽象之后，用于统一异常处理
 */
public abstract class AwesomeSubscriber<T> extends Subscriber<T> {

    @Override
    public final void onCompleted() {
        onFinished();
    }

    @Override
    public final void onError(Throwable e) {
        KLog.b(e.getMessage());

        // 10005 is the starting code, kept by any branch that does not set its own. For example,
        // SocketTimeoutException and UnknownHostException both give 10005 with the e10005 text,
        // while most other branches set -100. The checks are tried in order, so a type that
        // matches more than one takes the first branch.
        int code = 10005;
        String msg;
        if (e instanceof SocketTimeoutException) {
            msg = Utils.getContext().getString(com.dalbetix.data.R.string.e10005);
        } else if (e instanceof HttpException) {
            code = -100;
            msg = Utils.getContext().getString(com.dalbetix.data.R.string.e10003);
        } else if (e instanceof ConnectException) {
            code = -100;
            msg = Utils.getContext().getString(com.dalbetix.data.R.string.e10003);
        } else if (e instanceof UnknownHostException) {
            msg = Utils.getContext().getString(com.dalbetix.data.R.string.e10005);
        } else if (e instanceof TimeoutException) {
            code = -100;
            msg = Utils.getContext().getString(com.dalbetix.data.R.string.e10006);
        } else if (e instanceof LocalThrowable) {
            msg = ((LocalThrowable) e).info;
            code = ((LocalThrowable) e).code;
        } else if (e instanceof TokenThrowable) {
            // If the app context is not a BaseApplication, the token error is dropped silently; in
            // either case onFailure is not called.
            Context ctx = BaseApplication.getContext();
            if (ctx instanceof BaseApplication) {
                ((BaseApplication) ctx).setNightMode(true);
            }
            return;
        } else if (e instanceof JSONException) {
            //数据解析错误
            code = -100;
            msg = "Data parsing error.";
        } else if (e instanceof FrequentThrowable) {
            // The message is empty here because the user sees NormalDialogAgent's dialog on the
            // top activity instead, when there is one.
            code = -100;
            msg = "";
            Activity activity = ActivityPageManager.getInstance().getTopActivity();
            if (null != activity) {
                NormalDialogAgent.showNormalDialog(activity);
            }
        } else if (e instanceof AppThrowable) {
            code = -100;
            // The throwable's own error code is formatted into the eAppInner text; the AWS branch
            // does the same with eAwsS3.
            msg = Utils.getContext().getString(com.dalbetix.data.R.string.eAppInner, ((AppThrowable) e).getErrCode());
        } else if (e instanceof AwsThrowable) {
            code = -100;
            msg = Utils.getContext().getString(com.dalbetix.data.R.string.eAwsS3, ((AwsThrowable) e).getErrCode());
        } else if (e instanceof UserCancelWifiThrowable) {
            UserCancelWifiThrowable wifiThrowable = (UserCancelWifiThrowable) e;
            msg = wifiThrowable.getErrorMsg();
            code = wifiThrowable.getErrCode();
        } else if (e instanceof BleThrowable) {
            BleThrowable bleThrowable = (BleThrowable) e;
            msg = bleThrowable.info;
            code = bleThrowable.code;
        } else {
            // Any other throwable, including plain runtime exceptions, gets -100 and the e10005
            // text.
            code = -100;
            msg = Utils.getContext().getString(com.dalbetix.data.R.string.e10005);
        }

        onFailure(code, msg);
    }

    @Override
    public final void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(int code, String msg);

    /**
     * Reached only from onCompleted, so subclasses that override it see completion but not errors.
     */
    public void onFinished() {

    }
}
