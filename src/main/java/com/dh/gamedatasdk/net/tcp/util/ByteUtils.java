/*
 * Static helpers for byte order and wire strings. The swap methods reverse the byte order of a
 * short, int or long; the string readers take a 2-byte length that is swapped after ByteBuffer
 * reads it big-endian, so the length is stored low byte first, then read that many bytes.
 * readMessageType and readBodyLength copy a frame into a ByteBuffer and read the big-endian field
 * at a fixed offset.
 */
package com.dh.gamedatasdk.net.tcp.util;

import com.dh.gamedatasdk.net.tcp.client.codec.IoBuffer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class ByteUtils {

	// Converts a signed short to its unsigned value.
	private static int toUnsignedShort(short s) {
		// Masking with 0xffff drops the sign extension: (short) -1 becomes 65535.
		return s & 0xffff;
	}

	// swap bytes for short
	private static short swapShortBytes(short value){
		short one = (short)(value & 0xFF);
		one = (short)(one << 8);
		short two = (short)((value & 0xFF00) >> 8);
		// Example: 0x1234 gives one = 0x3400 and two = 0x12, so the result is 0x3412.
		return (short) (one + two);
	}

	// reverse the byte order of an int
	@SuppressWarnings("unused")
	private static int swapIntBytes(int value){
		byte[] buffer = new byte[4];
		buffer[0] = (byte) (value & 0xFF);
		buffer[1] = (byte) ((value >> 8) & 0xFF);
		buffer[2] = (byte) ((value >> 16) & 0xFF);
		buffer[3] = (byte) ((value >> 24) & 0xFF);

		// The bytes were stored least significant first and are rebuilt most significant first, so
		// 0x11223344 becomes 0x44332211.
		int result = 0;
		for (int i = 0; i < 4; i++) {
			result = result << 8;
			result = result | (buffer[i] & 0xFF);
		}
		return result;
	}

	// reverse the byte order of a long
	@SuppressWarnings("unused")
	private static long swapLongBytes(long value){
		byte[] buffer = new byte[8];
		buffer[0] = (byte) (value & 0xFF);
		buffer[1] = (byte) ((value >> 8) & 0xFF);
		buffer[2] = (byte) ((value >> 16) & 0xFF);
		buffer[3] = (byte) ((value >> 24) & 0xFF);
		buffer[4] = (byte) ((value >> 32) & 0xFF);
		buffer[5] = (byte) ((value >> 40) & 0xFF);
		buffer[6] = (byte) ((value >> 48) & 0xFF);
		buffer[7] = (byte) ((value >> 56) & 0xFF);

		long result = 0;
		for (int i = 0; i < 8; i++) {
			result = result << 8;
			result = result | (buffer[i] & 0xFF);
		}
		return result;
	}

	@SuppressWarnings("unused")
	private static String bytesToCString(byte[] buffer) {
		StringBuffer s = new StringBuffer();

		for (int i = 0; i < buffer.length; i++) {
			// Stops at the first zero byte; each byte is cast straight to char, so bytes 0x80 to
			// 0xFF come out as U+FF80 to U+FFFF rather than decoded text.
			if (buffer[i] == 0)
				break;
			s.append((char) buffer[i]);
		}
		return s.toString();
	}

	private static String bytesToString(byte[] nameBytes){
		StringBuffer name = new StringBuffer();
		for (byte b : nameBytes) {
			name.append((char) b);
		}
		return name.toString();
	}

	private static void writeString(IoBuffer writeBuffer, String name){
		short nameLength = (short) name.length();
		// The prefix is name.length() with its bytes swapped, and the bytes that follow are
		// name.getBytes() in the platform default charset.
		writeBuffer.putShort(ByteUtils.swapShortBytes(nameLength));
		writeBuffer.put(name.getBytes());
	}

	private static String readCString(ByteBuffer buff){
		short len = buff.getShort();
		len = ByteUtils.swapShortBytes(len);
		// A stored length of 0x8000 or more is negative as a short, and creating the array then
		// throws NegativeArraySizeException.
		byte[] stringBuffer = new byte[len];
		buff.get(stringBuffer);
		return ByteUtils.bytesToCString(stringBuffer);
	}

	//读取string
	private static String readGbkString(ByteBuffer buff){
		short len = buff.getShort();
		len = ByteUtils.swapShortBytes(len);
		byte[] stringBuffer = new byte[len];
		buff.get(stringBuffer);
		String result;
		try {
			result = new String(stringBuffer,"gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If the charset is unavailable, the bytes are read as a zero-terminated string
			// instead.
			result = ByteUtils.bytesToCString(stringBuffer);
		}
		return result;
	}

	private static String readUtf8String(ByteBuffer buff){
		short len = buff.getShort();
		len = ByteUtils.swapShortBytes(len);
		byte[] stringBuffer = new byte[len];
		buff.get(stringBuffer);
		String result;
		try {
			result = new String(stringBuffer,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = ByteUtils.bytesToCString(stringBuffer);
		}
		return result;
	}

	public static int readMessageType(byte[] message) {
		ByteBuffer buff = ByteBuffer.allocate(message.length);
		buff.put(message);
		buff.position(2);
		// Read as unsigned, so header bytes 0xFF 0xFE at offsets 2 and 3 give 65534 rather than
		// -2.
		return buff.getShort() & 0xffff;
	}

	public static int readBodyLength(byte[] message) {
		ByteBuffer buff = ByteBuffer.allocate(message.length);
		buff.put(message);
		buff.position(4);
		// Returns the signed big-endian int stored at offsets 4 to 7.
		return buff.getInt();
	}

	private static byte[] stripHeader(byte[] bytes) {
		// Arrays of six bytes or fewer give null; a 10-byte array gives its last 4 bytes.
		if (bytes.length <= 6) {
			return null;
		}
		ByteBuffer buff = ByteBuffer.allocate(bytes.length);
		buff.put(bytes);
		buff.position(6);
		byte[] bs = new byte[buff.remaining()];
		buff.get(bs);
		return bs;
	}
}
