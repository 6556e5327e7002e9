/*
 * Turns one BaseResponse into an Observable: success when both status codes are 0, otherwise an
 * error Observable whose throwable is chosen from the codes. sysStatus is checked before
 * apiStatus, so a nonzero sysStatus decides the error even when apiStatus is nonzero too.
 */
package com.dalbetix.http.net;

import com.dalbetix.Constants;
import com.dalbetix.data.R;
import com.dalbetix.model.remote.BaseResultDomain;
import com.dalbetix.throwable.AppThrowable;
import com.dalbetix.throwable.DomainThrowable;
import com.dalbetix.throwable.LocalThrowable;
import com.dalbetix.throwable.TokenThrowable;
import com.mivira.framework.utils.Utils;

import rx.Observable;
import rx.functions.Func1;

/**
 * 只包含一个BaseResult<T>.data的
 * 一级映射
 */
public class CacheResultFunc1<T> implements Func1<BaseResponse<T>, Observable<ExtendDataContainer<T>>> {
    @Override
    public Observable<ExtendDataContainer<T>> call(BaseResponse<T> httpResult) {
        // The Integer.MIN_VALUE default fails this test, so a reply missing either status is
        // treated as an error.
        if (httpResult.getApiStatus() == 0 && httpResult.getSysStatus() == 0) {
            ExtendDataContainer<T> extendDataContainer = new ExtendDataContainer<>(httpResult.getData());
            extendDataContainer.setVersion(httpResult.getVersion());
            return Observable.just(extendDataContainer);
        } else {
            int errorCode;
            String errorMsg = null;
            if(httpResult.getSysStatus() != 0){
                errorCode = httpResult.getSysStatus();

                // MIN_VALUE here means sysStatus was never set, so the message uses a fixed
                // internal code instead of the status.
                if(errorCode == Integer.MIN_VALUE){
                    errorMsg = String.format(Utils.getContext().getString(R.string.eAppInner),10006);
                }else {
                    errorMsg = String.format(Utils.getContext().getString(R.string.failureAndCode),errorCode);
                }

            }else{
                errorCode = httpResult.getApiStatus();

                // sysStatus is 0 but apiStatus was never set, which gives an AppThrowable rather
                // than a LocalThrowable.
                if(errorCode == Integer.MIN_VALUE){
                    return Observable.error(new AppThrowable(10007));
                }else if(errorCode == 1019){
                    // Codes 1019, 1022 and 1201 all map to the same TokenThrowable.
                    return Observable.error(new TokenThrowable());
                }else if(errorCode == 1022){
                    return Observable.error(new TokenThrowable());
                }else if (errorCode == 1030) {
                    // The domain is passed on only when the payload is a BaseResultDomain; for
                    // example, apiStatus 1030 with a String payload gives DomainThrowable(null).
                    if (httpResult.getData() instanceof BaseResultDomain) {
                        BaseResultDomain dataDomain = ((BaseResultDomain) httpResult.getData());
                        return Observable.error(new DomainThrowable(dataDomain));
                    }
                    return Observable.error(new DomainThrowable(null));
                }else if(errorCode == 1201){
                    return Observable.error(new TokenThrowable());
                }else {
                    // Any other apiStatus takes its message from Constants, keyed by that code.
                    errorMsg = Constants.getErrorMessage(httpResult.getApiStatus());
                }
            }
            // Reached for every nonzero sysStatus and for apiStatus codes not listed above.
            return Observable.error(new LocalThrowable(errorCode, errorMsg));
        }
    }
}
