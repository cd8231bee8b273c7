package com.huawei.android.hms.agent.common.handler;

/**
 * Stand-in for Huawei HMS Agent's ConnectHandler (not served by any registry): told the result
 * code of a connection to HMS (0 connected, other values failed).
 */
public interface ConnectHandler {

    void onConnect(int rst);
}
