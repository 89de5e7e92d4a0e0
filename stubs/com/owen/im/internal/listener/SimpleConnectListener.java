package com.owen.im.internal.listener;

/** Stand-in for the IM SDK: connection status, 0 connecting, 1 connected, 2 error. */
public class SimpleConnectListener {
    public void onConnectStatusChanged(int connectStatus) {
    }
}
