/*
 * Keeps marketing settings in memory: three on/off flags that callers set directly and two Integer
 * statuses, each counting as on only when it equals 1. fetchSubStatus loads the subscription
 * status from the server on JobExecutor and copies its subscribe value into subscribeStatus.
 * marketingStatus changes only through its setter, and updateMarketingSetting sends the user's
 * choice without changing any stored field.
 */
package com.dalbetix.data;

import com.dalbetix.http.Remote;
import com.dalbetix.model.marketing.MarketingSubStatus;
import com.mivira.framework.base.rx.JobExecutor;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 用户营销订阅与营销开关
 */
public class MarketingRepository {
    /**
     * Null until set; null or any value other than 1 reads as off.
     */
    private Integer subscribeStatus;
    private Integer marketingStatus;

    private boolean marketingEnabled;
    private boolean subscribeEnabled;
    private boolean promptEnabled;

    private MarketingRepository() {
    }

    private static final class Holder {
        private static final MarketingRepository instance = new MarketingRepository();
    }

    public static MarketingRepository getInstance() {
        return Holder.instance;
    }

    /**
     * A response without a subscribe value leaves the earlier status unchanged.
     */
    private void applySubStatus(MarketingSubStatus subStatus) {
        if (subStatus != null && subStatus.getSubscribe() != null) {
            setSubscribeStatus(subStatus.getSubscribe());
        }
    }

    public boolean isPromptEnabled() {
        return promptEnabled;
    }


    public boolean isSubscribeEnabled() {
        return subscribeEnabled;
    }


    public boolean isMarketingEnabled() {
        return marketingEnabled;
    }


    public boolean isMarketingStatusOn() {
        return marketingStatus != null && marketingStatus == 1;
    }

    public boolean isSubscribeStatusOn() {
        return subscribeStatus != null && subscribeStatus == 1;
    }

    public Observable<MarketingSubStatus> fetchSubStatus() {
        return Remote.getInstance().getMarketingSubStatus()
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                .doOnNext(this::applySubStatus);
    }

    /**
     * The stored subscribeStatus is not updated here; a later setSubscribeStatus or fetchSubStatus
     * has to bring it in line.
     */
    public Observable<Void> updateMarketingSetting(boolean isSubscribe) {
        return Remote.getInstance().setSubscription(isSubscribe)
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE));
    }

    public void setPromptEnabled(boolean promptEnabled) {
        this.promptEnabled = promptEnabled;
    }

    public void setSubscribeEnabled(boolean subscribeEnabled) {
        this.subscribeEnabled = subscribeEnabled;
    }

    public void setMarketingEnabled(boolean marketingEnabled) {
        this.marketingEnabled = marketingEnabled;
    }

    public void setMarketingStatus(Integer marketingStatus) {
        this.marketingStatus = marketingStatus;
    }

    public void setSubscribeStatus(Integer subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }
}
