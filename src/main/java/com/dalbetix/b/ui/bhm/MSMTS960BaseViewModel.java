package com.dalbetix.b.ui.bhm;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.data.device.OnLoadingReqListener;
import com.dalbetix.data.device.OnLoadingReqSimpleListener;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;

/**
 * Base view model for the MTS960 screens. Holds the device uuid and a request
 * listener that shows or hides the progress indicator.
 */
public class MSMTS960BaseViewModel<T> extends BaseViewModel<T> {

    /**
     * Set by loadValve; fetch and save calls return early while it is null or empty.
     */
    protected String uuid;
    private MutableLiveData<Boolean> loading;
    /**
     * The cloud retry shows the progress indicator again; both ends hide it.
     */
    public OnLoadingReqListener loadingListener = new OnLoadingReqSimpleListener() {

        @Override
        public void onLocalLoadingStart() {
            showProgress();
        }

        @Override
        public void onCloudLoadingStart() {
            showProgress();
        }

        @Override
        public void onCloudLoadingEnd() {
            hideProgress();
        }

        @Override
        public void onLocalLoadingEnd() {
            hideProgress();
        }
    };

    /**
     * Created lazily so observers and posts share one instance; posting true here marks a device
     * with online status 3.
     */
    public MutableLiveData<Boolean> getLoading() {
        if (loading == null) {
            loading = new MutableLiveData<>();
        }
        return loading;
    }

}
