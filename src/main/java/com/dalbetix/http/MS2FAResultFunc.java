/*
 * Unwraps a BaseResponse as ResultFunc1 does, but first turns two codes with sysStatus 0 into
 * errors. apiStatus 1033 becomes MS2FANeedVerifyThrowable. apiStatus 1030 becomes a
 * DomainThrowable that holds the parsed BaseResultDomain when its domain is non-empty, and null
 * otherwise.
 */
package com.dalbetix.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalbetix.http.net.BaseResponse;
import com.dalbetix.http.net.ResultFunc1;
import com.dalbetix.model.remote.BaseResultDomain;
import com.dalbetix.throwable.DomainThrowable;
import com.dalbetix.throwable.MS2FANeedVerifyThrowable;

import rx.Observable;

/***
 * 自定义验证结果类
 */
public class MS2FAResultFunc<T> extends ResultFunc1<T> {

    /**
     * For example, sysStatus 0 with apiStatus 1030 and data {"domain":""} parses, finds an empty
     * domain and gives DomainThrowable(null). Any other status pair goes to ResultFunc1.call.
     */
    @Override
    public Observable<T> call(BaseResponse<T> tBaseResponse) {
        int sysStatus = tBaseResponse.getSysStatus();
        int apiStatus = tBaseResponse.getApiStatus();
        if(sysStatus == 0 && apiStatus == 1033){
            return Observable.error(new MS2FANeedVerifyThrowable());
        }
        if(sysStatus == 0 && apiStatus == 1030){
            // Only string data is parsed; any other data type, or a parse exception, gives
            // DomainThrowable(null).
            if((tBaseResponse.getData() instanceof String)){
                try{
                    BaseResultDomain brd = JSON.parseObject((String)tBaseResponse.getData(), BaseResultDomain.class);
                    if(brd != null && !TextUtils.isEmpty(brd.getDomain())){
                        return Observable.error(new DomainThrowable(brd));
                    }else{
                        return Observable.error(new DomainThrowable(null));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    return Observable.error(new DomainThrowable(null));
                }
            }else
                return Observable.error(new DomainThrowable(null));
        }
        return super.call(tBaseResponse);
    }

}
