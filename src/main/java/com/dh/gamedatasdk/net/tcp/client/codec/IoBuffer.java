/*
 * Declares the buffer operations the TCP codec uses, with the put methods returning the buffer for
 * chaining. allocate hands every request to one shared SimpleBufferAllocator held in a static
 * field.
 */
package com.dh.gamedatasdk.net.tcp.client.codec;

/**
 * A byte buffer over NIO (big-endian) that can grow on write when auto-expand is on.
 */
public abstract class IoBuffer
{
	/**
	 * Shared by all callers of allocate; nothing in this class replaces it.
	 */
	private static IoBufferAllocator allocator = new SimpleBufferAllocator();

	public static IoBuffer allocate(int capacity)
	{
		return allocator.allocate(capacity, false);
	}

	public abstract IoBuffer setAutoExpand(boolean autoExpand);

	public abstract int position();

	public abstract IoBuffer position(int newPosition);

	public abstract int limit();

	public abstract int remaining();

	public abstract IoBuffer flip();

	public abstract byte get();

	public abstract IoBuffer get(byte[] dst);

	public abstract short getShort(int index);

	public abstract int getInt(int index);

	public abstract IoBuffer put(byte[] src);

	public abstract IoBuffer put(byte[] src, int offset, int length);

	public abstract IoBuffer put(IoBuffer src);

	public abstract IoBuffer putShort(short value);

	public abstract IoBuffer putInt(int value);
}
