/*
 * Implements the IoBuffer operations by delegating to the ByteBuffer that getBuffer returns. A
 * subclass owns that buffer and replaces it through setBuffer. The relative puts call expand with
 * the number of bytes about to be written, so with auto-expand on, a write never overflows. With
 * it off, the NIO buffer's own bounds checks apply. Reads and flip never grow anything.
 */
package com.dh.gamedatasdk.net.tcp.client.codec;

import java.nio.ByteBuffer;

/**
 * The IoBuffer operations over the NIO buffer that a subclass holds; with auto-expand on, a write
 * past the limit raises the limit and past the capacity moves the content to a larger buffer.
 */
public abstract class AbstractIoBuffer extends IoBuffer
{
	private final IoBufferAllocator allocator;
	/**
	 * Starts false, also for a buffer built from a parent, until setAutoExpand(true) is called.
	 */
	private boolean autoExpand;

	protected AbstractIoBuffer(IoBufferAllocator allocator, int initialCapacity)
	{
		this.allocator = allocator;
	}

	protected AbstractIoBuffer(AbstractIoBuffer parent)
	{
		this.allocator = parent.allocator;
	}

	public abstract ByteBuffer getBuffer();

	protected abstract void setBuffer(ByteBuffer newBuffer);

	protected abstract IoBuffer duplicate();

	protected abstract IoBuffer slice();

	protected abstract IoBuffer asReadOnlyBuffer();

	public abstract byte[] array();

	public abstract int arrayOffset();

	public abstract boolean hasArray();

	public abstract void free();

	@Override
	public final IoBuffer setAutoExpand(boolean autoExpand)
	{
		this.autoExpand = autoExpand;
		return this;
	}

	/**
	 * Grows the capacity to the larger of end and double the old capacity, then raises the limit
	 * to end. Example: capacity 16, position 14 and putInt give end 18, a new buffer of capacity
	 * 32, and limit 18.
	 */
	private void expand(int pos, int length)
	{
		if (!autoExpand)
			return;
		int end = pos + length;
		ByteBuffer buf = getBuffer();
		if (end > buf.capacity())
		{
			ByteBuffer bigger = allocator.allocateNioBuffer(Math.max(end, buf.capacity() * 2), buf.isDirect());
			bigger.order(buf.order());
			int oldPosition = buf.position();
			int oldLimit = buf.limit();
			// clear makes the whole old capacity the source, so bytes past the old limit are
			// copied as well. The saved position and limit are then restored on the new buffer.
			buf.clear();
			bigger.put(buf);
			bigger.limit(oldLimit);
			bigger.position(oldPosition);
			setBuffer(bigger);
			buf = bigger;
		}
		if (end > buf.limit())
			buf.limit(end);
	}

	@Override
	public final int position()
	{
		return getBuffer().position();
	}

	@Override
	public final IoBuffer position(int newPosition)
	{
		// A zero-length expand lets the position move past the limit or capacity when auto-expand
		// is on; otherwise NIO rejects such a position.
		expand(newPosition, 0);
		getBuffer().position(newPosition);
		return this;
	}

	@Override
	public final int limit()
	{
		return getBuffer().limit();
	}

	@Override
	public final int remaining()
	{
		return getBuffer().remaining();
	}

	@Override
	public final IoBuffer flip()
	{
		getBuffer().flip();
		return this;
	}

	@Override
	public final byte get()
	{
		return getBuffer().get();
	}

	@Override
	public final IoBuffer get(byte[] dst)
	{
		getBuffer().get(dst);
		return this;
	}

	/**
	 * Absolute read, so the position does not move.
	 */
	@Override
	public final short getShort(int index)
	{
		return getBuffer().getShort(index);
	}

	@Override
	public final int getInt(int index)
	{
		return getBuffer().getInt(index);
	}

	@Override
	public final IoBuffer put(byte[] src)
	{
		return put(src, 0, src.length);
	}

	@Override
	public final IoBuffer put(byte[] src, int offset, int length)
	{
		expand(position(), length);
		getBuffer().put(src, offset, length);
		return this;
	}

	@Override
	public final IoBuffer put(IoBuffer src)
	{
		// Consumes all of src's remaining bytes, advancing its position, then writes them here
		// through the expanding put.
		byte[] bytes = new byte[src.remaining()];
		src.get(bytes);
		return put(bytes);
	}

	@Override
	public final IoBuffer putShort(short value)
	{
		expand(position(), 2);
		getBuffer().putShort(value);
		return this;
	}

	@Override
	public final IoBuffer putInt(int value)
	{
		expand(position(), 4);
		getBuffer().putInt(value);
		return this;
	}
}
