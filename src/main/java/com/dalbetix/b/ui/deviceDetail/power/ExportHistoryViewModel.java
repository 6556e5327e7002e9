/*
 * Sends requests to export a device's history through Remote, each as an RxJava chain run with the
 * job-executor transformer. Progress shows on subscribe and hides on unsubscribe. A failure posts
 * the server message, and a success posts true to the complete LiveData for observers to react to.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.http.Remote;
import com.mivira.framework.base.rx.SchedulersCompat;

public class ExportHistoryViewModel extends BaseViewModel<String> {
    /**
     * Asks for the data to be mailed to the given address, using the given file type and email
     * type.
     */
    public void exportHistory(String email, String uuid, String fileType, String emailType) {
        Remote.getInstance().exportDataByEmail(email, uuid, fileType, emailType)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(()-> ExportHistoryViewModel.this.showProgress())
                .doOnUnsubscribe(()-> ExportHistoryViewModel.this.hideProgress())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        getCompleteLiveData().postValue(true);
                    }
                });
    }

    public void exportHistoryByPeriod(String uuid, int startDate, int endDate, String emailType, int channel, int period) {
        // The Remote call takes the period before the dates, unlike this method's parameter order.
        Remote.getInstance().exportHistory(uuid, period,  startDate, endDate, emailType, channel)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(()-> ExportHistoryViewModel.this.showProgress())
                .doOnUnsubscribe(()-> ExportHistoryViewModel.this.hideProgress())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        getCompleteLiveData().postValue(true);
                    }
                });
    }
}
