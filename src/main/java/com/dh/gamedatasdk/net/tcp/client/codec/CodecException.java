/*
 * Unchecked exception for codec errors; outside code can give a message or a cause, as the
 * constructor taking both is private.
 */
package com.dh.gamedatasdk.net.tcp.client.codec;

public final class CodecException extends RuntimeException
{
	private static final long serialVersionUID = -4138189188602563502L;

	public CodecException()
	{
	}

	public CodecException(String message)
	{
		super(message);
	}

	private CodecException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CodecException(Throwable cause)
	{
		super(cause);
	}

}
