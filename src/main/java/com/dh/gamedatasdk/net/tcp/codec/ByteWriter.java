/*
 * Receives each encoded outgoing message from a MessageEncoder and writes it out.
 */
package com.dh.gamedatasdk.net.tcp.codec;

public interface ByteWriter {

    public void write(Object message);

}
