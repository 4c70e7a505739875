package com.dh.gamedatasdk.db.entities;

/**
 * 存储的消息: a frame that is not yet acknowledged, keyed by its sequence number as a string.
 * The first field is the table's key.
 */
public final class GdDbMsg {
	/**
	 * Must stay the first declared field: the ORM takes the first field as the table key.
	 */
	private String msgId;
	private byte[] data;

	public static GdDbMsg newInstance(String msgId, byte[] data) {
		GdDbMsg msg = new GdDbMsg();
		msg.msgId = msgId;
		msg.data = data;
		return msg;
	}

	public String getMsgId() {
		return msgId;
	}

	public byte[] getDataBytes() {
		return data;
	}
}
