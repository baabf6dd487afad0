/*
 * The server's reply envelope: a code (0 = success), a message and the typed data.
 */
package com.privevex.driver.models;

public class Resp<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
