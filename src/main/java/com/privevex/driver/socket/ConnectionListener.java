/*
 * Callback contract for socket status changes and inbound messages; STATUS_UNKNOWN and
 * STATUS_DEFAULT share the value 0.
 */
package com.privevex.driver.socket;

public interface ConnectionListener {
    byte STATUS_UNKNOWN = 0;
    //连接成功
    byte STATUS_CONNECT_SUCCESS = 1;
    //默认状态
    byte STATUS_DEFAULT = 0;

    void onStatusChanged(int status);

    void onMessage(Object message);
}
