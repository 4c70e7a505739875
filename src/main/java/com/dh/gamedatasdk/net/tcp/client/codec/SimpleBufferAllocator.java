/*
 * Creates IoBuffers by allocating a heap or direct NIO ByteBuffer and wrapping it in an inner
 * class that hands array access to that ByteBuffer. Freeing a buffer and disposing the allocator
 * both do nothing, so memory is reclaimed only by garbage collection.
 */
package com.dh.gamedatasdk.net.tcp.client.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SimpleBufferAllocator implements IoBufferAllocator
{
    /**
     * New buffers are set to big-endian order; duplicate, slice and read-only copies go through
     * the second constructor, which does not set the order.
     */
    private final class BufferImpl extends AbstractIoBuffer
    {
		protected BufferImpl(ByteBuffer bb)
        {
            super(SimpleBufferAllocator.this, bb.capacity());           
            buffer = bb;
            buffer.order(ByteOrder.BIG_ENDIAN);
        }

		   private BufferImpl(BufferImpl parentValue, ByteBuffer bb)
	        {
	            super(parentValue);
	            buffer = bb;
	        }

        @Override
        public final ByteBuffer getBuffer()
        {
            return buffer;
        }

        @Override
        protected final void setBuffer(ByteBuffer newBuffer)
        {
            buffer = newBuffer;
        }

        @Override
        protected final IoBuffer duplicate()
        {
            // NIO views share content with their source, so a write through one is seen by the
            // other; the read-only view rejects writes.
            return new BufferImpl(this, buffer.duplicate());
        }

        @Override
        protected final IoBuffer slice()
        {
            return new BufferImpl(this, buffer.slice());
        }

        @Override
        protected final IoBuffer asReadOnlyBuffer()
        {
            return new BufferImpl(this, buffer.asReadOnlyBuffer());
        }

        @Override
        public final byte[] array()
        {
            // On a direct buffer array() throws UnsupportedOperationException, so check hasArray
            // first.
            return buffer.array();
        }

        @Override
        public final int arrayOffset()
        {
            return buffer.arrayOffset();
        }

        @Override
        public final boolean hasArray()
        {
            return buffer.hasArray();
        }

        @Override
        public final void free()
        {
        }

        private ByteBuffer buffer;

       
    }
    
    @Override
    public final IoBuffer allocate(int capacity, boolean direct) {
        // Example: allocate(512, false) gives a heap-backed, big-endian buffer of capacity 512.
        return wrap(allocateNioBuffer(capacity, direct));
    }
    
    @Override
    public final ByteBuffer allocateNioBuffer(int capacity, boolean direct) {
        ByteBuffer nioBuffer;
        if (direct) {
            nioBuffer = ByteBuffer.allocateDirect(capacity);
        } else {
            nioBuffer = ByteBuffer.allocate(capacity);
        }
        return nioBuffer;
    }

    @Override
    public final IoBuffer wrap(ByteBuffer nioBuffer) {
        return new BufferImpl(nioBuffer);
    }

    

    public SimpleBufferAllocator()
    {
    }

    @Override
    public final void dispose()
    {
    }
}
