/*
 * Receives MQTT messages as MqttManager's secondary lifecycle, parses each into a BaseBean with
 * fastjson and hands it to ParseAndOperateLocalData.dispatch.
 */
package com.dalbetix.push;

import com.alibaba.fastjson.JSON;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.mqtt.MqttManager;
import com.mivira.rebuild.NormalMqttMessageLifeCycle;
import com.socks.library.KLog;

public class PushAgency extends NormalMqttMessageLifeCycle {

    private static PushAgency agency;

    private PushAgency() {
        super();
        // Building an instance is what registers it with MqttManager, so init must run before any
        // push is handled.
        MqttManager.getInstance().setSecondaryLifeCycle(this);
    }

    public static void init() {
        if (agency != null)
            agency = null;
        agency = new PushAgency();
    }

    @Override
    public void onMqttMessage(String topic, String message) {
        BaseBean pushBean;
        try {
            pushBean = JSON.parseObject(message, BaseBean.class);
        } catch (Exception e) {
            // Malformed JSON is printed and the message dropped, so the exception never leaves the
            // MQTT callback.
            e.printStackTrace();
            return;
        }
        // Parsing yields null for an empty message, which is dropped here: dispatch dereferences
        // its argument.
        if (pushBean == null)
            return;
        KLog.a();
        ParseAndOperateLocalData.dispatch(pushBean);
    }
}
