/*
 * Wraps one UDP DatagramSocket that subclasses open on a port, use to send and receive text
 * datagrams, and close. send and receive both use the socket field directly, so open must have
 * returned 1 or 2 first. Each send and receive sets a socket timeout after its own I/O, so that
 * timeout governs the next blocking receive. In debug mode each open, send and received reply is
 * also appended to the floating log, and any failure of that logging is swallowed.
 */
package com.dalbetix.b.utils;

import com.dalbetix.b.App;
import com.dalbetix.logfloat.LogFloatMgr;
import com.dalbetix.logfloat.LogFloatMgrImp;
import com.socks.library.KLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UDPBaseDiscover {

    /**
     * The one socket shared by open, send, receive and closeSocket; it is null until the first
     * open.
     */
    private DatagramSocket socket;

    protected void closeSocket(){
        // Does nothing before the first open or when the socket is already closed, so it can be
        // called repeatedly.
        if(socket != null &&!socket.isClosed()){
            socket.close();
        }
    }


    /**
     * 未强制时，已打开的socket不重新open
     * @return 1 代表open了， 2 代表不重复open， 3 代表open失败
     */
    protected int open(int port, boolean force) {
        try {
            // Rebinds when forced or when there is no usable socket. The old socket is closed
            // first so its port is free for the new bind. Example: open(9989, false) twice in a
            // row returns 1, then 2.
            if (force || socket == null || socket.isClosed()) {
                closeSocket();
                //绑定端口
                socket = new DatagramSocket(port);
                // Broadcast must be enabled for send to reach an address such as 255.255.255.255.
                socket.setBroadcast(true);
                //设置端口重用
                socket.setReuseAddress(true);

                KLog.b("======================open");
                // The floating-log call sits in its own try, so a logging error cannot change the
                // return value.
                if(App.isDebugMode()) {
                    try {
                        LogFloatMgr mgr = LogFloatMgrImp.getInstance();
                        if (mgr.isShowLogFloat()) {
                            mgr.appendLog(String.format("\n========UDP发现========\n*%s\n open",
                                    mgr.formatTime(System.currentTimeMillis())));
                        }
                    } catch (Exception ignore) {
                    }
                }
                return 1;
            }
        } catch (SocketException e) {
            // Bind failed, for example because the port is taken; any previous socket has already
            // been closed by this point.
            return 3;
        }
        // Reached only when force is false and an open socket already exists.
        KLog.b("======================不重复open");
        if(App.isDebugMode()) {
            try {
                LogFloatMgr mgr = LogFloatMgrImp.getInstance();
                if (mgr.isShowLogFloat()) {
                    mgr.appendLog(String.format("\n========UDP发现========\n*%s\n 不重复open",
                            mgr.formatTime(System.currentTimeMillis())));
                }
            } catch (Exception ignore) {
            }
        }
        return 2;
    }

    protected String receive(int receiveLength, int timeOut){
        // The buffer length caps the reply; longer datagrams are cut to receiveLength bytes.
        byte[] receiveMsg = new byte[receiveLength];
        String message = "";
        try {

            DatagramPacket recv = new DatagramPacket(receiveMsg, receiveLength);
            //接收数据
            socket.receive(recv);
            //socket超时
            socket.setSoTimeout(timeOut);
            // getData returns the whole buffer, not just the received length, so trim strips the
            // trailing zero bytes. Example: a 40-byte reply in a 300-byte buffer leaves 260 '\0'
            // chars, and trim removes them. Bytes are decoded with the platform default charset.
            message = new String(recv.getData()).trim();
            KLog.b("==================receive" + message+ " " +this.getClass().getSimpleName());
            if(App.isDebugMode()) {
                try {
                    LogFloatMgr mgr = LogFloatMgrImp.getInstance();
                    if (mgr.isShowLogFloat()) {
                        mgr.appendLog(String.format("\n========UDP发现========\n*%s\n*response: %s\n",
                                mgr.formatTime(System.currentTimeMillis()), message));
                    }
                } catch (Exception ignore) {
                }
            }
        }catch (SocketTimeoutException e){
            KLog.d(e.getMessage());
        } catch (UnknownHostException e) {
            KLog.d(e.getMessage());
        } catch (IOException e) {
            KLog.d(e.getMessage());
        }
        // Stays "" when the receive times out or fails, so callers get an empty string, not an
        // exception.
        return message;
    }

    /**
     * Returns false if the socket is closed, the host name cannot be resolved, or the send fails;
     * otherwise it returns true after the datagram is handed to the socket.
     */
    protected boolean send(String sendDataString, String ip, int port, int timeOut){
        try {
            if(socket.isClosed()){
                return false;
            }
            byte[] sendMsg = sendDataString.getBytes();
            InetAddress addr = InetAddress.getByName(ip);
            DatagramPacket send = new DatagramPacket(sendMsg, sendMsg.length, addr, port);
            //发送数据
            socket.send(send);
            // Sets the wait for the reply that the following receive call will read.
            socket.setSoTimeout(timeOut);
            KLog.b("======================send" + new String(sendMsg) + " " +this.getClass().getSimpleName());
            if(App.isDebugMode()) {
                try {
                    LogFloatMgr mgr = LogFloatMgrImp.getInstance();
                    if (mgr.isShowLogFloat()) {
                        mgr.appendLog(String.format("\n========UDP发现========\n*%s\n send: %s\n",
                                mgr.formatTime(System.currentTimeMillis()), new String(sendMsg)));
                    }
                } catch (Exception ignore) {
                }
            }
        }  catch (UnknownHostException e) {
            KLog.d(e.getMessage());
            return false;
        } catch (IOException e) {
            KLog.d(e.getMessage());
            return false;
        }
        return true;
    }

}
