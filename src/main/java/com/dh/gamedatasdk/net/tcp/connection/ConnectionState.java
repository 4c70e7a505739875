/*
 * Stages of the MessageSender thread, from None before any instance through Runned after run
 * returns.
 */
package com.dh.gamedatasdk.net.tcp.connection;

/**
 * 消息发送线程的状态
 */
public enum ConnectionState {

    None,

    Creating,

    Created,

    Starting,

    Running,

    Runned

}
