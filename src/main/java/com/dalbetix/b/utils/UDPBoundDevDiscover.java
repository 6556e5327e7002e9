/*
 * Fixes the base socket to local port 9989, reads replies of up to 300 bytes with a 2.5-second
 * timeout, and broadcasts a JSON discovery request carrying the user id to port 9988.
 */
package com.dalbetix.b.utils;

import com.alibaba.fastjson.JSONObject;

public class UDPBoundDevDiscover extends UDPBaseDiscover {

    @Override
    public void closeSocket() {
        super.closeSocket();
    }

    public int open(boolean force) {
        return super.open(9989, force);
    }

    public String receive() {
        return super.receive(300, 2500);
    }

    /**
     * 广播发送发现请求的json
     */
    public boolean sendDiscoverRequest(String userId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", userId);
        jsonObject.put("devName", "*");
        // The limited broadcast address reaches every host on the local network; the 1000 ms
        // timeout applies to the next receive.
        return super.send(jsonObject.toJSONString(), "255.255.255.255", 9988, 1000);
    }

}
