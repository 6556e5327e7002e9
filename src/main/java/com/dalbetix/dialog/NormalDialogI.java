/*
 * Provider contract for dialogs; NormalDialogAgent forwards each of its static calls to the
 * matching method, some of which take a Context and others only an int.
 */
package com.dalbetix.dialog;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NormalDialogI extends IProvider {
    void showNormalDialog(Context context);
    void showDialogWithMessage(int message);
    void showDialogWithTitle(int title);
    void showDialogWithText(Context context,String text);
    void showUnreachableDialog(Context context);
}
