/*
 * Callback TcpImpl hands to TcpMsgManager for one message's push, reply or error.
 */
package com.dalbetix.tcp;

import com.dalbetix.model.protocol.BaseBean;

/**
 * 请求回调
 */
interface TcpMsgCallBack {

    void onPush();

    void onResponse(BaseBean response);

    void onError(Throwable err);
}
