/*
 * Contract for creating IoBuffers on the heap or in direct memory, wrapping an existing NIO
 * ByteBuffer, and releasing allocator resources.
 */
package com.dh.gamedatasdk.net.tcp.client.codec;

import java.nio.ByteBuffer;

public interface IoBufferAllocator
{
	public abstract IoBuffer allocate(int capacity, boolean direct);

	public abstract ByteBuffer allocateNioBuffer(int capacity, boolean direct);

	public abstract IoBuffer wrap(ByteBuffer nioBuffer);

	public abstract void dispose();
}
