/*
 * Formats up to a given number of a buffer's remaining bytes as uppercase hex pairs separated by
 * spaces, adding "..." when bytes were left out.
 */
package com.dh.gamedatasdk.net.tcp.client.codec;

final class HexDump
{
	/**
	 * A length of zero throws; a length above the remaining count is cut down to it, and an empty
	 * buffer gives "empty". Example: remaining bytes 0x0A 0xFF 0x10 with length 2 give "0A FF...".
	 */
	public static String hexDump(IoBuffer buf, int length)
    {
        boolean hasRemaining;
        if (length == 0)
            throw new IllegalArgumentException("lengthLimit: " + length + " (expected: 1+)");
        
        if (buf.remaining() > length)
        {
            hasRemaining = true;
        }
        else
        {
            hasRemaining = false;
            length = buf.remaining();
        }
        if (length == 0)
        {
            return "empty";
        }
        else
        {
        	 StringBuilder dump = new StringBuilder(length * 3 + 3);
        	 int pos = buf.position();
        	 int byteValue = buf.get() & 0xff;
             dump.append((char)HIGH_NIBBLE_DIGITS[byteValue]);
             dump.append((char)LOW_NIBBLE_DIGITS[byteValue]);
            length--;
            while(length > 0) 
            {
                dump.append(' ');
                byteValue = buf.get() & 0xff;
                dump.append((char)HIGH_NIBBLE_DIGITS[byteValue]);
                dump.append((char)LOW_NIBBLE_DIGITS[byteValue]);
                length--;
            }
            // The reads above moved the position; resetting it leaves the buffer as the caller
            // passed it.
            buf.position(pos);
            if (hasRemaining)
                dump.append("...");
            return dump.toString();
        }
    }
	
	private static final byte[] HIGH_NIBBLE_DIGITS;
    private static final byte[] LOW_NIBBLE_DIGITS;

    static
    {
        byte[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        byte[] ahigh = new byte[256];
        byte[] alow = new byte[256];
        // Tables indexed by unsigned byte value: for 0xAB the high table holds 'A' and the low
        // table 'B'.
        for(int i = 0; i < 256; i++)
        {
            ahigh[i] = hexDigits[i >>> 4];
            alow[i] = hexDigits[i & 0xf];
        }

        HIGH_NIBBLE_DIGITS = ahigh;
        LOW_NIBBLE_DIGITS = alow;
    }
}
