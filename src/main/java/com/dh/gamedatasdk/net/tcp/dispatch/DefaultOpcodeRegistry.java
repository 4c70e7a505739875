package com.dh.gamedatasdk.net.tcp.dispatch;

/**
 * A {@link OpcodeRegistry} class that offers the ability to have a default
 * opcode registration.
 * 该类可访问默认的消息类注册
 */
public final class DefaultOpcodeRegistry extends OpcodeRegistry {

}
