/*
 * Base ViewModel whose LiveData channels for data, messages, progress, empty state, tips,
 * completion and results are each created on first access. Every helper uses postValue, so it may
 * be called from any thread. Rx subscriptions registered through addSubscription are cancelled in
 * onCleared.
 */
package com.dalbetix.framework.base.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscription;

public abstract class BaseViewModel<T> extends ViewModel {
    protected MutableLiveData<T> dataLiveData;
    protected MutableLiveData<String> messageLiveData;
    protected MutableLiveData<Boolean> progressLiveData;
    protected MutableLiveData<Boolean> emptyLiveData;
    protected MutableLiveData<Boolean> tipLiveData;
    protected MutableLiveData<Boolean> completeLiveData;
    protected MutableLiveData<T> resultLiveData;
    protected List<Subscription> subscriptions = new ArrayList<>();

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Skips subscriptions that are already cancelled. The list is not cleared afterwards.
     */
    protected void unsubscribeAll() {
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }


    protected void postComplete() {
        getCompleteLiveData().postValue(true);
    }

    public MutableLiveData<T> getDataLiveData() {
        if (dataLiveData == null) {
            dataLiveData = new MutableLiveData<>();
        }

        return dataLiveData;
    }

    /**
     * Throws NullPointerException on null data. Only the call that creates dataLiveData posts the
     * value and calls onDataLoaded. If getDataLiveData or an earlier initData already created it,
     * the existing LiveData is returned unchanged.
     */
    public MutableLiveData<T> initData(T data) {
        Objects.requireNonNull(data, "Data can not be null.");
        if (dataLiveData == null) {
            dataLiveData = new MutableLiveData<>();
            dataLiveData.postValue(data);
            onDataLoaded(data);
        }

        return dataLiveData;
    }

    public MutableLiveData<Boolean> getTipLiveData() {
        if (completeLiveData == null) {
            completeLiveData = new MutableLiveData<>();
        }

        return completeLiveData;
    }

    public MutableLiveData<Boolean> getCompleteLiveData() {
        if (tipLiveData == null) {
            tipLiveData = new MutableLiveData<>();
        }

        return tipLiveData;
    }

    public MutableLiveData<T> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }

        return resultLiveData;
    }

    public MutableLiveData<Boolean> getProgressLiveData() {
        if (progressLiveData == null) {
            progressLiveData = new MutableLiveData<>();
        }

        return progressLiveData;
    }

    public MutableLiveData<Boolean> getEmptyLiveData() {
        if (emptyLiveData == null) {
            emptyLiveData = new MutableLiveData<>();
        }

        return emptyLiveData;
    }

    public MutableLiveData<String> getMessageLiveData() {
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        return messageLiveData;
    }

    protected void hideProgress() {
        getProgressLiveData().postValue(false);
    }

    protected void showProgress() {
        getProgressLiveData().postValue(true);
    }

    protected void postMessage(String message) {
        getMessageLiveData().postValue(message);
    }

    /**
     * Cancels pending Rx work so its callbacks do not post to a ViewModel that has been cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        unsubscribeAll();
    }

    /**
     * Runs once, from initData, right after postValue. The LiveData may not hold the value yet,
     * because posted values are applied later on the main thread.
     */
    protected void onDataLoaded(T data) {
    }
}
