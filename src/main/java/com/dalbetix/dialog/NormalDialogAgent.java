/*
 * Static facade over a private singleton that forwards each dialog request to an injected
 * NormalDialogI provider. The private constructor runs ARouter injection, so the provider is
 * assigned when the holder first creates the instance. showUnreachableDialog also notifies one
 * optional, process-wide listener once the dialog call returns.
 */
package com.dalbetix.dialog;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class NormalDialogAgent {

    /**
     * Single slot: each call to setOnShowUnreachableDialogListener replaces the previous listener,
     * and passing null turns notification off.
     */
    private OnShowUnreachableDialogListener listener;

    public static void setOnShowUnreachableDialogListener(OnShowUnreachableDialogListener listener){
        getInstance().listener = listener;
    }

    NormalDialogI mNormalDialogI;

    private static NormalDialogAgent getInstance(){
        return NormalDialogAgent.Holder.instance;
    }

    private static final class Holder{
        private static final NormalDialogAgent instance = new NormalDialogAgent();
    }



    public static void showDialogWithMessage(int message){
        getInstance().mNormalDialogI.showDialogWithMessage(message);
    }

    public static void showNormalDialog(Context context){
        getInstance().mNormalDialogI.showNormalDialog(context);
    }

    public static void showDialogWithTitle(int title){
        getInstance().mNormalDialogI.showDialogWithTitle(title);
    }

    public static void showDialogWithText(Context context,String text){
        getInstance().mNormalDialogI.showDialogWithText(context,text);
    }

    public static void showUnreachableDialog(Context context){
        NormalDialogAgent instance = getInstance();
        instance.mNormalDialogI.showUnreachableDialog(context);
        // onShow runs only after the provider's showUnreachableDialog returns; if that call
        // throws, the listener is not notified.
        if(instance.listener != null){
            instance.listener.onShow();
        }
    }

    private NormalDialogAgent(){
        ARouter.getInstance().inject(this);
    }

    public interface OnShowUnreachableDialogListener{
        void onShow();
    }
}
