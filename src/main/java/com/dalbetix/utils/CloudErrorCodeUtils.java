/*
 * Maps selected cloud error codes to dialogs shown on the Android main thread. Eight codes get a
 * titled dialog, code 20123 gets a message dialog, and any other code is ignored.
 */
package com.dalbetix.utils;

import com.dalbetix.dialog.NormalDialogAgent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CloudErrorCodeUtils {
    public static void showErrorDialog(final int code) {
        if (1301 == code || 1230 == code || 550 == code || 1100 == code || 1245 == code
                || 1606 == code || 1604 == code
                || 1605 == code) {
            // Emitting the code and observing it on the main thread lets callers on any thread
            // trigger the dialog safely for the UI.
            Observable.just(code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // The emitted integer always equals code, so only code decides the
                            // dialog.
                            showDialogForCode(code,integer);
                        }

                    });
        } else if (20123 == code) {
            Observable.just(code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            showAlertForCode(code,integer);
                        }

                    });
        }
    }

    /**
     * The integer parameter is ignored; the dialog content is chosen from the code alone.
     */
    private static void showDialogForCode(final int code,Integer integer){
        NormalDialogAgent.showDialogWithTitle(code);

    }

    private static void showAlertForCode(final int code,Integer integer){
        NormalDialogAgent.showDialogWithMessage(code);
    }
}
