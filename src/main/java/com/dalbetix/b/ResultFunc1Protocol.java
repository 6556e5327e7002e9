/*
 * Maps a received BaseBean to an Observable for an Rx chain. It rejects bad signatures, turns
 * device error replies into LocalThrowable errors, checks batched replies for a failing
 * sub-command, and otherwise emits the payload parsed by ParseFactory.parseResult. The signature
 * check comes first, so errors are reported only for messages that pass it.
 */
package com.dalbetix.b;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalbetix.Constants;
import com.dalbetix.event.DeviceBusyEvent;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.throwable.LocalThrowable;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.RxBus;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ResultFunc1Protocol<T> implements Func1<BaseBean, Observable<T>> {

    @Override
    public Observable<T> call(BaseBean baseBean) {
        if (ParseFactory.verifySign(baseBean)) {
            if (ParseFactory.isError(baseBean)) {
                // An ERROR reply with code 0 is thrown directly instead of being emitted through
                // Observable.error.
                int code = ParseFactory.getError(baseBean).code;
                if (code == 0) {
                    throw new RuntimeException("The method is error and The code is 0!");
                } else if (code == 5005) {
                    //设备忙线，需要进行特殊处理
                    String applianceId = StringUtil.extractApplianceId(baseBean.header.from);
                    DeviceBusyEvent event = new DeviceBusyEvent();
                    RxBus.getInstance().post(event.setMessage(applianceId));
                    // Busy devices are reported through the bus event; the caller's stream
                    // receives the result of Observable.empty() instead of an error.
                    return Observable.empty();
                }else{
                    // Other codes become a LocalThrowable carrying the code and the message
                    // Constants supplies for it.
                    return Observable.error(new LocalThrowable(code, Constants.getErrorMessage(code)));
                }
            }

            // A batched reply is scanned before parsing. The first sub-response with method ERROR
            // and a nonzero code fails the whole stream, and later ones are not examined.
            if (ParseFactory.isMultiple(baseBean)) {
                //如果是多条指令，其中有一条指令先返回错误，应该抛出异常
                List<BaseBean> list = null;
                String multipleString = null;
                if (baseBean != null) {
                    if (baseBean.payload != null) {
                        multipleString = baseBean.payload.getString("multiple");
                    }
                }
                if (multipleString != null) {
                    try {
                        // A malformed multiple string is only printed. The list stays null, so the
                        // scan is skipped and parsing continues.
                        list = JSON.parseArray(multipleString, BaseBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (list != null) {
                    boolean isError = false;
                    int errorCode = 0;
                    for (BaseBean baseBeanM : list) {
                        // baseBeanM == null 跳过
                        if (baseBeanM == null) {
                            continue;
                        }
                        // baseBeanM.header == null 跳过
                        if (baseBeanM.header == null) {
                            continue;
                        }
                        // 判断header.method 判断是否是 ERROR 方法
                        String method = baseBeanM.header.method;
                        if (method != null && method.equals("ERROR")) {
                            // baseBeanM.payload == null 判断payload 是否为空
                            if (baseBeanM.payload == null) {
                                continue;
                            }
                            // 获取错误码
                            int code = baseBeanM.payload.getObject("error", com.dalbetix.model.protocol.Error.class).getCode();
                            if (code == 0) {
                                // 0 不算 error
                                continue;
                            }
                            // 设置错误码
                            errorCode = code;
                            isError = true;
                            break;
                        }
                    }
                    if (isError) {
                        return Observable.error(new LocalThrowable(errorCode, Constants.getErrorMessage(errorCode)));
                    }
                }
            }

            // The unchecked cast relies on the caller's T matching the type parsed for the
            // namespace; acknowledgements without data emit null.
            return Observable.just((T) ParseFactory.parseResult(baseBean));
        } else {
            // A signature mismatch is reported with code 1023 and its message from Constants.
            return Observable.error(new LocalThrowable(1023, Constants.getErrorMessage(1023)));
        }
    }

}
