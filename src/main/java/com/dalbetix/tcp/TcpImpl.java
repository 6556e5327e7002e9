/*
 * Turns one MQTT request into an RxJava Observable that waits for its reply. On subscription the
 * request is serialized to JSON with fastjson and passed to TcpMsgManager together with its
 * messageId and a callback. The callback forwards replies, push acknowledgements and errors to the
 * subscriber. A subscription attached to the subscriber calls TcpMsgManager.sendText with the same
 * messageId once it is unsubscribed. Subscription happens on the Android main thread.
 */
package com.dalbetix.tcp;

import com.alibaba.fastjson.JSON;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.mqtt.MqttServer;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

class TcpImpl {
    private static TcpImpl instance;

    /**
     * 获取单例
     */
    public static TcpImpl getInstance() {
        if (instance == null) {
            instance = new TcpImpl();
        }
        return instance;
    }

    /**
     * send request to mqtt server
     */
    public Observable<BaseBean> sendRequest(final MqttServer mqttServer, final String topic,
                                            final BaseBean request) {
        // Cold: each subscription sends the message again with the same messageId.
        return Observable.create(new Observable.OnSubscribe<BaseBean>() {
            @Override
            public void call(final Subscriber<? super BaseBean> subscriber) {
                TcpMsgManager.getInstance().sendMessage(mqttServer, topic,
                        JSON.toJSONString(request), request.header.messageId, new TcpMsgCallBack() {
                            @Override
                            public void onPush() {
                                // A push completes the stream with a null item only when the
                                // request itself used the PUSH method. Otherwise the push is
                                // ignored and the stream keeps waiting for a reply or an error.
                                if ("PUSH".equals(request.header.method)) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onResponse(BaseBean response) {
                                // One reply ends the stream, so each subscription yields at most
                                // one item.
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable err) {
                                subscriber.onError(err);
                            }
                        });

                //取消订阅时移除等待回复的消息
                subscriber.add(new Subscription() {

                    private final AtomicBoolean unsubscribed = new AtomicBoolean();

                    @Override
                    public boolean isUnsubscribed() {
                        return this.unsubscribed.get();
                    }

                    @Override
                    public void unsubscribe() {
                        // compareAndSet lets sendText run once even if unsubscribe is called
                        // repeatedly or from several threads. With a normal subscribe(),
                        // completion and errors also trigger it.
                        if (this.unsubscribed.compareAndSet(false, true)) {
                            TcpMsgManager.getInstance().sendText(request.header.messageId);
                        }
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
