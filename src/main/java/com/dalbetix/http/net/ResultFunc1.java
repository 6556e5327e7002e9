package com.dalbetix.http.net;

import com.dalbetix.Constants;
import com.dalbetix.data.CopyrightAutoRepository;
import com.dalbetix.data.R;
import com.dalbetix.model.remote.BaseResultDomain;
import com.dalbetix.throwable.AppThrowable;
import com.dalbetix.throwable.DomainThrowable;
import com.dalbetix.throwable.LocalThrowable;
import com.dalbetix.throwable.TokenThrowable;
import com.dalbetix.utils.CloudErrorCodeUtils;
import com.mivira.framework.utils.Utils;

import rx.Observable;
import rx.functions.Func1;

/**
 * 返回数据的处理
 */
public class ResultFunc1<T> implements Func1<BaseResponse<T>, Observable<T>> {

    @Override
    public Observable<T> call(BaseResponse<T> response) {
        if (response.getApiStatus() == 0 && response.getSysStatus() == 0) {
            //每次请求更新服务器时间
            CopyrightAutoRepository.getInstance().setServerTimeFromString(response.getTimestamp());
            return Observable.just(response.getData());
        } else {
            String strErrorMessage;
            int errCode;
            if (response.getSysStatus() != 0) {
                errCode = response.getSysStatus();
                // Integer.MIN_VALUE is reported through the eAppInner string with code 10006. Any
                // other system code is formatted into failureAndCode.
                if (errCode == Integer.MIN_VALUE) {
                    strErrorMessage = String.format(Utils.getContext().getString(R.string.eAppInner), 10006);
                } else {
                    strErrorMessage = String.format(Utils.getContext().getString(R.string.failureAndCode), errCode);
                }
            } else {
                int status = response.getApiStatus();
                if (status == Integer.MIN_VALUE) {
                    // These statuses end early with their own throwable types and skip the error
                    // dialog below; 1019, 1022 and 1201 all map to TokenThrowable.
                    return Observable.error(new AppThrowable(10007));
                } else if (status == 1019) {
                    return Observable.error(new TokenThrowable());
                } else if (status == 1022) {
                    return Observable.error(new TokenThrowable());
                } else if (status == 1030) {
                    // DomainThrowable receives the data only when it is a BaseResultDomain,
                    // otherwise null.
                    if (response.getData() instanceof BaseResultDomain) {
                        return Observable.error(new DomainThrowable((BaseResultDomain) response.getData()));
                    } else {
                        return Observable.error(new DomainThrowable(null));
                    }
                }else if (status == 1201) {
                    return Observable.error(new TokenThrowable());
                } else {
                    // 具体错误码转换成对应的错误描述
                    if(status == 20123) {
                        // Status 20123 gets an empty message but still reaches the error dialog.
                        strErrorMessage = "";
                    }
                    else {
                        strErrorMessage = Constants.getErrorMessage(response.getApiStatus());
                    }
                }
                errCode = status;
                // Only API statuses that reach this point show the dialog; system-status errors
                // never do.
                CloudErrorCodeUtils.showErrorDialog(errCode);
            }
            return Observable.error(new LocalThrowable(errCode, strErrorMessage));
        }
    }
}
