/*
 * Immutable event holding one string flag, set at construction.
 */
package com.kd.gt.utils;

/**
 * 消息事件
 */
public class MessageEvent {
    public final String flag;

    public MessageEvent(String flag) {
        this.flag = flag;
    }
}
