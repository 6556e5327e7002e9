/*
 * Rx flat-map step that turns a BaseBean into either its parsed result or an error stream.
 * ParseFactory decides whether the bean is an error. A nonzero code becomes a LocalThrowable
 * carrying the message from Constants, while code 0 throws.
 */
package com.dalbetix.b;

import com.dalbetix.Constants;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.throwable.LocalThrowable;

import rx.Observable;
import rx.functions.Func1;

public class NotCheckSignResultFunc1Protocol<T> implements Func1<BaseBean, Observable<T>> {
    @Override
    public Observable<T> call(BaseBean baseBean) {
        if (ParseFactory.isError(baseBean)) {
            int code = ParseFactory.getError(baseBean).code;
            if (0 == code) {
                throw new RuntimeException("The method is error and The code is 0!");
            }
            return Observable.error(new LocalThrowable(code, Constants.getErrorMessage(code)));
        }
        return Observable.just((T) ParseFactory.parseResult(baseBean));
    }
}
